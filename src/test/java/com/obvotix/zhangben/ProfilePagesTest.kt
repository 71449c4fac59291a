/*
 * Walks the pages reached from the profile tab: the nickname dialog, the feedback form, the
 * privacy page and the version page. Each page is opened by clicking its row on the profile
 * fragment and is then built from the intent that the click fired. Dialog answers and delayed work
 * take effect only when Robolectric's main looper is idled, so the tests idle it before they
 * check.
 */
package com.obvotix.zhangben

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.obvotix.zhangben.ui.activity.FeedbackActivity
import com.obvotix.zhangben.ui.activity.PrivacyActivity
import com.obvotix.zhangben.ui.activity.UpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfilePagesTest {

    /**
     * Starts the main activity and switches to the profile tab; selectTab idles the looper so the
     * fragment is attached.
     */
    private fun openProfile() = startMain().apply { selectTab(R.id.navigation_profile) }

    /**
     * Clicks a profile row and builds the activity it started. openedActivity fails if that
     * activity is not T.
     */
    private inline fun <reified T : Activity> openFromProfile(row: Int): T =
        openProfile().run { findViewById<View>(row).performClick(); openedActivity<T>() }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicks the user info row, types into the first edit field of the dialog that opens, and
     * presses the positive button.
     */
    private fun Activity.renameTo(nickname: String) {
        findViewById<View>(R.id.user_info_layout).performClick()
        val dialogView = ShadowDialog.getLatestDialog().window!!.decorView
        dialogView.firstEditText()!!.setText(nickname)
        answerLatestDialog(confirm = true)
    }

    /**
     * Searches depth-first: it returns the view itself if it is an EditText, otherwise the first
     * match among its children in order, or null.
     */
    private fun View.firstEditText(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).firstEditText() } }

    @Test
    fun nicknameIsEditedKeptAndChecked() {
        val main = openProfile()
        // Expects 某人 before any rename.
        assertEquals("某人", main.text(R.id.tv_user_nickname))
        main.renameTo("小明")
        // Leaving the tab and coming back rebuilds the profile view, so the name has to come back
        // from the nickname preference, which is checked next.
        main.selectTab(R.id.navigation_home)
        main.selectTab(R.id.navigation_profile)
        assertEquals("小明", main.text(R.id.tv_user_nickname))
        assertEquals("小明", PreferenceManager.getDefaultSharedPreferences(main).getString("nickname", null))

        // Blank and 21-character names are each refused with a toast and leave 小明 in place; the
        // toast names 20 as the limit.
        main.renameTo("  ")
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        main.renameTo("一".repeat(21))
        assertEquals("昵称长度不能超过20个字符", ShadowToast.getTextOfLatestToast())
        assertEquals("小明", main.text(R.id.tv_user_nickname))
    }

    @Test
    fun feedbackIsCheckedThenSubmittedAndThePageCloses() {
        val page = openFromProfile<FeedbackActivity>(R.id.layout_feedback)
        // 太短了 has three characters, fewer than the ten the toast asks for.
        page.findViewById<EditText>(R.id.et_feedback_content).setText("太短了")
        page.findViewById<View>(R.id.btn_submit_feedback).performClick()
        assertEquals("反馈内容至少需要10个字符", ShadowToast.getTextOfLatestToast())

        // Fifteen characters, so this text passes the length check.
        page.findViewById<EditText>(R.id.et_feedback_content).setText("希望可以按月份查看收支统计图表")
        page.findViewById<View>(R.id.btn_submit_feedback).performClick()
        // Two seconds of looper time bring the success toast, and the page must still be open
        // then. It must be closed after 1.5 more seconds, so the close comes after a further
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("反馈提交成功，感谢您的建议！", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(page.isFinishing)
    }

    @Test
    fun privacyPageShowsItsTitleAndBackClosesIt() {
        val page = openFromProfile<PrivacyActivity>(R.id.layout_privacy)
        assertEquals("隐私协议", page.text(R.id.tv_toolbar_title))
        page.findViewById<View>(R.id.btn_toolbar_back).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun versionPageShowsTheInstalledVersionAndAnswersTheCheck() {
        val page = openFromProfile<UpdateActivity>(R.id.layout_update)
        // Expects versionName 1.0 in this build and no update text before the check is pressed.
        assertEquals("当前版本 1.0", page.text(R.id.tv_current_version))
        assertEquals("", page.text(R.id.tv_update_info))
        page.findViewById<View>(R.id.btn_check_update).performClick()
        assertEquals("已是最新版本", page.text(R.id.tv_update_info))
    }
}
