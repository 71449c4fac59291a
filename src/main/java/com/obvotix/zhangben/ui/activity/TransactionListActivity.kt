/*
 * Lists saved transactions grouped under day headers, with income and expense totals above the
 * list. The list can be limited to one TransactionType passed in the launch intent. onCreate binds
 * views, the adapter and the back button, then runs loadTransactions. That method queries the
 * application's repository in a lifecycle coroutine, refills the transactions field, updates the
 * totals and empty state, and submits grouped rows. Tapping a row asks for confirmation; a
 * confirmed delete removes the row through the repository, reloads the list and sets RESULT_OK.
 */
package com.obvotix.zhangben.ui.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotix.zhangben.R
import com.obvotix.zhangben.ZhangbenApplication
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionType
import com.obvotix.zhangben.ui.fragment.GroupedTransactionAdapter
import com.obvotix.zhangben.ui.fragment.TransactionListItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 交易列表Activity
 * 功能：显示全部交易、收入、支出列表，支持删除功能
 */
class TransactionListActivity : AppCompatActivity() {

    // 日期分组适配器
    private lateinit var transactionAdapter: GroupedTransactionAdapter
    
    // 交易数据列表
    private val transactions = mutableListOf<Transaction>()
    
    // 交易类型（用于过滤显示）
    private var transactionType: TransactionType? = null

    // UI组件
    private lateinit var btnToolbarBack: ImageButton
    private lateinit var tvToolbarTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var summaryLayout: LinearLayout
    private lateinit var tvIncomeSummary: TextView
    private lateinit var tvExpenseSummary: TextView
    private lateinit var emptyHintLayout: LinearLayout

    /**
     * The optional "transaction_type" extra is read first. The safe cast leaves transactionType
     * null when the extra is missing or is not a TransactionType, and null means every transaction
     * is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_list)

        // 从Bundle中获取传递的交易类型
        transactionType = intent.extras?.getSerializable("transaction_type") as? TransactionType

        // The order matters: views and the adapter are lateinit, so initViews and
        // setupRecyclerView must run before loadTransactions touches them, or an
        // UninitializedPropertyAccessException is thrown.
        initViews()
        setupRecyclerView()
        setListeners()
        updateTitle()
        loadTransactions()
    }

    /**
     * 初始化视图组件
     */
    private fun initViews() {
        btnToolbarBack = findViewById(R.id.btn_toolbar_back)
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        recyclerView = findViewById(R.id.recycler_view_transactions)
        summaryLayout = findViewById(R.id.summary_layout)
        tvIncomeSummary = findViewById(R.id.tv_income_summary)
        tvExpenseSummary = findViewById(R.id.tv_expense_summary)
        emptyHintLayout = findViewById(R.id.tv_empty_hint)
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // The adapter's callback receives the tapped transaction; deletion only happens after the
        // dialog is confirmed.
        transactionAdapter = GroupedTransactionAdapter { transaction ->
            showDeleteConfirmationDialog(transaction)
        }
        
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = transactionAdapter
    }

    /**
     * 设置事件监听器
     */
    private fun setListeners() {
        // 返回按钮
        btnToolbarBack.setOnClickListener {
            finish()
        }
    }

    /**
     * 更新标题
     */
    private fun updateTitle() {
        tvToolbarTitle.text = "收支列表"
    }

    /**
     * 加载交易记录
     * 根据类型过滤显示交易记录
     */
    private fun loadTransactions() {
        // lifecycleScope cancels this work when the activity is destroyed and resumes on the main
        // thread, where the views are updated.
        lifecycleScope.launch {
            try {
                val transactionRepository = ZhangbenApplication.instance.transactionRepository

                // 获取交易数据（根据类型筛选）
                val transactionsList = if (transactionType != null) {
                    // The !! is needed because transactionType is a mutable property, so the null
                    // check above does not smart-cast it.
                    transactionRepository.getTransactionsByType(transactionType!!)
                } else {
                    transactionRepository.getAllTransactions()
                }

                // 更新交易列表
                transactions.clear()
                transactions.addAll(transactionsList)

                // 更新摘要信息
                updateSummary(transactionsList)

                // 按日期分组并更新列表
                val groupedItems = groupTransactionsByDate(transactions.toList())
                transactionAdapter.submitList(groupedItems)

                // 更新空状态显示
                updateEmptyState(transactions.isEmpty())
            } catch (e: Exception) {
                // A failure while loading falls back to the empty hint instead of leaving a stale
                // list visible; the summary is not recomputed here.
                e.printStackTrace()
                runOnUiThread {
                    updateEmptyState(true)
                }
            }
        }
    }

    /**
     * 更新摘要信息
     * @param transactions 交易记录列表
     */
    private fun updateSummary(transactions: List<Transaction>) {
        // 计算总收入和总支出
        val totalIncome = transactions
            .filter { it.type == TransactionType.INCOME }
            .sumOf { it.amount }
        
        // Income and expense are summed separately, and transactions of any other type count
        // toward neither total. For example, one income of 10.5 and expenses of 3 and 2 show 收入
        // 10.50 and 支出 5.00.
        val totalExpense = transactions
            .filter { it.type == TransactionType.EXPENSE }
            .sumOf { it.amount }
        
        // 更新显示
        tvIncomeSummary.text = "收入 ${String.format("%.2f", totalIncome)}"
        tvExpenseSummary.text = "支出 ${String.format("%.2f", totalExpense)}"
        
        // 有数据时显示摘要布局，否则隐藏
        summaryLayout.visibility = if (transactions.isEmpty()) View.GONE else View.VISIBLE
        
        // 更新空状态显示
        updateEmptyState(transactions.isEmpty())
    }

    /**
     * 将交易记录按日期分组
     * @param transactions 交易记录列表
     * @return 分组后的列表项（包含日期头和交易项）
     */
    private fun groupTransactionsByDate(transactions: List<Transaction>): List<TransactionListItem> {
        // groupBy keeps keys in the order they are first seen. Sorting newest first beforehand
        // makes both the headers and the rows under each header run from newest to oldest.
        val groupedItems = mutableListOf<TransactionListItem>()
        
        // 按日期排序（降序）
        val sortedTransactions = transactions.sortedByDescending { it.date }
        
        // 按日期分组
        val groupedByDate = sortedTransactions.groupBy { transaction ->
            formatDate(transaction.date)
        }
        
        // 构建分组列表
        groupedByDate.forEach { (dateText, dateTransactions) ->
            // 添加日期头
            groupedItems.add(TransactionListItem.DateHeader(dateText))
            
            // 添加该日期下的交易项
            dateTransactions.forEach { transaction ->
                groupedItems.add(TransactionListItem.TransactionItem(transaction))
            }
        }
        
        return groupedItems
    }

    /**
     * 格式化日期
     * @param date 日期对象
     * @return 格式化的日期字符串
     */
    private fun formatDate(date: Date): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val outputFormat = SimpleDateFormat("M月d日 EEEE", Locale.getDefault())
        
        val inputDateText = inputFormat.format(date)
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving midnight of the
        // same calendar day before the label is produced.
        val parsedDate = inputFormat.parse(inputDateText)!!
        
        // The text holds month, day and the weekday name in the default locale. Because this text
        // is also the groupBy key, every transaction that produces the same text shares one
        // header.
        return outputFormat.format(parsedDate)
    }

    /**
     * 显示删除确认对话框
     * @param transaction 待删除的交易记录
     */
    private fun showDeleteConfirmationDialog(transaction: Transaction) {
        AlertDialog.Builder(this)
            .setTitle("删除确认")
            .setMessage("确定要删除这笔交易记录吗？")
            .setPositiveButton("确定") { _, _ ->
                deleteTransaction(transaction)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * 删除交易记录
     * @param transaction 待删除的交易记录
     */
    private fun deleteTransaction(transaction: Transaction) {
        // loadTransactions starts its own coroutine, so the reload is not awaited: setResult and
        // the toast follow at once while the list refreshes separately. RESULT_OK is set only
        // after a successful delete, so the caller receives it when this screen finishes.
        lifecycleScope.launch {
            try {
                val transactionRepository = ZhangbenApplication.instance.transactionRepository
                
                // 从数据库删除
                transactionRepository.deleteTransaction(transaction)
                
                // 重新加载交易列表
                loadTransactions()
                
                // 设置结果标志
                setResult(RESULT_OK)
                
                // 显示删除成功提示
                Toast.makeText(this@TransactionListActivity, "交易已删除", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // On failure no result is set and the list is not reloaded. The toast shows the
                // exception message, or the text null when the exception has no message.
                Toast.makeText(this@TransactionListActivity, "删除失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 更新空状态显示
     * @param isEmpty 是否为空
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        // The empty hint and the list are kept mutually exclusive: exactly one of them is visible.
        emptyHintLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
