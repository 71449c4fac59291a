/*
 * Shows the user's transactions as a list grouped by day, newest first, with income, expense and
 * balance totals, and lets a transaction be deleted after confirmation. onCreateView binds the
 * views, builds the adapter and gets a TransactionViewModel backed by the application's
 * repository. onResume then observes the view model's transactions. Each list it emits is summed
 * into the totals and flattened into date headers, each followed by that day's transaction rows,
 * for the adapter. A delete calls the repository directly in lifecycleScope and then calls
 * loadTransactions again.
 */
package com.obvotix.zhangben.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvotix.zhangben.R
import com.obvotix.zhangben.ZhangbenApplication
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionType
import com.obvotix.zhangben.ui.screen.TransactionViewModel
import com.obvotix.zhangben.ui.screen.TransactionViewModelFactory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * 账本页面
 */
class LedgerFragment : Fragment() {

    /**
     * Bound by initViews from fragment_ledger; reading any of these before onCreateView has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var summaryLayout: LinearLayout
    private lateinit var tvIncomeSummary: TextView
    private lateinit var tvExpenseSummary: TextView
    private lateinit var emptyHintLayout: LinearLayout
    private lateinit var balanceSummaryLayout: LinearLayout
    private lateinit var tvBalanceSummary: TextView

    /**
     * Both are set in onCreateView. They must exist before onResume calls loadTransactions, and
     * the Fragment lifecycle order ensures that.
     */
    private lateinit var adapter: GroupedTransactionAdapter
    private lateinit var viewModel: TransactionViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ledger, container, false)
        initViews(view)
        setupRecyclerView()

        // 初始化 ViewModel
        val application = requireActivity().application as ZhangbenApplication
        val repository = application.transactionRepository
        val factory = TransactionViewModelFactory(repository)
        // Scoped to this fragment, so the same view model is returned across configuration
        // changes; the factory passes in the repository.
        viewModel = ViewModelProvider(this, factory).get(TransactionViewModel::class.java)

        return view
    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view_transactions)
        summaryLayout = view.findViewById(R.id.summary_layout)
        tvIncomeSummary = view.findViewById(R.id.tv_income_summary)
        tvExpenseSummary = view.findViewById(R.id.tv_expense_summary)
        emptyHintLayout = view.findViewById(R.id.tv_empty_hint)
        balanceSummaryLayout = view.findViewById(R.id.balance_summary_layout)
        tvBalanceSummary = view.findViewById(R.id.tv_balance_summary)
    }

    private fun setupRecyclerView() {
        // Every transaction the adapter passes to this callback goes through delete confirmation
        // first.
        adapter = GroupedTransactionAdapter { transaction ->
            showDeleteConfirmationDialog(transaction)
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@LedgerFragment.context)
            // Qualified with this@LedgerFragment because inside apply a bare adapter or context
            // would resolve to the RecyclerView's own property.
            adapter = this@LedgerFragment.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        loadTransactions()
    }

    private fun loadTransactions() {
        // The observer is tied to the view lifecycle, and each emission rebuilds the whole list
        // and summary from the full transaction list.
        viewModel.transactions.observe(viewLifecycleOwner) { transactions: List<Transaction> ->
            val groupedList = groupTransactionsByDate(transactions)
            updateSummary(transactions)
            adapter.submitList(groupedList)
            if (transactions.isEmpty()) {
                emptyHintLayout.visibility = View.VISIBLE
                summaryLayout.visibility = View.GONE
            } else {
                emptyHintLayout.visibility = View.GONE
            }
        }
    }

    private fun groupTransactionsByDate(transactions: List<Transaction>): List<TransactionListItem> {
        val groupedList = mutableListOf<TransactionListItem>()
        // Sorting before groupBy matters because groupBy keeps first-seen key order, so days come
        // out newest first and rows within a day newest first. Example: two transactions on one
        // day and one on an earlier day give header, row, row, header, row.
        val sortedTransactions = transactions.sortedByDescending { it.date }
        val groupedByDate = sortedTransactions.groupBy { formatDate(it.date) }

        groupedByDate.forEach { (date, transactionList) ->
            groupedList.add(TransactionListItem.DateHeader(date))
            transactionList.forEach { transaction ->
                groupedList.add(TransactionListItem.TransactionItem(transaction))
            }
        }
        return groupedList
    }

    private fun updateSummary(transactions: List<Transaction>) {
        var totalIncome = 0.0
        var totalExpense = 0.0

        // Example: incomes of 100 and 20 and an expense of 30.5 show 收入 ¥120.00, 支出 ¥30.50 and a
        // balance of ¥89.50. A larger expense total gives a negative balance such as ¥-10.00.
        transactions.forEach { t ->
            when (t.type) {
                TransactionType.INCOME -> totalIncome += t.amount
                TransactionType.EXPENSE -> totalExpense += t.amount
            }
        }

        tvIncomeSummary.text = "收入 ¥${String.format("%.2f", totalIncome)}"
        tvExpenseSummary.text = "支出 ¥${String.format("%.2f", totalExpense)}"

        val balance = totalIncome - totalExpense
        tvBalanceSummary.text = "¥${String.format("%.2f", balance)}"

        summaryLayout.visibility = if (transactions.isEmpty()) View.GONE else View.VISIBLE
        // The balance row stays visible even for an empty list, where it shows ¥0.00.
        balanceSummaryLayout.visibility = View.VISIBLE
    }

    private fun formatDate(date: Date): String {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so all transactions on
        // one calendar day share a key: month and day numbers, then the full weekday name in the
        // default locale.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputFormat = SimpleDateFormat("M月d日 EEEE", Locale.getDefault())
        val dateStr = inputFormat.format(date)
        val parsedDate = inputFormat.parse(dateStr)
        // parse returns a nullable Date in Kotlin; the string came from the same format, so the
        // assertion holds.
        return outputFormat.format(parsedDate!!)
    }

    private fun showDeleteConfirmationDialog(transaction: Transaction) {
        AlertDialog.Builder(requireContext())
            .setTitle("删除确认")
            .setMessage("确定要删除这笔交易记录吗？")
            .setPositiveButton("确定") { _, _ -> deleteTransaction(transaction) }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun deleteTransaction(transaction: Transaction) {
        val application = requireActivity().application as ZhangbenApplication
        // Runs in lifecycleScope, so it is cancelled if the fragment is destroyed. A failure is
        // printed and shown in a toast.
        lifecycleScope.launch {
            try {
                application.transactionRepository.deleteTransaction(transaction)
                // After a successful delete, loadTransactions runs again and the list refreshes
                // through the observer.
                loadTransactions()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(application, "删除失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
