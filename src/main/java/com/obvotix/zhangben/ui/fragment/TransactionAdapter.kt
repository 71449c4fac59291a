/*
 * Both transaction lists draw their rows through the holder, diff callback and binding function
 * here. An adapter supplies the layout, calls bindTransactionRow for amount, category, note and
 * tap, and then sets its own date or time text.
 */
package com.obvotix.zhangben.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.obvotix.zhangben.R
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionType
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 首页最近交易列表。Tapping a row hands its transaction to onItemClick.
 */
class TransactionAdapter(
    private val onItemClick: (Transaction) -> Unit
) : ListAdapter<Transaction, RowViewHolder>(SameContent()) {

    /**
     * viewType is ignored because this list has a single row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowViewHolder(parent, R.layout.item_transaction)

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val transaction = getItem(position)
        bindTransactionRow(holder.itemView, transaction, onItemClick)
        // Month and day come before the time, so the taxi entry of the list test shows 12月1日
        // 20:00.
        holder.itemView.findViewById<TextView>(R.id.tv_date).text =
            SimpleDateFormat("M月d日 HH:mm", Locale.getDefault()).format(transaction.date)
    }
}

/**
 * Inflates with attachToRoot false, because RecyclerView attaches the row view itself.
 */
class RowViewHolder(parent: ViewGroup, layout: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

/**
 * Rows are data classes, so equality tells both whether two rows are one and whether they changed.
 */
class SameContent<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * There is no separate key, so an entry that changed in any field counts as a different item,
     * and DiffUtil removes and reinserts it instead of rebinding it in place.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}

/**
 * Fills the category, the signed amount in the type's colour and the note of a transaction row.
 */
fun bindTransactionRow(view: View, transaction: Transaction, onItemClick: (Transaction) -> Unit) {
    val isIncome = transaction.type == TransactionType.INCOME
    val tvAmount = view.findViewById<TextView>(R.id.tv_amount)
    // The sign comes from the type, not from the amount. An expense of 30.0 shows -¥30.00, as the
    // home test expects.
    tvAmount.text = "${if (isIncome) "+" else "-"}¥${String.format("%.2f", transaction.amount)}"
    tvAmount.setTextColor(view.context.getColor(if (isIncome) R.color.income_primary else R.color.expense_primary))
    view.findViewById<TextView>(R.id.tv_category).text = transaction.category.displayName
    view.findViewById<TextView>(R.id.tv_description).text = transaction.description
    // Each bind replaces the listener, so a recycled view reports the entry that was bound to it
    // last.
    view.setOnClickListener { onItemClick(transaction) }
}
