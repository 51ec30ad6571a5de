/*
 * Primary key on snapshotKey allows at most one stored snapshot per queue; updatedAtEpochMillis
 * records the time of the last write.
 */
package com.welririx.driver.data.backend

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "repair_queue_snapshots")
data class RepairQueueSnapshotEntity(
    @PrimaryKey
    val snapshotKey: String,
    val payloadJson: String,
    val updatedAtEpochMillis: Long,
)
