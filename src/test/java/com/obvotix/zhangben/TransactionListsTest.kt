/*
 * Checks the home list, the filtered list page and the ledger tab against five entries spread over
 * two days. Pages load from Room off the main thread, so each test waits on an adapter count, a
 * page's item list or a shown total before it reads anything. Clicking a bound row opens a delete
 * confirmation, which answerLatestDialog accepts or cancels. After each delete, the stored rows
 * are compared with the expected survivors, newest first.
 */
package com.obvotix.zhangben

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionCategory.BONUS
import com.obvotix.zhangben.model.TransactionCategory.FOOD
import com.obvotix.zhangben.model.TransactionCategory.SALARY
import com.obvotix.zhangben.model.TransactionCategory.SHOPPING
import com.obvotix.zhangben.model.TransactionCategory.TRANSPORTATION
import com.obvotix.zhangben.model.TransactionType.EXPENSE
import com.obvotix.zhangben.model.TransactionType.INCOME
import com.obvotix.zhangben.ui.activity.TransactionListActivity
import com.obvotix.zhangben.ui.fragment.GroupedTransactionAdapter
import com.obvotix.zhangben.ui.fragment.TransactionListItem.DateHeader
import com.obvotix.zhangben.ui.fragment.TransactionListItem.TransactionItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionListsTest {

    private lateinit var salary: Transaction
    private lateinit var shopping: Transaction
    private lateinit var taxi: Transaction
    private lateinit var food: Transaction
    private lateinit var bonus: Transaction

    /** Two days, both types; newest first: bonus, food (day 2), then taxi, shopping, salary (day 1). */
    @Before
    fun setUp() {
        clearDatabase()
        salary = add(5000.0, INCOME, SALARY, "2026-12-01 09:00")
        shopping = add(200.0, EXPENSE, SHOPPING, "2026-12-01 18:00")
        taxi = add(30.0, EXPENSE, TRANSPORTATION, "2026-12-01 20:00")
        food = add(25.5, EXPENSE, FOOD, "2026-12-02 12:00")
        bonus = add(800.0, INCOME, BONUS, "2026-12-02 15:00")
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.list() = findViewById<RecyclerView>(R.id.recycler_view_transactions)
    /**
     * currentList holds headers and entries together, so every count includes one header per day.
     */
    private fun View.items() = (list().adapter as GroupedTransactionAdapter).currentList
    /**
     * Comes back newest first, as the assertions below expect.
     */
    private fun stored() = runBlocking { repository.getAllTransactions() }

    @Test
    fun homeShowsTotalsOverAllAndTheFiveNewest() {
        // A sixth, older entry. Home lists only the newest five, so this entry is left off the
        // list, but its 10.0 still counts in the expense total: 200 + 30 + 25.5 + 10 = 265.50.
        // Income is 5000 + 800 = 5800.00.
        add(10.0, EXPENSE, FOOD, "2026-11-30 08:00")
        val home = startMain().window.decorView
        waitFor { home.list().adapter!!.itemCount == 5 }
        assertEquals("¥5800.00", home.text(R.id.tv_income_amount))
        assertEquals("¥265.50", home.text(R.id.tv_expense_amount))
        // Rows run bonus, food, taxi from the newest, so row 0 is 奖金 and row 2 is the 30.0 taxi.
        assertEquals("奖金", home.list().row(0).text(R.id.tv_category))
        assertEquals("-¥30.00", home.list().row(2).text(R.id.tv_amount))
    }

    @Test
    fun emptyHintsWithoutEntries() {
        // Emptied again to undo setUp, so every page starts with no entries.
        clearDatabase()
        val main = startMain()
        // The expense card opens the list page; both that page and home must swap their list for
        // the empty hint.
        main.findViewById<View>(R.id.layout_expense).performClick()
        val hint = { page: View -> page.findViewById<LinearLayout>(R.id.tv_empty_hint).visibility == View.VISIBLE }
        for (page in listOf(main.openedActivity<TransactionListActivity>().window.decorView, main.window.decorView)) {
            waitFor { hint(page) }
            assertEquals(View.GONE, page.list().visibility)
        }
        // With no entries, the ledger hides its summary as well as its list.
        main.selectTab(R.id.navigation_ledger)
        waitFor { hint(main.window.decorView) }
        assertEquals(View.GONE, main.findViewById<View>(R.id.summary_layout).visibility)
    }

    @Test
    fun incomeCardOpensTheIncomeListGroupedByDay() {
        val main = startMain()
        main.findViewById<View>(R.id.layout_income).performClick()
        val page = main.openedActivity<TransactionListActivity>().window.decorView
        waitFor { page.items().isNotEmpty() }
        // Only the two income entries appear, each under its own day's header, with the newer day
        // first.
        assertEquals(
            listOf(DateHeader("12月2日 Wednesday"), TransactionItem(bonus), DateHeader("12月1日 Tuesday"), TransactionItem(salary)),
            page.items()
        )
        // Income is 5000 + 800 = 5800.00, and there is no expense among the listed entries.
        assertEquals("收入 5800.00", page.text(R.id.tv_income_summary))
        assertEquals("支出 0.00", page.text(R.id.tv_expense_summary))
    }

    @Test
    fun deleteAsksFirstOnHomeAndOnTheFilteredList() {
        val main = startMain()
        val home = main.window.decorView
        waitFor { home.list().adapter!!.itemCount == 5 }
        // Row 0 is bonus; cancelling the dialog must leave all five rows stored.
        home.list().row(0).performClick()
        answerLatestDialog(confirm = false)
        assertEquals(5, stored().size)
        home.list().row(0).performClick()
        answerLatestDialog(confirm = true)
        // Deleting bonus drops income to 5000, and waiting on that total shows that home has
        // reloaded.
        waitFor { home.text(R.id.tv_income_amount) == "¥5000.00" }
        assertEquals(listOf(food, taxi, shopping, salary), stored())

        main.findViewById<View>(R.id.layout_expense).performClick()
        val page = main.openedActivity<TransactionListActivity>().window.decorView
        // Expense entries only: header, food, header, taxi, shopping makes five items, so row 1 is
        // food.
        waitFor { page.items().size == 5 }
        page.list().row(1).performClick()
        answerLatestDialog(confirm = true)
        // Deleting food empties day two, so its header goes as well and three items remain.
        waitFor { page.items().size == 3 }
        assertEquals(listOf(taxi, shopping, salary), stored())
    }

    @Test
    fun ledgerShowsAllByDayAndADeleteOnIt() {
        val main = startMain()
        main.selectTab(R.id.navigation_ledger)
        val ledger = main.window.decorView
        // Five entries plus two headers. The headers sit at 0 and 3 because day two holds bonus
        // and food.
        waitFor { ledger.items().size == 7 }
        assertEquals(listOf(0, 3), ledger.items().indices.filter { ledger.items()[it] is DateHeader })
        assertEquals("收入 ¥5800.00", ledger.text(R.id.tv_income_summary))
        // Expense is 200 + 30 + 25.5 = 255.50, and balance is 5800 − 255.50 = 5544.50.
        assertEquals("支出 ¥255.50", ledger.text(R.id.tv_expense_summary))
        assertEquals("¥5544.50", ledger.text(R.id.tv_balance_summary))

        // Row 1 is bonus. Deleting it leaves a balance of 5000 − 255.50 = 4744.50 and one header
        // fewer than seven items, minus the entry: six.
        ledger.list().row(1).performClick()
        answerLatestDialog(confirm = true)
        waitFor { ledger.items().size == 6 }
        assertEquals("¥4744.50", ledger.text(R.id.tv_balance_summary))
        assertEquals(listOf(food, taxi, shopping, salary), stored())
    }
}
