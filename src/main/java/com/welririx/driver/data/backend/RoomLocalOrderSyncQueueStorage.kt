/*
 * Stores the local order sync queue as one JSON row in Room, and each persist rewrites the whole
 * list. Construction first checks for that row. If it is missing, any tasks in the
 * SharedPreferences store are copied in and that store is emptied, so later restores read only
 * from Room.
 */
package com.welririx.driver.data.backend

import android.content.Context
import com.welririx.driver.app.currentEpochMillis

class RoomLocalOrderSyncQueueStorage(
    context: Context,
) : LocalOrderSyncQueueStorage {
    /**
     * The application context is kept because it is used again after the constructor returns, to
     * open the legacy store.
     */
    private val appContext = context.applicationContext
    private val snapshotDao = RepairQueueDatabase.getInstance(appContext).snapshotDao()

    init {
        // This must run after snapshotDao is initialised. Kotlin runs property initialisers and
        // init blocks in order, so moving this block above the field would use an unset DAO.
        migrateLegacySnapshotIfNeeded()
    }

    override fun restore(): List<LocalOrderSyncTask> =
        decodeLocalOrderSyncTasks(snapshotDao.payload(REPAIR_QUEUE_SNAPSHOT_KEY_LOCAL_ORDER_SYNC))

    override fun persist(tasks: List<LocalOrderSyncTask>) {
        snapshotDao.upsert(
            RepairQueueSnapshotEntity(
                snapshotKey = REPAIR_QUEUE_SNAPSHOT_KEY_LOCAL_ORDER_SYNC,
                payloadJson = encodeLocalOrderSyncTasks(tasks),
                updatedAtEpochMillis = currentEpochMillis(),
            ),
        )
    }

    // Moves tasks from the SharedPreferences store into Room when Room has no snapshot yet.
    private fun migrateLegacySnapshotIfNeeded() {
        // Any stored row, even one holding an empty list, means migration already happened.
        if (snapshotDao.payload(REPAIR_QUEUE_SNAPSHOT_KEY_LOCAL_ORDER_SYNC) != null) {
            return
        }
        val legacyStorage = SharedPreferencesLocalOrderSyncQueueStorage(appContext)
        val legacyTasks = legacyStorage.restore()
        if (legacyTasks.isNotEmpty()) {
            persist(legacyTasks)
        }
        // The legacy store is cleared even when it was empty. No Room row is written in that case,
        // so the check repeats on each construction until the first persist.
        legacyStorage.persist(emptyList())
    }
}
