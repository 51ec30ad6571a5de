/*
 * Keeps the local order sync task list as one string under the "tasks" key of its own private
 * preferences file, leaving the string format to encodeLocalOrderSyncTasks and
 * decodeLocalOrderSyncTasks; each persist replaces the whole list.
 */
package com.welririx.driver.data.backend

import android.content.Context

internal class SharedPreferencesLocalOrderSyncQueueStorage(
    context: Context
) : LocalOrderSyncQueueStorage {
    private val prefs = context.applicationContext.getSharedPreferences(
        "thw_driver_local_order_sync_queue",
        Context.MODE_PRIVATE
    )

    override fun restore(): List<LocalOrderSyncTask> =
        decodeLocalOrderSyncTasks(prefs.getString("tasks", null))

    override fun persist(tasks: List<LocalOrderSyncTask>) {
        prefs.edit()
            .putString("tasks", encodeLocalOrderSyncTasks(tasks))
            .apply()
    }
}
