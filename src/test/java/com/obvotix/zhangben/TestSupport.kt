package com.obvotix.zhangben

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvotix.zhangben.model.Transaction
import com.obvotix.zhangben.model.TransactionCategory
import com.obvotix.zhangben.model.TransactionType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Locale

// Helpers shared by the tests: the app's own repository, and waiting for work that Room does off
// the main thread.

val repository get() = ZhangbenApplication.instance.transactionRepository

/** The database outlives one test's application, so each test starts by emptying it. */
fun clearDatabase() = runBlocking {
    repository.getAllTransactions().forEach { repository.deleteTransactionById(it.id) }
}

fun at(time: String) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time)!!

fun add(amount: Double, type: TransactionType, category: TransactionCategory, time: String): Transaction =
    Transaction(amount = amount, type = type, category = category, description = "备注$amount", date = at(time),
        accountId = "default_account").also { runBlocking { repository.addTransaction(it) } }

/** Runs the main looper until the condition holds, while Room's threads finish their work. */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("condition not met in time", condition())
}

fun startMain(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun Activity.selectTab(id: Int) {
    findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
    shadowOf(Looper.getMainLooper()).idle()
}

/** Builds and shows the activity that this one started last. */
inline fun <reified T : Activity> Activity.openedActivity(): T {
    val intent = shadowOf(this).nextStartedActivity
    assertTrue(intent.component!!.className == T::class.java.name)
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** A list row as the adapter binds it. */
fun RecyclerView.row(position: Int): View {
    val adapter = adapter!!
    val holder = adapter.createViewHolder(this, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

fun answerLatestDialog(confirm: Boolean) {
    val which = if (confirm) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE
    when (val dialog = ShadowDialog.getLatestDialog()) {
        is android.app.AlertDialog -> dialog.getButton(which).performClick()
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
    }
    shadowOf(Looper.getMainLooper()).idle()
}
