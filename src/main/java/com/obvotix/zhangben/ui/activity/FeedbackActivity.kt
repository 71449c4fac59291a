/*
 * Collects free-text feedback and runs a timed submit sequence without sending the text anywhere.
 * Submit trims the text and accepts it only at 10 to 500 characters. It then disables the button,
 * and two chained main-thread delays confirm and reset the form after 2000 ms and close the screen
 * 1500 ms later, 3500 ms after the tap.
 */
package com.obvotix.zhangben.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obvotix.zhangben.R

class FeedbackActivity : AppCompatActivity() {
    private lateinit var btnToolbarBack: ImageButton
    private lateinit var tvToolbarTitle: TextView
    private lateinit var etFeedbackContent: EditText
    private lateinit var btnSubmitFeedback: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        initViews()
        setListeners()
    }

    private fun initViews() {
        btnToolbarBack = findViewById(R.id.btn_toolbar_back)
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title)
        tvToolbarTitle.text = ""

        btnToolbarBack.setOnClickListener { finish() }

        etFeedbackContent = findViewById(R.id.et_feedback_content)
        btnSubmitFeedback = findViewById(R.id.btn_submit_feedback)
    }

    private fun setListeners() {
        btnSubmitFeedback.setOnClickListener {
            submitFeedback()
        }
    }

    private fun submitFeedback() {
        val feedbackContent = etFeedbackContent.text.toString().trim()

        if (feedbackContent.isEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            return
        }

        // Lengths count characters of the trimmed text, so leading and trailing spaces do not help
        // reach the 10-character minimum.
        if (feedbackContent.length < 10) {
            Toast.makeText(this, "反馈内容至少需要10个字符", Toast.LENGTH_SHORT).show()
            return
        }

        if (feedbackContent.length > 500) {
            Toast.makeText(this, "反馈内容不能超过500个字符", Toast.LENGTH_SHORT).show()
            return
        }

        // 模拟提交反馈
        btnSubmitFeedback.isEnabled = false
        btnSubmitFeedback.text = ""

        // 模拟网络请求延迟
        Handler(Looper.getMainLooper()).postDelayed({
            Toast.makeText(this, "反馈提交成功，感谢您的建议！", Toast.LENGTH_LONG).show()

            // 清空内容并恢复按钮
            etFeedbackContent.setText("")
            btnSubmitFeedback.isEnabled = true
            btnSubmitFeedback.text = ""

            // 延迟一点时间后关闭页面
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
            }, 1500)
        }, 2000)
    }
}
