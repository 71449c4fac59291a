package com.obvotix.zhangben.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionCategory
import com.obvotix.zhangben.model.TransactionType
import java.util.Date

/**
 * A row of the transactions table. Room stores the enums by name and the date as epoch millis.
 */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey val id: String,
    val amount: Double,
    val type: TransactionType,
    val category: TransactionCategory,
    val description: String,
    val date: Long,
    val accountId: String
)

fun Transaction.toEntity() = TransactionEntity(id, amount, type, category, description, date.time, accountId)

fun TransactionEntity.toModel() = Transaction(id, amount, type, category, description, Date(date), accountId)
