/*
 * Shows the installed version name and answers the check button with a fixed reply. The toolbar
 * back button closes the page.
 */
package com.obvotix.zhangben.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvotix.zhangben.R

/**
 * 版本更新页面。No update source is known, so the check finds nothing newer than what is installed.
 */
class UpdateActivity : AppCompatActivity() {

    private lateinit var btnToolbarBack: ImageButton
    private lateinit var tvToolbarTitle: TextView
    private lateinit var tvCurrentVersion: TextView
    private lateinit var btnCheckUpdate: Button
    private lateinit var tvUpdateInfo: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        btnToolbarBack = findViewById(R.id.btn_toolbar_back)
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvCurrentVersion = findViewById(R.id.tv_current_version)
        btnCheckUpdate = findViewById(R.id.btn_check_update)
        tvUpdateInfo = findViewById(R.id.tv_update_info)

        tvToolbarTitle.text = "版本更新"
        btnToolbarBack.setOnClickListener { finish() }

        // Flags 0 ask for the basic package info of this app; the profile test expects the name to
        // be shown as 当前版本 1.0.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        tvCurrentVersion.text = "当前版本 $versionName"
        // tv_update_info starts empty, which the test checks, and gets its text only when this
        // button is tapped. Each tap sets the same reply, so repeated taps change nothing.
        btnCheckUpdate.setOnClickListener {
            tvUpdateInfo.text = "已是最新版本"
        }
    }
}
