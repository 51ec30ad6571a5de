/*
 * Keeps the settlement repair task list as one string under the "tasks" key of its own private
 * preferences file, leaving the string format to encodeSettlementRepairTasks and
 * decodeSettlementRepairTasks; each persist replaces the whole list.
 */
package com.welririx.driver.data.backend

import android.content.Context

internal class SharedPreferencesSettlementRepairQueueStorage(
    context: Context
) : SettlementRepairQueueStorage {
    private val prefs = context.applicationContext.getSharedPreferences(
        "thw_driver_settlement_repair_queue",
        Context.MODE_PRIVATE
    )

    override fun restore(): List<SettlementRepairTask> =
        decodeSettlementRepairTasks(prefs.getString("tasks", null))

    override fun persist(tasks: List<SettlementRepairTask>) {
        prefs.edit()
            .putString("tasks", encodeSettlementRepairTasks(tasks))
            .apply()
    }
}
