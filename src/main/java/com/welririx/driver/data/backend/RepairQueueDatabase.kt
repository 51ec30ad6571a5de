/*
 * Room database with one snapshot table for the repair queue, opened as a process-wide singleton
 * through getInstance.
 */
package com.welririx.driver.data.backend

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [RepairQueueSnapshotEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class RepairQueueDatabase : RoomDatabase() {
    abstract fun snapshotDao(): RepairQueueSnapshotDao

    companion object {
        /**
         * Volatile, so a database published inside the lock is seen by threads that read it
         * without locking.
         */
        @Volatile
        private var instance: RepairQueueDatabase? = null

        fun getInstance(context: Context): RepairQueueDatabase =
            instance ?: synchronized(this) {
                // Checked again under the lock so racing callers build only one database; any
                // schema version change rebuilds it empty.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    RepairQueueDatabase::class.java,
                    "thw_driver_repair_queue.db",
                )
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
    }
}
