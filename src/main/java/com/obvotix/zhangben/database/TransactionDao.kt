/*
 * Room generates the SQL access for the transactions table from these declarations. Each call
 * suspends, so callers run it from a coroutine.
 */
package com.obvotix.zhangben.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvotix.zhangben.model.TransactionType

@Dao
interface TransactionDao {

    /**
     * Date is stored as epoch millis, so a larger value is later and rows come back newest first.
     */
    @Query("SELECT * FROM transactions ORDER BY date DESC")
    suspend fun getAllTransactions(): List<TransactionEntity>

    /**
     * REPLACE means an entry whose id is already stored overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransaction(transaction: TransactionEntity)

    @Delete
    suspend fun deleteTransaction(transaction: TransactionEntity)

    @Query("DELETE FROM transactions WHERE id = :id")
    suspend fun deleteTransactionById(id: String)

    @Query("SELECT * FROM transactions WHERE type = :type ORDER BY date DESC")
    suspend fun getTransactionsByType(type: TransactionType): List<TransactionEntity>
}
