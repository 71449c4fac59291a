/*
 * Shows the privacy agreement screen: it inflates its layout, sets the toolbar title text, and
 * closes itself when the toolbar back button is tapped.
 */
package com.obvotix.zhangben.ui.activity

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvotix.zhangben.R

/**
 * 隐私协议页面
 */
class PrivacyActivity : AppCompatActivity() {

    private lateinit var btnToolbarBack: ImageButton
    private lateinit var tvToolbarTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        
        // 初始化View
        btnToolbarBack = findViewById(R.id.btn_toolbar_back)
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        
        // 设置标题
        tvToolbarTitle.text = "隐私协议"
        
        // 返回按钮
        btnToolbarBack.setOnClickListener {
            // Finishing removes this screen and returns to whichever activity launched it.
            finish()
        }
    }

}
