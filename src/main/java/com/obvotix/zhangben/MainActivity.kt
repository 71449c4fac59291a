/*
 * Hosts the app's three top-level screens in one container and swaps them from a bottom navigation
 * bar. Tab selections and the first launch both go through replaceFragment, which records the
 * shown fragment in currentFragment. onResume reads that field to refresh the home screen when it
 * is showing. After recreation, the field is re-read from the fragment manager instead of being
 * replaced, so the restored screen stays.
 */
package com.obvotix.zhangben

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvotix.zhangben.ui.fragment.HomeFragment
import com.obvotix.zhangben.ui.fragment.LedgerFragment
import com.obvotix.zhangben.ui.fragment.ProfileFragment

class MainActivity : AppCompatActivity() {

    private lateinit var bottomNavigationView: BottomNavigationView
    /**
     * Null until the first fragment is shown, and changed only by replaceFragment and the restore
     * path.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        bottomNavigationView = findViewById(R.id.bottom_navigation)
        bottomNavigationView.inflateMenu(R.menu.bottom_nav_menu)
        // Each selection builds a fresh fragment instance. Returning true marks the item as
        // selected, while false for an unknown id leaves the selection unchanged.
        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    replaceFragment(HomeFragment())
                    true
                }
                R.id.navigation_ledger -> {
                    replaceFragment(LedgerFragment())
                    true
                }
                R.id.navigation_profile -> {
                    replaceFragment(ProfileFragment())
                    true
                }
                else -> false
            }
        }

        // 默认加载首页; a recreated activity keeps the fragment and tab it restored
        if (savedInstanceState == null) replaceFragment(HomeFragment())
        else currentFragment = supportFragmentManager.findFragmentById(R.id.container)
    }

    /**
     * The transaction commits asynchronously, so currentFragment can point to a fragment that is
     * not attached yet.
     */
    private fun replaceFragment(fragment: Fragment) {
        currentFragment = fragment
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }
    
    override fun onResume() {
        super.onResume()
        // 每次Activity恢复时刷新首页数据
        if (currentFragment is HomeFragment) {
            (currentFragment as HomeFragment).refreshData()
        }
    }
}
