/*
 * Screen for entering one income or expense record and saving it through the application's
 * transaction repository. onCreate binds the views, then fills the category list and builds the
 * spinner adapter over that same list, and only then attaches listeners, so each later step can
 * rely on the views and adapter existing. Tapping a type label refills the shared category list in
 * place and tells the adapter to redraw. Saving checks the amount text in stages, maps the chosen
 * display name back to a category, and writes the record in a coroutine, finishing with RESULT_OK
 * only when the write returns without throwing.
 */
package com.obvotix.zhangben.ui.activity

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.obvotix.zhangben.R
import com.obvotix.zhangben.ZhangbenApplication
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionCategory
import com.obvotix.zhangben.model.TransactionType

import kotlinx.coroutines.launch

class AddTransactionActivity : AppCompatActivity() {
    private lateinit var tvIncomeType: TextView
    private lateinit var tvExpenseType: TextView
    private lateinit var etAmount: EditText
    private lateinit var spinnerCategory: Spinner
    private lateinit var etDescription: EditText
    private lateinit var btnSave: Button
    private lateinit var btnToolbarBack: ImageButton
    private lateinit var tvToolbarTitle: TextView

    /**
     * Wraps the categories list itself rather than a copy, so refilling categories and then
     * calling notifyDataSetChanged is how the spinner's entries change.
     */
    private lateinit var categoryAdapter: ArrayAdapter<String>
    /**
     * Starts as INCOME, which matches the list that setupCategorySpinner fills first; only the two
     * type labels change it afterwards.
     */
    private var selectedType = TransactionType.INCOME
    private val categories = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_transaction)

        initViews()
        setupCategorySpinner()
        setListeners()
    }

    private fun initViews() {
        // Toolbar
        btnToolbarBack = findViewById(R.id.btn_toolbar_back)
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvToolbarTitle.text = ""

        btnToolbarBack.setOnClickListener { finish() }

        tvIncomeType = findViewById(R.id.tv_income_type)
        tvExpenseType = findViewById(R.id.tv_expense_type)
        etAmount = findViewById(R.id.et_amount)
        spinnerCategory = findViewById(R.id.spinner_category)
        etDescription = findViewById(R.id.et_description)
        btnSave = findViewById(R.id.btn_save)

        // 设置金额输入类型和过滤
        etAmount.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER

        // 设置输入过滤器：总长度不超过10位，两位小数
        val filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(10), // 限制总长度10位（包括小数点）
            DecimalDigitsInputFilter(8, 2) // 整数部分8位，小数部分2位
        )
        // Both filters see every edit and either one can refuse it, so the 10-character cap and
        // the digit check apply together.
        etAmount.filters = filters
    }

    private fun setupCategorySpinner() {
        updateCategories()
        // updateCategories must run before the adapter is built so the spinner opens with the
        // income entries already in the list.
        categoryAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, categories)
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCategory.adapter = categoryAdapter
    }

    private fun setListeners() {
        tvIncomeType.setOnClickListener {
            selectedType = TransactionType.INCOME
            updateTypeSelection()
            updateCategories()
            // Refilling the list does not redraw the spinner by itself; this call makes it show
            // the new group.
            categoryAdapter.notifyDataSetChanged()
        }

        tvExpenseType.setOnClickListener {
            selectedType = TransactionType.EXPENSE
            updateTypeSelection()
            updateCategories()
            categoryAdapter.notifyDataSetChanged()
        }

        btnSave.setOnClickListener {
            saveTransaction()
        }
    }

    private fun updateTypeSelection() {
        if (selectedType == TransactionType.INCOME) {
            tvIncomeType.setTextColor(getColor(R.color.income_primary))
            tvExpenseType.setTextColor(getColor(R.color.black))
        } else {
            tvExpenseType.setTextColor(getColor(R.color.expense_primary))
            tvIncomeType.setTextColor(getColor(R.color.black))
        }
    }

    /**
     * Clearing first keeps repeated taps on the same type from duplicating entries, and the order
     * of the adds is the order shown in the spinner.
     */
    private fun updateCategories() {
        categories.clear()
        when (selectedType) {
            TransactionType.INCOME -> {
                categories.add(TransactionCategory.SALARY.displayName)
                categories.add(TransactionCategory.BONUS.displayName)
                categories.add(TransactionCategory.INVESTMENT.displayName)
                categories.add(TransactionCategory.GIFT.displayName)
                categories.add(TransactionCategory.OTHER_INCOME.displayName)
            }
            TransactionType.EXPENSE -> {
                categories.add(TransactionCategory.FOOD.displayName)
                categories.add(TransactionCategory.TRANSPORTATION.displayName)
                categories.add(TransactionCategory.SHOPPING.displayName)
                categories.add(TransactionCategory.ENTERTAINMENT.displayName)
                categories.add(TransactionCategory.MEDICAL.displayName)
                categories.add(TransactionCategory.EDUCATION.displayName)
                categories.add(TransactionCategory.HOUSE.displayName)
                categories.add(TransactionCategory.COMMUNICATION.displayName)
                categories.add(TransactionCategory.OTHER_EXPENSE.displayName)
            }
        }
    }

    /**
     * Each check returns after its own toast, so at most one message appears and nothing is saved
     * unless all four pass.
     */
    private fun saveTransaction() {
        val amountStr = etAmount.text.toString().trim()
        if (amountStr.isEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            return
        }

        val amount = try {
            amountStr.toDouble()
        } catch (e: NumberFormatException) {
            Toast.makeText(this, "请输入有效的金额", Toast.LENGTH_SHORT).show()
            return
        }

        // Rejects zero as well as negatives, so "0.00" parses to 0.0 and stops here.
        if (amount <= 0) {
            Toast.makeText(this, "金额必须大于0", Toast.LENGTH_SHORT).show()
            return
        }

        // 验证小数位数不超过2位
        if (!isValidDecimalPlaces(amountStr)) {
            // Checked on the typed text after parsing succeeds, because the Double no longer
            // carries how many digits were typed.
            Toast.makeText(this, "金额最多只能输入两位小数", Toast.LENGTH_SHORT).show()
            return
        }

        // The spinner holds only display names, so the name is matched back to an enum, and a name
        // not found in the current type's group falls back to that group's OTHER entry.
        val selectedCategoryName = spinnerCategory.selectedItem.toString()
        val category = when (selectedType) {
            TransactionType.INCOME -> when (selectedCategoryName) {
                TransactionCategory.SALARY.displayName -> TransactionCategory.SALARY
                TransactionCategory.BONUS.displayName -> TransactionCategory.BONUS
                TransactionCategory.INVESTMENT.displayName -> TransactionCategory.INVESTMENT
                TransactionCategory.GIFT.displayName -> TransactionCategory.GIFT
                TransactionCategory.OTHER_INCOME.displayName -> TransactionCategory.OTHER_INCOME
                else -> TransactionCategory.OTHER_INCOME
            }
            TransactionType.EXPENSE -> when (selectedCategoryName) {
                TransactionCategory.FOOD.displayName -> TransactionCategory.FOOD
                TransactionCategory.TRANSPORTATION.displayName -> TransactionCategory.TRANSPORTATION
                TransactionCategory.SHOPPING.displayName -> TransactionCategory.SHOPPING
                TransactionCategory.ENTERTAINMENT.displayName -> TransactionCategory.ENTERTAINMENT
                TransactionCategory.MEDICAL.displayName -> TransactionCategory.MEDICAL
                TransactionCategory.EDUCATION.displayName -> TransactionCategory.EDUCATION
                TransactionCategory.HOUSE.displayName -> TransactionCategory.HOUSE
                TransactionCategory.COMMUNICATION.displayName -> TransactionCategory.COMMUNICATION
                TransactionCategory.OTHER_EXPENSE.displayName -> TransactionCategory.OTHER_EXPENSE
                else -> TransactionCategory.OTHER_EXPENSE
            }
        }

        val description = etDescription.text.toString().trim()
        // Every record saved here uses the fixed account id "default_account"; the description may
        // be empty after trimming.
        val transaction = Transaction(
            amount = amount,
            type = selectedType,
            category = category,
            description = description,
            accountId = "default_account"
        )

        // 在协程中保存交易记录，避免阻塞主线程
        lifecycleScope.launch {
            try {
                // lifecycleScope runs this on the main thread and cancels it if the activity is
                // destroyed first; if the call throws, the screen stays open with the entered
                // values so the user can try again.
                ZhangbenApplication.instance.transactionRepository.addTransaction(transaction)
                // setResult has to come before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                Toast.makeText(this@AddTransactionActivity, "", Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@AddTransactionActivity, "${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns null to accept an edit unchanged, an empty string to drop the inserted text, or
     * source to keep it as typed.
     */
    class DecimalDigitsInputFilter(private val digitsBeforeZero: Int, private val digitsAfterZero: Int) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Builds the text as it would read after the edit: dest before dstart, the inserted
            // source range, then dest after dend. For example, dest "12" with "3" typed at the end
            // (dstart = dend = 2) gives "123".
            val newText = dest.subSequence(0, dstart).toString() +
                         source.subSequence(start, end) +
                         dest.subSequence(dend, dest.length).toString()

            try {
                // The candidate is split into parts, and the edit is refused for more than two
                // parts, a first part longer than digitsBeforeZero, or a second part longer than
                // digitsAfterZero. With (8, 2), a first part of 9 characters or a second of 3 is
                // refused.
                val parts = newText.split(*charArrayOf())
                if (parts.size > 2) return ""

                if (parts.size == 1) {
                    if (parts[0].length > digitsBeforeZero) return ""
                } else if (parts.size == 2) {
                    val integerPart = parts[0]
                    val decimalPart = parts[1]

                    // When both parts are empty, the inserted text is kept as typed without the
                    // length checks.
                    if (integerPart.isEmpty() && decimalPart.isEmpty()) return source
                    if (integerPart.length > digitsBeforeZero) return ""
                    if (decimalPart.length > digitsAfterZero) return ""
                }
            } catch (e: Exception) {
                // An exception during the checks also refuses the edit instead of letting it
                // through.
                return ""
            }
            return null
        }
    }

    /**
     * The limit here is fixed at two and does not read the filter's digitsAfterZero, so changing
     * the filter's (8, 2) alone leaves this check at 2.
     */
    private fun isValidDecimalPlaces(amountStr: String): Boolean {
        val parts = amountStr.split(*charArrayOf())
        if (parts.size > 2) return false // 不应该有多个小数点
        if (parts.size == 2) {
            val decimalPart = parts[1]
            return decimalPart.length <= 2
        }
        return true // 没有小数点也是有效的
    }
}
