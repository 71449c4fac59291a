/*
 * Shows a home screen with income and expense totals over every stored transaction, plus the five
 * newest transactions in a list. onCreateView binds the views, wires the listeners and builds the
 * adapter before onViewCreated starts the first load, so the loading code can rely on those
 * fields. Loading and deleting run as coroutines in lifecycleScope against the application's
 * transaction repository. A delete confirmed in a dialog triggers a fresh load, and the data also
 * reloads on every resume or through refreshData.
 */
package com.obvotix.zhangben.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotix.zhangben.R
import com.obvotix.zhangben.ZhangbenApplication
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionType
import com.obvotix.zhangben.ui.activity.AddTransactionActivity
import com.obvotix.zhangben.ui.activity.TransactionListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var btnAddTransaction: Button
    private lateinit var tvIncomeAmount: TextView
    private lateinit var tvExpenseAmount: TextView
    private lateinit var emptyHintLayout: LinearLayout
    private lateinit var layoutIncome: LinearLayout
    private lateinit var layoutExpense: LinearLayout
    private lateinit var transactionAdapter: TransactionAdapter
    private val transactions = mutableListOf<Transaction>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // initializeViews must run first: setupListeners and setupRecyclerView read the lateinit
        // view fields, and calling them earlier would throw UninitializedPropertyAccessException.
        initializeViews(view)
        setupListeners()
        setupRecyclerView()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTransactions()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up changes made in AddTransactionActivity or
        // TransactionListActivity once the user returns to this screen.
        loadTransactions()
    }

    private fun initializeViews(view: View) {
        layoutIncome = view.findViewById(R.id.layout_income)
        layoutExpense = view.findViewById(R.id.layout_expense)
        tvIncomeAmount = view.findViewById(R.id.tv_income_amount)
        tvExpenseAmount = view.findViewById(R.id.tv_expense_amount)
        btnAddTransaction = view.findViewById(R.id.btn_add_transaction)
        recyclerView = view.findViewById(R.id.recycler_view_transactions)
        emptyHintLayout = view.findViewById(R.id.tv_empty_hint)
    }

    private fun setupListeners() {
        layoutIncome.setOnClickListener {
            val intent = Intent(requireContext(), TransactionListActivity::class.java)
            // The enum value goes in as a Serializable extra under the key "transaction_type",
            // which the receiving activity has to read with the same key.
            intent.putExtra("transaction_type", TransactionType.INCOME)
            startActivity(intent)
        }

        layoutExpense.setOnClickListener {
            val intent = Intent(requireContext(), TransactionListActivity::class.java)
            intent.putExtra("transaction_type", TransactionType.EXPENSE)
            startActivity(intent)
        }

        btnAddTransaction.setOnClickListener {
            startActivity(Intent(requireContext(), AddTransactionActivity::class.java))
        }
    }

    private fun setupRecyclerView() {
        // The adapter hands back the tapped transaction, and deletion happens only after the user
        // confirms it in the dialog.
        transactionAdapter = TransactionAdapter { transaction ->
            showDeleteConfirmationDialog(transaction)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = transactionAdapter
    }

    private fun loadTransactions() {
        lifecycleScope.launch {
            try {
                val allTransactions = ZhangbenApplication.instance.transactionRepository.getAllTransactions()
                // Sorts newest first, then keeps at most five. For example, eight transactions
                // give the five latest dates, three give all three, and none gives an empty list
                // that shows the hint.
                val recent = allTransactions.sortedByDescending { it.date }.take(5)
                transactions.clear()
                transactions.addAll(recent)

                // The adapter and visibility changes run on the main thread, as view updates
                // require.
                withContext(Dispatchers.Main) {
                    transactionAdapter.submitList(recent)
                    updateEmptyState(recent.isEmpty())
                }

                // The totals use the full list rather than just the five shown, so they cover
                // every stored transaction.
                updateSummary(allTransactions)
            } catch (e: Exception) {
                // On failure the empty hint replaces the list, while the totals keep whatever text
                // they showed before.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    updateEmptyState(true)
                }
            }
        }
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        emptyHintLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun updateSummary(allTransactions: List<Transaction>) {
        var totalIncome = 0.0
        var totalExpense = 0.0

        for (transaction in allTransactions) {
            when (transaction.type) {
                TransactionType.INCOME -> totalIncome += transaction.amount
                TransactionType.EXPENSE -> totalExpense += transaction.amount
            }
        }

        // "%.2f" rounds to two decimals using the default locale, so 1234.5 becomes ¥1234.50, and
        // some locales print a comma as the separator.
        tvIncomeAmount.text = "¥${String.format("%.2f", totalIncome)}"
        tvExpenseAmount.text = "¥${String.format("%.2f", totalExpense)}"

        // 设置金额颜色
        tvIncomeAmount.setTextColor(requireContext().getColor(R.color.income_primary))
        tvExpenseAmount.setTextColor(requireContext().getColor(R.color.expense_primary))
    }

    /**
     * Lets a caller outside this fragment force the same reload that onResume does.
     */
    fun refreshData() {
        loadTransactions()
    }

    private fun showDeleteConfirmationDialog(transaction: Transaction) {
        AlertDialog.Builder(requireContext())
            .setTitle("删除确认")
            .setMessage("确定要删除这笔交易记录吗？")
            .setPositiveButton("确定") { _, _ ->
                deleteTransaction(transaction)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun deleteTransaction(transaction: Transaction) {
        lifecycleScope.launch {
            try {
                // The reload starts only after the repository call returns without throwing, so a
                // failed delete leaves the list as it was.
                ZhangbenApplication.instance.transactionRepository.deleteTransaction(transaction)
                loadTransactions()
            } catch (e: Exception) {
                e.printStackTrace()
                // The toast takes the application instance as its context instead of
                // requireContext.
                Toast.makeText(ZhangbenApplication.instance, "删除失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
