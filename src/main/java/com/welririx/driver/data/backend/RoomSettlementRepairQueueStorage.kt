/*
 * Persists the settlement repair queue as one JSON row keyed by its snapshot key, replacing the
 * whole list on each write. At construction, if that row does not exist, tasks from the
 * SharedPreferences store are copied into Room. The legacy store is then emptied, so restore
 * depends only on the Room row afterwards.
 */
package com.welririx.driver.data.backend

import android.content.Context
import com.welririx.driver.app.currentEpochMillis

class RoomSettlementRepairQueueStorage(
    context: Context,
) : SettlementRepairQueueStorage {
    /**
     * The application context is stored because the legacy store is opened from it inside the
     * migration.
     */
    private val appContext = context.applicationContext
    private val snapshotDao = RepairQueueDatabase.getInstance(appContext).snapshotDao()

    init {
        // Depends on snapshotDao being declared above this block, since Kotlin initialises members
        // top to bottom. Otherwise the DAO would be unset here.
        migrateLegacySnapshotIfNeeded()
    }

    override fun restore(): List<SettlementRepairTask> =
        decodeSettlementRepairTasks(snapshotDao.payload(REPAIR_QUEUE_SNAPSHOT_KEY_SETTLEMENT))

    override fun persist(tasks: List<SettlementRepairTask>) {
        snapshotDao.upsert(
            RepairQueueSnapshotEntity(
                snapshotKey = REPAIR_QUEUE_SNAPSHOT_KEY_SETTLEMENT,
                payloadJson = encodeSettlementRepairTasks(tasks),
                updatedAtEpochMillis = currentEpochMillis(),
            ),
        )
    }

    // Moves tasks from the SharedPreferences store into Room when Room has no snapshot yet.
    private fun migrateLegacySnapshotIfNeeded() {
        // An existing row, even an empty list, shows migration is done.
        if (snapshotDao.payload(REPAIR_QUEUE_SNAPSHOT_KEY_SETTLEMENT) != null) {
            return
        }
        val legacyStorage = SharedPreferencesSettlementRepairQueueStorage(appContext)
        val legacyTasks = legacyStorage.restore()
        if (legacyTasks.isNotEmpty()) {
            persist(legacyTasks)
        }
        // Clears the legacy store even when it had nothing. With no tasks, no Room row is created,
        // so the check recurs on the next construction.
        legacyStorage.persist(emptyList())
    }
}
