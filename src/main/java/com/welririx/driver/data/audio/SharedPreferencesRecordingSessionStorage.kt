/*
 * Keeps a recording session in a private SharedPreferences file so that it can be recovered later.
 * persist writes the fields under fixed keys and encodes both file-name lists as JSON arrays.
 * restore reads them back, with defaults for missing keys, and clear wipes the file. Permission,
 * elapsed seconds and the service flag are never stored, so they always come back as false, zero
 * and false.
 */
package com.welririx.driver.data.audio

import android.content.Context

import org.json.JSONArray

class SharedPreferencesRecordingSessionStorage(
    context: Context,
) : DriverRecordingSessionStorage {
    private val prefs = context.applicationContext.getSharedPreferences(
        "thw_driver_recording_session",
        Context.MODE_PRIVATE,
    )

    override fun restore(): DriverRecordingState {
        val savedStatus = prefs.getString("status", DriverRecordingStatus.Disabled.name)
        // An unknown status string falls back to Disabled instead of throwing.
        val status = savedStatus
            ?.let { name -> DriverRecordingStatus.entries.firstOrNull { it.name == name } }
            ?: DriverRecordingStatus.Disabled
        return DriverRecordingState(
            orderNo = prefs.getString("order_no", "").orEmpty(),
            permissionGranted = false,
            status = status,
            // A stored value of -1 (or any non-positive value) means no start time.
            startedAtEpochMillis = prefs.getLong("started_at", -1L).takeIf { it > 0L },
            elapsedSeconds = 0,
            currentFileName = prefs.getString("current_file", "").orEmpty(),
            lastSavedFileName = prefs.getString("last_saved_file", "").orEmpty(),
            segmentCount = prefs.getInt("segment_count", 0),
            savedSegmentFileNames = prefs.getString("saved_segment_files", null)
                ?.let(::rawJsonToSegmentFiles)
                .orEmpty(),
            queuedSegmentFileNames = prefs.getString("queued_segment_files", null)
                ?.let(::rawJsonToSegmentFiles)
                .orEmpty(),
            errorMessage = prefs.getString("error_message", null),
        )
    }

    override fun persist(state: DriverRecordingState) {
        // A null start time is written as -1, and a null error message removes its key, so restore
        // sees both as absent. apply saves to disk asynchronously.
        prefs.edit()
            .putString("order_no", state.orderNo)
            .putString("status", state.status.name)
            .putLong("started_at", state.startedAtEpochMillis ?: -1L)
            .putString("current_file", state.currentFileName)
            .putString("last_saved_file", state.lastSavedFileName)
            .putInt("segment_count", state.segmentCount)
            .putString(
                "saved_segment_files",
                JSONArray().apply {
                    // Blank names are dropped on write, and restore additionally removes
                    // duplicates.
                    state.savedSegmentFileNames
                        .filter(String::isNotBlank)
                        .forEach(::put)
                }.toString(),
            )
            .putString(
                "queued_segment_files",
                JSONArray().apply {
                    state.queuedSegmentFileNames
                        .filter(String::isNotBlank)
                        .forEach(::put)
                }.toString(),
            )
            .putString("error_message", state.errorMessage)
            .apply()
    }

    override fun clear() {
        // Removes every key in this file, so the next restore yields Disabled defaults with empty
        // names and lists.
        prefs.edit().clear().apply()
    }

    // Parses a stored JSON array of file names, skipping blanks and duplicates;
    // malformed JSON yields an empty list.
    private fun rawJsonToSegmentFiles(rawJson: String): List<String> {
        val array = runCatching { JSONArray(rawJson) }.getOrNull() ?: return emptyList()
        return buildList {
            for (index in 0 until array.length()) {
                val file = array.optString(index)
                // Keeps the first occurrence in its original order; for example, ["a","","a","b"]
                // restores as [a, b].
                if (file.isNotBlank() && file !in this) {
                    add(file)
                }
            }
        }
    }
}
