/*
 * Gives pages the stored entries as LiveData, loaded from the repository inside the view model's
 * coroutine scope. The factory lets the ViewModel provider build it with a repository argument.
 */
package com.obvotix.zhangben.ui.screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.obvotix.zhangben.data.TransactionRepository
import com.obvotix.zhangben.model.Transaction
import kotlinx.coroutines.launch

class TransactionViewModel(private val repository: TransactionRepository) : ViewModel() {

    /**
     * Each read loads the entries afresh, so a page that observes again after a change sees it.
     */
    val transactions: LiveData<List<Transaction>>
        get() = MutableLiveData<List<Transaction>>().also { data ->
            viewModelScope.launch { data.value = repository.getAllTransactions() }
        }
}

class TransactionViewModelFactory(private val repository: TransactionRepository) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because create returns this one type, whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TransactionViewModel(repository) as T
}
