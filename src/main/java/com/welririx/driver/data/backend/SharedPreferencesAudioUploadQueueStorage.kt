/*
 * Stores the audio upload queue as one JSON string in a private SharedPreferences file and
 * rebuilds it on read. persist turns the whole snapshot into JSON through the toJson extensions
 * and overwrites the previous value. restore parses it back through toSnapshot and
 * toPendingAudioUploadTaskOrNull, dropping unusable entries and filling defaults for missing
 * fields. Absent or unreadable data yields an empty AudioUploadQueueSnapshot instead of an error.
 */
package com.welririx.driver.data.backend

import android.content.Context
import com.welririx.driver.app.currentEpochMillis
import org.json.JSONArray
import org.json.JSONObject

internal class SharedPreferencesAudioUploadQueueStorage(
    context: Context
) : AudioUploadQueueStorage {
    /**
     * Built from applicationContext so the storage does not keep a shorter-lived Context such as
     * an Activity alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(
        "thw_driver_audio_upload_queue",
        Context.MODE_PRIVATE
    )

    override fun restore(): AudioUploadQueueSnapshot {
        val raw = prefs.getString("audio_upload_snapshot", null) ?: return AudioUploadQueueSnapshot()
        // runCatching turns any parse failure, such as malformed JSON or a wrong value type, into
        // an empty snapshot, so restore does not throw for bad stored content.
        return runCatching { JSONObject(raw).toSnapshot() }.getOrDefault(AudioUploadQueueSnapshot())
    }

    override fun persist(snapshot: AudioUploadQueueSnapshot) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a restore right after persist already sees the new snapshot.
        prefs.edit()
            .putString("audio_upload_snapshot", snapshot.toJson().toString())
            .apply()
    }

    private fun AudioUploadQueueSnapshot.toJson(): JSONObject = JSONObject().apply {
        put(
            "pendingTasks",
            JSONArray().apply {
                pendingTasks.forEach { task ->
                    put(task.toJson())
                }
            }
        )
        // Android's JSONObject.put removes the key when the value is null, so null timestamps and
        // other null task fields are simply absent from the stored JSON.
        put("lastSuccessfulUploadEpochMillis", lastSuccessfulUploadEpochMillis)
        put("lastAttemptEpochMillis", lastAttemptEpochMillis)
    }

    private fun PendingAudioUploadTask.toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("orderNo", orderNo)
        put("localFileName", localFileName)
        put("segmentIndex", segmentIndex)
        put("segmentCount", segmentCount)
        put("mimeType", mimeType)
        put("startedAtEpochMillis", startedAtEpochMillis)
        put("endedAtEpochMillis", endedAtEpochMillis)
        put("durationMillis", durationMillis)
        put("uploadedUrl", uploadedUrl)
        put("uploadedAtEpochMillis", uploadedAtEpochMillis)
        put("attemptCount", attemptCount)
        put("lastErrorMessage", lastErrorMessage)
        put("nextRetryAtEpochMillis", nextRetryAtEpochMillis)
        put("createdAtEpochMillis", createdAtEpochMillis)
        put("updatedAtEpochMillis", updatedAtEpochMillis)
    }

    private fun JSONObject.toSnapshot(): AudioUploadQueueSnapshot {
        val array = optJSONArray("pendingTasks") ?: JSONArray()
        // Entries that are not objects or lack required fields are skipped
        val tasks = buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                item.toPendingAudioUploadTaskOrNull()?.let { add(it) }
            }
        }
        // Tasks come back newest first by updatedAtEpochMillis, whatever order they were stored
        // in: stored values 100, 300, 200 restore as 300, 200, 100.
        return AudioUploadQueueSnapshot(
            pendingTasks = tasks.sortedByDescending { task -> task.updatedAtEpochMillis },
            lastSuccessfulUploadEpochMillis = optNullableLong("lastSuccessfulUploadEpochMillis"),
            lastAttemptEpochMillis = optNullableLong("lastAttemptEpochMillis")
        )
    }

    private fun JSONObject.toPendingAudioUploadTaskOrNull(): PendingAudioUploadTask? {
        val resolvedId = optString("id")
        val orderNo = optString("orderNo")
        val localFileName = optString("localFileName")
        // A task missing any of these three strings is dropped rather than restored with empty
        // identifiers.
        if (resolvedId.isBlank() || orderNo.isBlank() || localFileName.isBlank()) return null
        // Other fields are repaired rather than rejected: a missing or zero segmentIndex or
        // segmentCount becomes 1 and a blank mimeType becomes audio/mp4. A timestamp that is
        // missing, zero or negative is replaced by currentEpochMillis() at restore time, which
        // also moves such a task to the front after the sort in toSnapshot.
        return PendingAudioUploadTask(
            id = resolvedId,
            orderNo = orderNo,
            localFileName = localFileName,
            segmentIndex = optInt("segmentIndex").coerceAtLeast(1),
            segmentCount = optInt("segmentCount").coerceAtLeast(1),
            mimeType = optString("mimeType").ifBlank { "audio/mp4" },
            startedAtEpochMillis = optNullableLong("startedAtEpochMillis"),
            endedAtEpochMillis = optNullableLong("endedAtEpochMillis"),
            durationMillis = optNullableLong("durationMillis"),
            uploadedUrl = optString("uploadedUrl").takeIf { it.isNotBlank() },
            uploadedAtEpochMillis = optNullableLong("uploadedAtEpochMillis"),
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
