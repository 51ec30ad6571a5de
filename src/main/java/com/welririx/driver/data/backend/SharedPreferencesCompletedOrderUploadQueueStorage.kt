/*
 * Stores the completed-order upload queue as one JSON string in a private SharedPreferences file.
 * persist serialises the whole snapshot and overwrites the previous value. restore rebuilds it,
 * keeping only tasks with an id, orderNo and payloadJson. Absent or unparseable data gives an
 * empty CompletedOrderUploadQueueSnapshot.
 */
package com.welririx.driver.data.backend

import android.content.Context
import com.welririx.driver.app.currentEpochMillis
import org.json.JSONArray
import org.json.JSONObject

internal class SharedPreferencesCompletedOrderUploadQueueStorage(
    context: Context
) : CompletedOrderUploadQueueStorage {
    private val prefs = context.applicationContext.getSharedPreferences(
        "thw_driver_completed_order_upload_queue",
        Context.MODE_PRIVATE
    )

    override fun restore(): CompletedOrderUploadQueueSnapshot {
        val raw = prefs.getString("upload_snapshot", null) ?: return CompletedOrderUploadQueueSnapshot()
        // Any exception while parsing is caught, and the caller gets an empty snapshot rather than
        // a crash.
        return runCatching { JSONObject(raw).toSnapshot() }.getOrDefault(CompletedOrderUploadQueueSnapshot())
    }

    override fun persist(snapshot: CompletedOrderUploadQueueSnapshot) {
        // apply() makes the new value visible in memory immediately and writes it to disk in the
        // background.
        prefs.edit()
            .putString("upload_snapshot", snapshot.toJson().toString())
            .apply()
    }

    private fun CompletedOrderUploadQueueSnapshot.toJson(): JSONObject = JSONObject().apply {
        put(
            "pendingTasks",
            JSONArray().apply {
                pendingTasks.forEach { task ->
                    put(task.toJson())
                }
            }
        )
        put("lastSuccessfulUploadEpochMillis", lastSuccessfulUploadEpochMillis)
        put("lastAttemptEpochMillis", lastAttemptEpochMillis)
    }

    private fun CompletedOrderUploadTask.toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("orderNo", orderNo)
        put("payloadSummary", payloadSummary)
        put("payloadJson", payloadJson)
        put("attemptCount", attemptCount)
        // A null message is left out by put, then read back as an empty string that takeIf turns
        // into null again.
        put("lastErrorMessage", lastErrorMessage)
        put("nextRetryAtEpochMillis", nextRetryAtEpochMillis)
        put("createdAtEpochMillis", createdAtEpochMillis)
        put("updatedAtEpochMillis", updatedAtEpochMillis)
    }

    private fun JSONObject.toSnapshot(): CompletedOrderUploadQueueSnapshot {
        val array = optJSONArray("pendingTasks") ?: JSONArray()
        // Entries that are not objects or lack required fields are skipped
        val tasks = buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                item.toCompletedOrderUploadTaskOrNull()?.let { add(it) }
            }
        }
        // The result is ordered by updatedAtEpochMillis descending, so stored tasks at 100 and 300
        // restore as 300 then 100.
        return CompletedOrderUploadQueueSnapshot(
            pendingTasks = tasks.sortedByDescending { task -> task.updatedAtEpochMillis },
            lastSuccessfulUploadEpochMillis = optNullableLong("lastSuccessfulUploadEpochMillis"),
            lastAttemptEpochMillis = optNullableLong("lastAttemptEpochMillis")
        )
    }

    private fun JSONObject.toCompletedOrderUploadTaskOrNull(): CompletedOrderUploadTask? {
        val resolvedId = optString("id")
        val orderNo = optString("orderNo")
        val payloadJson = optString("payloadJson")
        // payloadJson is only checked for being non-blank here; its content is carried as an
        // opaque string and not parsed.
        if (resolvedId.isBlank() || orderNo.isBlank() || payloadJson.isBlank()) return null
        // A missing payloadSummary stays an empty string rather than null. Missing or non-positive
        // timestamps fall back to currentEpochMillis(), and attemptCount defaults to 0.
        return CompletedOrderUploadTask(
            id = resolvedId,
            orderNo = orderNo,
            payloadSummary = optString("payloadSummary"),
            payloadJson = payloadJson,
            attemptCount = optInt("attemptCount"),
            lastErrorMessage = optString("lastErrorMessage").takeIf { it.isNotBlank() },
            nextRetryAtEpochMillis = optLong("nextRetryAtEpochMillis").takeIf { it > 0L }
                ?: currentEpochMillis(),
            createdAtEpochMillis = optLong("createdAtEpochMillis").takeIf { it > 0L }
                ?: currentEpochMillis(),
            updatedAtEpochMillis = optLong("updatedAtEpochMillis").takeIf { it > 0L }
                ?: currentEpochMillis()
        )
    }
}
