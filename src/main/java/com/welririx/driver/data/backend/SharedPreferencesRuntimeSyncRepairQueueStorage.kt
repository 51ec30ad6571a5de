/*
 * Keeps the runtime sync repair task list as one string under the "tasks" key of its own private
 * preferences file, leaving the string format to encodeRuntimeSyncRepairTasks and
 * decodeRuntimeSyncRepairTasks; each persist replaces the whole list.
 */
package com.welririx.driver.data.backend

import android.content.Context

internal class SharedPreferencesRuntimeSyncRepairQueueStorage(
    context: Context
) : RuntimeSyncRepairQueueStorage {
    private val prefs = context.applicationContext.getSharedPreferences(
        "thw_driver_runtime_sync_repair_queue",
        Context.MODE_PRIVATE
    )

    override fun restore(): List<RuntimeSyncRepairTask> =
        decodeRuntimeSyncRepairTasks(prefs.getString("tasks", null))

    override fun persist(tasks: List<RuntimeSyncRepairTask>) {
        prefs.edit()
            .putString("tasks", encodeRuntimeSyncRepairTasks(tasks))
            .apply()
    }
}
