/*
 * Drives the add page from the home screen's add button under Robolectric and checks what reaches
 * the repository. Each test empties the database first. Saving completes off the main thread, so
 * the tests wait for the page to finish before they read the stored rows.
 */
package com.obvotix.zhangben

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.obvotix.zhangben.model.TransactionCategory
import com.obvotix.zhangben.model.TransactionType
import com.obvotix.zhangben.ui.activity.AddTransactionActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddTransactionTest {

    @Before
    fun setUp() = clearDatabase()

    /**
     * The main activity starts the add page, so the page is built from the intent that the button
     * fired.
     */
    private fun openAddPage(): Activity {
        val main = startMain()
        main.findViewById<View>(R.id.btn_add_transaction).performClick()
        return main.openedActivity<AddTransactionActivity>()
    }

    private fun Activity.categories() = findViewById<Spinner>(R.id.spinner_category).let { spinner ->
        (0 until spinner.count).map { spinner.getItemAtPosition(it) }
    }

    /**
     * Position indexes the spinner's current list, and that list depends on the type chosen on the
     * page.
     */
    private fun Activity.save(amount: String, categoryPosition: Int = 0, note: String = "") {
        findViewById<EditText>(R.id.et_amount).setText(amount)
        findViewById<Spinner>(R.id.spinner_category).setSelection(categoryPosition)
        findViewById<EditText>(R.id.et_description).setText(note)
        findViewById<View>(R.id.btn_save).performClick()
    }

    @Test
    fun savesAnIncomeThenAnExpense() {
        val income = openAddPage()
        // The page opens on income with the first five categories, SALARY to OTHER_INCOME, so
        // position 1 is BONUS (奖金).
        assertEquals(TransactionCategory.entries.take(5).map { it.displayName }, income.categories())
        income.save("8000", categoryPosition = 1, note = "年终奖")
        waitFor { income.isFinishing }

        val expense = openAddPage()
        // Switching to expense swaps in the last nine categories, where position 2 is SHOPPING.
        expense.findViewById<View>(R.id.tv_expense_type).performClick()
        assertEquals(TransactionCategory.entries.drop(5).map { it.displayName }, expense.categories())
        expense.save("36.5", categoryPosition = 2)
        waitFor { expense.isFinishing }

        // Sorting by amount keeps the check independent of save times, so the list reads 36.5 and
        // then 8000.0.
        val saved = runBlocking { repository.getAllTransactions() }.sortedBy { it.amount }
        assertEquals(listOf(36.5, 8000.0), saved.map { it.amount })
        assertEquals(listOf(TransactionType.EXPENSE, TransactionType.INCOME), saved.map { it.type })
        assertEquals(listOf(TransactionCategory.SHOPPING, TransactionCategory.BONUS), saved.map { it.category })
        assertEquals("年终奖", saved[1].description)
    }

    @Test
    fun refusesEmptyZeroAndNonNumberAmounts() {
        val page = openAddPage()
        // Each amount is paired with the toast text it must raise. The toast count is read first
        // so that waitFor can tell when a new toast has appeared.
        for ((amount, answer) in listOf("" to "", "0" to "金额必须大于0", "abc" to "请输入有效的金额")) {
            val toasts = ShadowToast.shownToastCount()
            page.save(amount)
            waitFor { ShadowToast.shownToastCount() > toasts }
            assertEquals(answer, ShadowToast.getTextOfLatestToast())
        }
        // After three refused saves, the page is still open and nothing has been stored.
        assertFalse(page.isFinishing)
        assertEquals(0, runBlocking { repository.getAllTransactions() }.size)
    }
}
