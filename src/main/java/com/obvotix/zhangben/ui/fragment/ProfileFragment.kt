/*
 * Shows the profile page, with a nickname kept in default shared preferences and three rows that
 * open the feedback, privacy and update activities. onCreateView binds the two text views before
 * loadSavedNickname fills them, then wires the click listeners. Tapping the user info row opens a
 * dialog whose confirm button checks the input and, if it passes, saves it and updates the label
 * in place.
 */
package com.obvotix.zhangben.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.obvotix.zhangben.R
import com.obvotix.zhangben.ui.activity.FeedbackActivity
import com.obvotix.zhangben.ui.activity.PrivacyActivity
import com.obvotix.zhangben.ui.activity.UpdateActivity

/**
 * 我的页面
 */
class ProfileFragment : Fragment() {

    /**
     * loadSavedNickname and the dialog both write to these, so onCreateView must bind them first.
     */
    private lateinit var tvNickname: TextView
    private lateinit var tvStatus: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        tvNickname = view.findViewById(R.id.tv_user_nickname)
        tvStatus = view.findViewById(R.id.tv_user_status)

        // 加载保存的昵称
        loadSavedNickname()

        // 设置点击事件
        view.findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener {
            showEditNicknameDialog()
        }

        // 反馈与建议
        view.findViewById<LinearLayout>(R.id.layout_feedback).setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }

        // 隐私政策
        view.findViewById<LinearLayout>(R.id.layout_privacy).setOnClickListener {
            startActivity(Intent(requireContext(), PrivacyActivity::class.java))
        }

        // 版本更新
        view.findViewById<LinearLayout>(R.id.layout_update).setOnClickListener {
            startActivity(Intent(requireContext(), UpdateActivity::class.java))
        }

        return view
    }

    private fun loadSavedNickname() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Falls back to 某人 when no nickname has been saved yet.
        val nickname = prefs.getString("nickname", "某人")
        tvNickname.text = nickname
        tvStatus.text = "点击修改昵称"
    }

    private fun showEditNicknameDialog() {
        val editText = EditText(requireContext())
        // Pre-fills the current label with the cursor at its end, so the user can edit it rather
        // than retype it.
        editText.setText(tvNickname.text)
        editText.setSelection(editText.text.length)
        editText.hint = "请输入新昵称"

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("修改昵称")
            .setView(editText)
            .setPositiveButton("确定") { _, _ ->
                val newNickname = editText.text.toString().trim()
                // The input is trimmed first, so text made only of spaces counts as empty.
                // Example: "  Li  " is saved as "Li".
                if (newNickname.isNotEmpty()) {
                    // length counts UTF-16 chars. On overflow only a toast appears and nothing is
                    // saved, and the dialog still closes because the positive button dismisses it.
                    if (newNickname.length > 20) {
                        Toast.makeText(requireContext(), "昵称长度不能超过20个字符", Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
                    // apply writes the preference asynchronously, and the label is updated right
                    // away without waiting for it.
                    prefs.edit().putString("nickname", newNickname).apply()
                    tvNickname.text = newNickname
                    tvStatus.text = "点击修改昵称"
                    Toast.makeText(requireContext(), "昵称修改成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireContext(), "昵称不能为空", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("取消", null)
            .create()

        dialog.show()
    }
}
