/*
 * Application subclass that publishes itself through a static instance and lazily builds one
 * shared TransactionRepository on first access.
 */
package com.obvotix.zhangben

import android.app.Application
import android.content.Context
import com.obvotix.zhangben.data.TransactionRepository

class ZhangbenApplication : Application() {

    val transactionRepository by lazy { TransactionRepository() }

    companion object {
        @JvmStatic
        lateinit var instance: ZhangbenApplication
            private set

        val context: Context
            get() = instance.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
