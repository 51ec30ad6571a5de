/*
 * Reads and writes the single JSON payload row stored under each snapshot key.
 */
package com.welririx.driver.data.backend

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RepairQueueSnapshotDao {
    /**
     * Returns null when no row exists for the key, and the Room storages take that to mean the
     * legacy data has not been migrated yet.
     */
    @Query("SELECT payloadJson FROM repair_queue_snapshots WHERE snapshotKey = :snapshotKey LIMIT 1")
    fun payload(snapshotKey: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(entity: RepairQueueSnapshotEntity)
}
