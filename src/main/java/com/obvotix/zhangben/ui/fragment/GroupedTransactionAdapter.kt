/*
 * Turns a flat list of day headers and entries into RecyclerView rows, choosing each row's layout
 * from its sealed type. Entry rows reuse bindTransactionRow from the home list and add the time on
 * top of it.
 */
package com.obvotix.zhangben.ui.fragment

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.obvotix.zhangben.R
import com.obvotix.zhangben.model.Transaction
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 按日期分组的交易列表：a header row per day, then that day's entries with their time of day.
 * Tapping an entry hands its transaction to onItemClick.
 */
class GroupedTransactionAdapter(
    private val onItemClick: (Transaction) -> Unit
) : ListAdapter<TransactionListItem, RowViewHolder>(SameContent()) {

    /**
     * The layout id itself is the view type, so onCreateViewHolder can inflate viewType directly
     * without a lookup table.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is TransactionListItem.DateHeader -> R.layout.item_transaction_date_header
        is TransactionListItem.TransactionItem -> R.layout.item_transaction_with_delete
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        // Header text arrives already formatted, such as 12月2日 Wednesday in the list test, so
        // binding only sets it.
        when (val item = getItem(position)) {
            is TransactionListItem.DateHeader ->
                holder.itemView.findViewById<TextView>(R.id.tv_date).text = item.date
            is TransactionListItem.TransactionItem -> {
                bindTransactionRow(holder.itemView, item.transaction, onItemClick)
                // A new formatter is made on each bind. For an entry at 2026-12-01 20:00 this
                // shows 20:00.
                holder.itemView.findViewById<TextView>(R.id.tv_time).text =
                    SimpleDateFormat("HH:mm", Locale.getDefault()).format(item.transaction.date)
            }
        }
    }
}
