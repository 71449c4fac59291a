/*
 * Holds an account's name, its balance and one of four kinds.
 */
package com.obvotix.zhangben.model

/**
 * 账户
 */
data class Account(
    val name: String,
    val balance: Double,
    val type: AccountType
)

enum class AccountType {
    CASH,
    BANK,
    ALIPAY,
    WECHAT_PAY
}
