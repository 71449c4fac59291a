/*
 * Exercises the app's repository directly against the Room database. It covers adding and reading
 * back, filtering by type and by category, period sums, both kinds of delete, and the default
 * accounts. Each test empties the table first and builds its entries with the add helper, which
 * stores them at fixed times.
 */
package com.obvotix.zhangben

import com.obvotix.zhangben.model.AccountType
import com.obvotix.zhangben.model.TransactionCategory.FOOD
import com.obvotix.zhangben.model.TransactionCategory.SALARY
import com.obvotix.zhangben.model.TransactionCategory.SHOPPING
import com.obvotix.zhangben.model.TransactionType.EXPENSE
import com.obvotix.zhangben.model.TransactionType.INCOME
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionRepositoryTest {

    @Before
    fun setUp() = clearDatabase()

    @Test
    fun addedEntriesComeBack() = runBlocking {
        val salary = add(5000.0, INCOME, SALARY, "2026-12-01 09:00")
        val food = add(30.5, EXPENSE, FOOD, "2026-12-02 12:00")
        // Compared as sets, so the check does not depend on the order in which the repository
        // returns rows.
        assertEquals(setOf(salary, food), repository.getAllTransactions().toSet())
    }

    @Test
    fun getTransactionsByTypeGivesOnlyThatType() = runBlocking {
        add(5000.0, INCOME, SALARY, "2026-12-01 09:00")
        val food = add(30.5, EXPENSE, FOOD, "2026-12-02 12:00")
        // Only the expense comes back, as a one-element list.
        assertEquals(listOf(food), repository.getTransactionsByType(EXPENSE))
    }

    @Test
    fun getTransactionsByCategoryGivesOnlyThatCategory() = runBlocking {
        add(30.5, EXPENSE, FOOD, "2026-12-02 12:00")
        val shopping = add(99.0, EXPENSE, SHOPPING, "2026-12-03 18:00")
        assertEquals(listOf(shopping), repository.getTransactionsByCategory(SHOPPING))
    }

    @Test
    fun statisticsSumByTypeWithinInclusiveBounds() = runBlocking {
        // start and end are the stored times of the first and third entries, so both bounds fall
        // exactly on entries.
        val start = add(5000.0, INCOME, SALARY, "2026-12-01 09:00").date.time
        add(30.0, EXPENSE, FOOD, "2026-12-02 12:00")
        val end = add(20.5, EXPENSE, SHOPPING, "2026-12-03 18:00").date.time
        add(1000.0, INCOME, SALARY, "2026-12-04 09:00")
        // Both bounds count, so the salary at start and the shopping at end are included: expense
        // is 30 + 20.5 = 50.5, and the salary on 12-04 falls outside.
        assertEquals(mapOf(INCOME to 5000.0, EXPENSE to 50.5), repository.getStatisticsForPeriod(start, end))
        // A period with no entries still maps both types, each to 0.0.
        assertEquals(mapOf(INCOME to 0.0, EXPENSE to 0.0), repository.getStatisticsForPeriod(0, start - 1))
    }

    @Test
    fun deleteRemovesTheRow() = runBlocking {
        val salary = add(5000.0, INCOME, SALARY, "2026-12-01 09:00")
        val food = add(30.5, EXPENSE, FOOD, "2026-12-02 12:00")
        val shopping = add(99.0, EXPENSE, SHOPPING, "2026-12-03 18:00")
        // Covers both delete paths, by entity and by id.
        repository.deleteTransaction(salary)
        repository.deleteTransactionById(food.id)
        assertEquals(listOf(shopping), repository.getAllTransactions())
    }

    @Test
    fun fourDefaultAccounts() {
        assertEquals(
            listOf(AccountType.CASH, AccountType.BANK, AccountType.ALIPAY, AccountType.WECHAT_PAY),
            repository.getAccounts().map { it.type }
        )
    }
}
