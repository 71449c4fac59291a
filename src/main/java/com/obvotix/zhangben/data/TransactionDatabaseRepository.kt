/*
 * Wraps the DAO, converting each returned entity with toModel and each written Transaction with
 * toEntity. Type lookups are handed to the DAO. Category lookups and period statistics load every
 * row and work in memory.
 */
package com.obvotix.zhangben.data

import com.obvotix.zhangben.database.AppDatabase
import com.obvotix.zhangben.database.TransactionDao
import com.obvotix.zhangben.database.toEntity
import com.obvotix.zhangben.database.toModel
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionCategory
import com.obvotix.zhangben.model.TransactionType

class TransactionDatabaseRepository {
    
    private val database = AppDatabase.getDatabase()
    private val transactionDao: TransactionDao = database.transactionDao()
    
    suspend fun getAllTransactions(): List<Transaction> {
        return transactionDao.getAllTransactions().map { it.toModel() }
    }
    
    suspend fun addTransaction(transaction: Transaction) {
        transactionDao.insertTransaction(transaction.toEntity())
    }
    
    suspend fun deleteTransaction(transaction: Transaction) {
        transactionDao.deleteTransaction(transaction.toEntity())
    }
    
    suspend fun deleteTransactionById(id: String) {
        transactionDao.deleteTransactionById(id)
    }
    
    suspend fun getTransactionsByType(type: TransactionType): List<Transaction> {
        return transactionDao.getTransactionsByType(type).map { it.toModel() }
    }
    
    /**
     * Loads the whole table before filtering, so cost grows with all stored transactions, not only
     * the matches.
     */
    suspend fun getTransactionsByCategory(category: TransactionCategory): List<Transaction> {
        return getAllTransactions().filter { it.category == category }
    }
    
    /**
     * Both bounds are inclusive and compared with the date's time value. If startDate is after
     * endDate, the range is empty and both totals stay 0.0.
     */
    suspend fun getStatisticsForPeriod(startDate: Long, endDate: Long): Map<TransactionType, Double> {
        val statistics = mutableMapOf<TransactionType, Double>()
        // Seeding keeps both keys present even when nothing falls in the period. Example: income
        // 100.0 at time 5 and expense 30.0 at time 12, with range 0..10, give {INCOME=100.0,
        // EXPENSE=0.0}.
        statistics[TransactionType.INCOME] = 0.0
        statistics[TransactionType.EXPENSE] = 0.0
        
        val transactions = getAllTransactions()
        
        transactions.forEach { transaction ->
            val time = transaction.date.time
            if (time in startDate..endDate) {
                statistics[transaction.type] = (statistics[transaction.type] ?: 0.0) + transaction.amount
            }
        }
        
        return statistics
    }
}
