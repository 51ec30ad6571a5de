/*
 * Converts the local order sync queue to and from a JSON string holding one tasks array.
 * decodeLocalOrderSyncTasks never throws: blank or malformed input yields an empty list.
 * encodeLocalOrderSyncTasks writes every task field, so a round trip preserves each valid task.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.currentEpochMillis
import org.json.JSONArray
import org.json.JSONObject

private const val LOCAL_ORDER_SYNC_PREFS_NAME = "thw_driver_local_order_sync_queue"

private const val KEY_LOCAL_ORDER_SYNC_TASKS = "tasks"

/**
 * Unknown or missing type names default to BindActiveOrder, and non-positive retry and update
 * times become the current time. A task without an id, an orderNo or a positive driverId is
 * dropped.
 */
fun decodeLocalOrderSyncTasks(rawJson: String?): List<LocalOrderSyncTask> {
    if (rawJson.isNullOrBlank()) {
        return emptyList()
    }
    return runCatching {
        val root = JSONObject(rawJson)
        val array = root.optJSONArray("tasks") ?: JSONArray()
        buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                val task = LocalOrderSyncTask(
                    id = item.optString("id"),
                    driverId = item.optLong("driverId"),
                    orderNo = item.optString("orderNo"),
                    type = LocalOrderSyncTaskType.entries.firstOrNull {
                        it.name == item.optString("type")
                    } ?: LocalOrderSyncTaskType.BindActiveOrder,
                    attemptCount = item.optInt("attemptCount"),
                    lastErrorMessage = item.optString("lastErrorMessage").takeIf { it.isNotBlank() },
                    nextRetryAtEpochMillis = item.optLong("nextRetryAtEpochMillis").takeIf { it > 0L }
                        ?: currentEpochMillis(),
                    updatedAtEpochMillis = item.optLong("updatedAtEpochMillis").takeIf { it > 0L }
                        ?: currentEpochMillis(),
                )
                if (task.id.isNotBlank() && task.orderNo.isNotBlank() && task.driverId > 0L) {
                    add(task)
                }
            }
        }
    }.getOrDefault(emptyList())
}

fun encodeLocalOrderSyncTasks(tasks: List<LocalOrderSyncTask>): String {
    val root = JSONObject()
    val array = JSONArray()
    tasks.forEach { task ->
        array.put(
            JSONObject().apply {
                put("id", task.id)
                put("driverId", task.driverId)
                put("orderNo", task.orderNo)
                put("type", task.type.name)
                put("attemptCount", task.attemptCount)
                // org.json's put removes the key when the value is null, so a null error message
                // is simply absent and decodes back to null.
                put("lastErrorMessage", task.lastErrorMessage)
                put("nextRetryAtEpochMillis", task.nextRetryAtEpochMillis)
                put("updatedAtEpochMillis", task.updatedAtEpochMillis)
            },
        )
    }
    root.put("tasks", array)
    return root.toString()
}
