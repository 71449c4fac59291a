package com.obvotix.zhangben.model

import java.util.Date
import java.util.UUID

/**
 * 交易记录。A new entry gets a fresh id and the current time.
 */
data class Transaction(
    val id: String = UUID.randomUUID().toString(),
    val amount: Double,
    val type: TransactionType,
    val category: TransactionCategory,
    val description: String,
    val date: Date = Date(),
    val accountId: String
)

enum class TransactionType {
    INCOME,
    EXPENSE
}

/**
 * The add screen lists categories by displayName and maps the chosen name back, so the names
 * must differ.
 */
enum class TransactionCategory(val displayName: String) {
    SALARY("工资"),
    BONUS("奖金"),
    INVESTMENT("投资"),
    GIFT("礼金"),
    OTHER_INCOME("其他收入"),
    FOOD("餐饮"),
    TRANSPORTATION("交通"),
    SHOPPING("购物"),
    ENTERTAINMENT("娱乐"),
    MEDICAL("医疗"),
    EDUCATION("教育"),
    HOUSE("住房"),
    COMMUNICATION("通讯"),
    OTHER_EXPENSE("其他支出")
}
