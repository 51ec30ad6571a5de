/*
 * Keeps the runtime sync repair queue as a single Room row, overwritten in full on every persist.
 * When the object is built and that row is absent, it imports the tasks from the SharedPreferences
 * store and then clears that store, so the old data is read only once.
 */
package com.welririx.driver.data.backend

import android.content.Context
import com.welririx.driver.app.currentEpochMillis

class RoomRuntimeSyncRepairQueueStorage(
    context: Context,
) : RuntimeSyncRepairQueueStorage {
    /**
     * The application context is held because the migration needs it after the constructor
     * returns.
     */
    private val appContext = context.applicationContext
    private val snapshotDao = RepairQueueDatabase.getInstance(appContext).snapshotDao()

    init {
        // Runs after snapshotDao is assigned, because declaration order sets initialisation order.
        // The migration therefore completes before any caller can restore.
        migrateLegacySnapshotIfNeeded()
    }

    override fun restore(): List<RuntimeSyncRepairTask> =
        decodeRuntimeSyncRepairTasks(snapshotDao.payload(REPAIR_QUEUE_SNAPSHOT_KEY_RUNTIME_SYNC))

    override fun persist(tasks: List<RuntimeSyncRepairTask>) {
        snapshotDao.upsert(
            RepairQueueSnapshotEntity(
                snapshotKey = REPAIR_QUEUE_SNAPSHOT_KEY_RUNTIME_SYNC,
                payloadJson = encodeRuntimeSyncRepairTasks(tasks),
                updatedAtEpochMillis = currentEpochMillis(),
            ),
        )
    }

    // Moves tasks from the SharedPreferences store into Room when Room has no snapshot yet.
    private fun migrateLegacySnapshotIfNeeded() {
        // A present row, including an empty list, ends migration here.
        if (snapshotDao.payload(REPAIR_QUEUE_SNAPSHOT_KEY_RUNTIME_SYNC) != null) {
            return
        }
        val legacyStorage = SharedPreferencesRuntimeSyncRepairQueueStorage(appContext)
        val legacyTasks = legacyStorage.restore()
        if (legacyTasks.isNotEmpty()) {
            persist(legacyTasks)
        }
        // Emptying the legacy store even when it had no tasks leaves Room without a row. The
        // presence check then runs again at the next construction.
        legacyStorage.persist(emptyList())
    }
}
