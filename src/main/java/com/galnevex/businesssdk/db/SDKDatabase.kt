/*
 * Defines the Room database that holds the play-record and trace-event tables at schema version 2.
 * One instance is built on the first getInstance call, using the SDK context, a migration that
 * adds trace_events to version-1 databases, and main-thread queries allowed. destroyInstance only
 * drops the stored reference, so the next getInstance builds a new object.
 */
package com.galnevex.businesssdk.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galnevex.businesssdk.BusinessSDK
import com.galnevex.businesssdk.db.dao.PlayRecordDao
import com.galnevex.businesssdk.db.dao.TraceDao
import com.galnevex.businesssdk.db.entity.PlayRecordInfo
import com.galnevex.businesssdk.db.entity.TraceEntity

/**
 * 数据库版本变更历史
 * 版本1：初始版本，包含播放记录表
 * 版本2：添加事件跟踪表
 *
 * PlayRecord: 播放记录表，存储用户播放记录的详细信息。
 *
 * TraceEvent: 事件跟踪表，用于记录跟踪事件的详细信息。
 */
@Database(entities = [PlayRecordInfo::class, TraceEntity::class], version = 2, exportSchema = false)
internal abstract class SDKDatabase : RoomDatabase() {
    companion object {
        @Volatile
        private var INSTANCE: SDKDatabase? = null
        /**
         * This is the file name on disk; changing it would make Room open a new empty database
         * instead of the existing file.
         */
        private const val DATABASE_NAME = "sdk_database"

        /** 数据库迁移策略：版本1到版本2 */
        private val MIGRATION_1_2 =
            /**
             * 创建事件跟踪表 表名：trace_events 字段： - id: 自增主键 - eventJson: 事件的JSON字符串形式 -
             * eventType: 事件类型 - timestamp: 事件发生的时间戳 - retryCount: 重试次数，默认0
             */
            object :
            Migration(1, 2) {
                // IF NOT EXISTS keeps the migration from failing when the table is already
                // present.
                override fun migrate(database: SupportSQLiteDatabase) {
                    // The column types and defaults must match TraceEntity exactly, or Room
                    // fails schema validation when the database opens.
                    database.execSQL(
                        """
                CREATE TABLE IF NOT EXISTS `trace_events` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    `eventJson` TEXT NOT NULL,
                    `eventType` TEXT NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `retryCount` INTEGER NOT NULL DEFAULT 0
                )
                    """.trimIndent()
                    )
                }
            }

        /**
         * allowMainThreadQueries lets DAO calls run on the main thread without Room throwing. A
         * version-1 file is upgraded through MIGRATION_1_2, and with no path for any other older
         * version, Room fails to open it.
         */
        private fun buildDatabase(): SDKDatabase =
                Room.databaseBuilder(
                        BusinessSDK.getContext(),
                        SDKDatabase::class.java,
                        DATABASE_NAME
                    )
                    .addMigrations(MIGRATION_1_2)
                    .allowMainThreadQueries()
                    .build()

        @JvmStatic
        fun getInstance(): SDKDatabase {
            return INSTANCE
                ?: synchronized(this) { INSTANCE ?: buildDatabase().also { INSTANCE = it } }
        }

        /**
         * 销毁数据库实例 当SDK被销毁时,应该调用此方法以防止内存泄漏
         */
        @JvmStatic
        fun destroyInstance() {
            // Holders of the old instance, such as a DatabaseManager whose lazy field is already
            // set, keep using it after this.
            INSTANCE = null
        }
    }

    /** 播放记录的数据访问接口 */
    abstract fun playRecordDao(): PlayRecordDao

    /** 事件跟踪的数据访问接口 */
    abstract fun traceDao(): TraceDao
}
