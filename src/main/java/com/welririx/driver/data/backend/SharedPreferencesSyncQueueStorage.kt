/*
 * Keeps the sync queue snapshot as one JSON string under a single key in a private
 * SharedPreferences file. persist turns the pending events and both timestamps into JSON and
 * stores it with apply. restore reads that string back and rebuilds the snapshot, returning an
 * empty snapshot when nothing is stored or the JSON cannot be parsed.
 */
package com.welririx.driver.data.backend

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SharedPreferencesSyncQueueStorage(context: Context) : SyncQueueStorage {
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(
        "thw_driver_sync_queue",
        Context.MODE_PRIVATE,
    )

    override fun restore(): SyncQueueSnapshot {
        val raw = prefs.getString(KEY_SNAPSHOT, null) ?: return SyncQueueSnapshot()
        // Any parse failure, such as a pendingEvents entry that is not an object, discards the
        // whole stored queue and returns an empty snapshot.
        return runCatching { JSONObject(raw).toSnapshot() }
            .getOrDefault(SyncQueueSnapshot())
    }

    override fun persist(snapshot: SyncQueueSnapshot) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit()
            .putString(KEY_SNAPSHOT, snapshot.toJson().toString())
            .apply()
    }

    private fun SyncQueueSnapshot.toJson(): JSONObject {
        return JSONObject().apply {
            put("pendingEvents", JSONArray().apply {
                pendingEvents.forEach { event ->
                    put(JSONObject().apply {
                        put("id", event.id)
                        put("orderNo", event.orderNo)
                        put("type", event.type.name)
                        put("createdAtEpochMillis", event.createdAtEpochMillis)
                        put("payloadSummary", event.payloadSummary)
                    })
                }
            })
            // A null timestamp leaves its key out, because JSONObject.put with a null value
            // removes the mapping.
            put("lastSuccessfulSyncEpochMillis", lastSuccessfulSyncEpochMillis)
            put("lastAttemptEpochMillis", lastAttemptEpochMillis)
        }
    }

    @Throws(JSONException::class)
    private fun JSONObject.toSnapshot(): SyncQueueSnapshot {
        val eventArray = optJSONArray("pendingEvents") ?: JSONArray()
        val events = buildList {
            for (index in 0 until eventArray.length()) {
                val item = eventArray.getJSONObject(index)
                // Missing fields become empty strings or 0, and an unknown or missing type name
                // falls back to RuntimeSnapshot.
                add(
                    ServiceSyncEvent(
                        id = item.optString("id"),
                        orderNo = item.optString("orderNo"),
                        type = ServiceSyncEventType.entries.firstOrNull { it.name == item.optString("type") }
                            ?: ServiceSyncEventType.RuntimeSnapshot,
                        createdAtEpochMillis = item.optLong("createdAtEpochMillis"),
                        payloadSummary = item.optString("payloadSummary"),
                    ),
                )
            }
        }
        return SyncQueueSnapshot(
            pendingEvents = events,
            lastSuccessfulSyncEpochMillis = optNullableLong("lastSuccessfulSyncEpochMillis"),
            lastAttemptEpochMillis = optNullableLong("lastAttemptEpochMillis"),
        )
    }

    companion object {
        private const val KEY_SNAPSHOT = "sync_snapshot"
    }
}
