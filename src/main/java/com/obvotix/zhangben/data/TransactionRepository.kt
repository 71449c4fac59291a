/*
 * Single access point for transactions and accounts. Every transaction call forwards unchanged to
 * this object's own TransactionDatabaseRepository, so those reads and writes go through the
 * database. Accounts live only in an in-memory list that starts with four default entries.
 */
package com.obvotix.zhangben.data

import com.obvotix.zhangben.model.Account
import com.obvotix.zhangben.model.AccountType
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionCategory
import com.obvotix.zhangben.model.TransactionType

class TransactionRepository {
    
    private val databaseRepository = TransactionDatabaseRepository()
    /**
     * Not persisted and never changed after init within this class, so each new
     * TransactionRepository starts again from the four zero-balance defaults.
     */
    private val _accounts = mutableListOf<Account>()
    
    init {
        // 初始化默认账户
        _accounts.addAll(listOf(
            Account(name = "现金", balance = 0.0, type = AccountType.CASH),
            Account(name = "银行卡", balance = 0.0, type = AccountType.BANK),
            Account(name = "支付宝", balance = 0.0, type = AccountType.ALIPAY),
            Account(name = "微信", balance = 0.0, type = AccountType.WECHAT_PAY)
        ))
    }
    
    suspend fun getAllTransactions(): List<Transaction> {
        return databaseRepository.getAllTransactions()
    }
    
    suspend fun addTransaction(transaction: Transaction) {
        databaseRepository.addTransaction(transaction)
    }
    
    suspend fun deleteTransaction(transaction: Transaction) {
        databaseRepository.deleteTransaction(transaction)
    }
    
    suspend fun deleteTransactionById(id: String) {
        databaseRepository.deleteTransactionById(id)
    }
    
    /**
     * Returns a copy, so callers cannot add or remove entries in the internal list, but the
     * Account objects are the same instances.
     */
    fun getAccounts(): List<Account> {
        return _accounts.toList()
    }
    
    suspend fun getTransactionsByType(type: TransactionType): List<Transaction> {
        return databaseRepository.getTransactionsByType(type)
    }
    
    suspend fun getTransactionsByCategory(category: TransactionCategory): List<Transaction> {
        return databaseRepository.getTransactionsByCategory(category)
    }
    
    /**
     * The returned map always holds INCOME and EXPENSE keys, each 0.0 when no transaction falls
     * inside the inclusive range.
     */
    suspend fun getStatisticsForPeriod(startDate: Long, endDate: Long): Map<TransactionType, Double> {
        return databaseRepository.getStatisticsForPeriod(startDate, endDate)
    }
}
