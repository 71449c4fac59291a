/*
 * Starts MainActivity under Robolectric and checks which fragment fills the container. Home shows
 * at launch, each bottom tab shows its own fragment, and the chosen tab survives recreation of the
 * activity.
 */
package com.obvotix.zhangben

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvotix.zhangben.ui.fragment.HomeFragment
import com.obvotix.zhangben.ui.fragment.LedgerFragment
import com.obvotix.zhangben.ui.fragment.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Reads whichever fragment currently occupies R.id.container, or null if none does.
     */
    private fun AppCompatActivity.shownFragment() = supportFragmentManager.findFragmentById(R.id.container)

    /** Also the README's start command: it launches the app from its manifest and tells what is shown. */
    @Test
    fun startsOnHome() {
        val activity = startMain() as AppCompatActivity
        // The manifest must name ZhangbenApplication, because the database and the test helpers
        // reach it for the context and the repository.
        assertTrue(activity.application is ZhangbenApplication)
        assertTrue(activity.shownFragment() is HomeFragment)
        println("Started ${activity.javaClass.simpleName}, showing ${activity.shownFragment()!!.javaClass.simpleName}")
    }

    @Test
    fun bottomNavigationSwapsTabs() {
        val activity = startMain() as AppCompatActivity
        // selectTab sets the menu item and then idles the main looper, so the fragment transaction
        // has run before the check.
        activity.selectTab(R.id.navigation_ledger)
        assertTrue(activity.shownFragment() is LedgerFragment)
        activity.selectTab(R.id.navigation_profile)
        assertTrue(activity.shownFragment() is ProfileFragment)
        activity.selectTab(R.id.navigation_home)
        assertTrue(activity.shownFragment() is HomeFragment)
    }

    @Test
    fun rotationKeepsTheChosenTab() {
        // The activity is built through a controller so that it can be recreated, which saves and
        // restores its state as happens on rotation.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().selectTab(R.id.navigation_ledger)
        val activity = controller.recreate().get()
        // Idling lets the restored fragment transaction finish before the fragment and the
        // selected item are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.shownFragment() is LedgerFragment)
        assertEquals(R.id.navigation_ledger, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
    }
}
