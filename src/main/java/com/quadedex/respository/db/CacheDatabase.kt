/*
 * Room database with AddressEntity and QuickWord tables and one DAO for each. getInstance lazily
 * builds a single shared instance from BaseApplication.context on first use, while each
 * buildDatabase call creates a separate database object.
 */
package com.quadedex.respository.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.dao.MapSearchHistoryDao
import app.dao.QuickWordsDao
import app.db.entity.AddressEntity
import base.BaseApplication
import entity.QuickWord

@Database(
    entities = [AddressEntity::class, QuickWord::class],
    version = 4
)
abstract class CacheDatabase : RoomDatabase() {
    abstract fun addressDao(): MapSearchHistoryDao
    abstract fun quickWordsDao(): QuickWordsDao

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still get one
         * instance.
         */
        private val database by lazy { buildDatabase(BaseApplication.context) }

        fun getInstance(): CacheDatabase = database

        /**
         * Main-thread queries are allowed, so DAO calls made on the UI thread do not throw.
         */
        fun buildDatabase(context: Context): CacheDatabase =
            Room.databaseBuilder(context, CacheDatabase::class.java, "xiaoma")
                .fallbackToDestructiveMigration() //缺少迁移时删除并重建数据库
                .allowMainThreadQueries()
                .build()

    }
}
