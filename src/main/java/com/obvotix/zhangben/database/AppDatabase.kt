/*
 * Declares the Room database with one table of transaction rows and hands out a single shared
 * instance. Callers go through getDatabase and then transactionDao for every read and write of
 * that table.
 */
package com.obvotix.zhangben.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obvotix.zhangben.ZhangbenApplication

@Database(entities = [TransactionEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun transactionDao(): TransactionDao

    companion object {
        /**
         * Volatile, so a thread that reads a non-null value outside the lock sees the fully built
         * database.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * One database for the whole app, built on the application context on first use.
         */
        fun getDatabase(): AppDatabase = instance ?: synchronized(this) {
            // Checked again inside the lock because two threads may both find null first, and only
            // the first of them should build the database.
            instance ?: Room.databaseBuilder(ZhangbenApplication.context, AppDatabase::class.java, "zhangben.db")
                .build()
                .also { instance = it }
        }
    }
}
