package com.obvotix.zhangben.ui.fragment

import com.obvotix.zhangben.model.Transaction

/**
 * A row of a list grouped by day: the day's header, or one of that day's entries.
 */
sealed class TransactionListItem {
    data class DateHeader(val date: String) : TransactionListItem()
    data class TransactionItem(val transaction: Transaction) : TransactionListItem()
}
