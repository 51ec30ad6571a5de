/*
 * Turns settlement repair tasks into a JSON string and parses them back, so a queue of pending
 * settlement steps can be stored as text. Encoding puts every task into one array under a single
 * root key. Decoding reads that array entry by entry and rebuilds each task, filling defaults for
 * missing fields. Optional fields round-trip as absent keys: a null is dropped on write, and a
 * blank string reads back as null. Decoding never throws; input it cannot parse yields an empty
 * list.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.currentEpochMillis
import org.json.JSONArray
import org.json.JSONObject

private const val SETTLEMENT_REPAIR_PREFS_NAME = "thw_driver_settlement_repair_queue"

/**
 * Root key of the JSON object. Encode and decode must agree on it; otherwise every stored queue
 * reads back as an empty list.
 */
private const val KEY_SETTLEMENT_REPAIR_TASKS = "tasks"

/**
 * Produces {"tasks":[...]} with one object per task, in list order. Enums are stored by constant
 * name so that decode can match them by name equality.
 */
internal fun encodeSettlementRepairTasks(tasks: List<SettlementRepairTask>): String = JSONObject().apply {
    put(
        KEY_SETTLEMENT_REPAIR_TASKS,
        JSONArray().apply {
            tasks.forEach { task ->
                put(
                    JSONObject().apply {
                        put("id", task.id)
                        put("driverId", task.driverId)
                        put("orderNo", task.orderNo)
                        put("backendOrderId", task.backendOrderId)
                        put("amountYuan", task.amountYuan)
                        put("mileageKm", task.mileageKm)
                        put("waitingMinutes", task.waitingMinutes)
                        put("endedAtEpochMillis", task.endedAtEpochMillis)
                        // For the nullable fields, org.json removes the key when the value is
                        // null, so such fields are simply missing from the output.
                        put("gaodeTerminalId", task.gaodeTerminalId)
                        put("gaodeTrackId", task.gaodeTrackId)
                        put("destinationCoordinate", task.destinationCoordinate)
                        put("destinationAddress", task.destinationAddress)
                        put("audioFileName", task.audioFileName)
                        put("uploadedAudioUrl", task.uploadedAudioUrl)
                        put("collectionMethod", task.collectionMethod.name)
                        // A null channel is left out rather than written, which matches the blank
                        // check in decode.
                        put("collectionQrChannel", task.collectionQrChannel?.name)
                        put("needsAudioUpload", task.needsAudioUpload)
                        put("needsSettlementUpdate", task.needsSettlementUpdate)
                        put("needsSettlementPatch", task.needsSettlementPatch)
                        put("needsCompleteUpdate", task.needsCompleteUpdate)
                        put("attemptCount", task.attemptCount)
                        put("lastErrorMessage", task.lastErrorMessage)
                        put("nextRetryAtEpochMillis", task.nextRetryAtEpochMillis)
                        put("updatedAtEpochMillis", task.updatedAtEpochMillis)
                    }
                )
            }
        }
    )
}.toString()

/**
 * Rebuilds tasks in stored order. Numeric and boolean fields missing from an entry take org.json
 * defaults: 0 for ints and longs, NaN for doubles, false for booleans.
 */
internal fun decodeSettlementRepairTasks(raw: String?): List<SettlementRepairTask> {
    if (raw.isNullOrBlank()) {
        return emptyList()
    }
    // Any parse failure, such as malformed JSON or a root that is not an object, discards the
    // whole queue rather than returning a partial list.
    return runCatching {
        val root = JSONObject(raw)
        // A missing or non-array tasks value is treated as an empty array.
        val tasks = root.optJSONArray(KEY_SETTLEMENT_REPAIR_TASKS) ?: JSONArray()
        buildList {
            for (index in 0 until tasks.length()) {
                // Entries without an id or a positive backend order id are skipped.
                val item = tasks.optJSONObject(index) ?: continue
                val id = item.optString("id").takeIf { it.isNotBlank() } ?: continue
                // Example: an entry with backendOrderId 0, or with no such key (optLong then gives
                // 0), is dropped.
                val backendOrderId = item.optLong("backendOrderId").takeIf { it > 0 } ?: continue
                // Optional strings come back null when their key is absent or blank. A missing or
                // non-positive nextRetryAtEpochMillis is replaced with the current time at decode.
                add(
                    SettlementRepairTask(
                        id = id,
                        driverId = item.optLong("driverId"),
                        orderNo = item.optString("orderNo"),
                        backendOrderId = backendOrderId,
                        amountYuan = item.optDouble("amountYuan"),
                        mileageKm = item.optDouble("mileageKm"),
                        waitingMinutes = item.optInt("waitingMinutes"),
                        endedAtEpochMillis = item.optLong("endedAtEpochMillis"),
                        gaodeTerminalId = item.optString("gaodeTerminalId").takeIf { it.isNotBlank() },
                        gaodeTrackId = item.optString("gaodeTrackId").takeIf { it.isNotBlank() },
                        destinationCoordinate = item.optString("destinationCoordinate").takeIf { it.isNotBlank() },
                        destinationAddress = item.optString("destinationAddress").takeIf { it.isNotBlank() },
                        audioFileName = item.optString("audioFileName").takeIf { it.isNotBlank() },
                        uploadedAudioUrl = item.optString("uploadedAudioUrl").takeIf { it.isNotBlank() },
                        collectionMethod = SettlementCollectionMethod.entries.firstOrNull {
                            // A missing or unrecognised method name falls back to Qr. An unknown
                            // QR channel name, by contrast, becomes null.
                            it.name == item.optString("collectionMethod")
                        } ?: SettlementCollectionMethod.Qr,
                        collectionQrChannel = item.optString("collectionQrChannel").takeIf { it.isNotBlank() }?.let { name ->
                            SettlementQrChannel.entries.firstOrNull { it.name == name }
                        },
                        needsAudioUpload = item.optBoolean("needsAudioUpload"),
                        needsSettlementUpdate = item.optBoolean("needsSettlementUpdate"),
                        needsSettlementPatch = item.optBoolean("needsSettlementPatch"),
                        needsCompleteUpdate = item.optBoolean("needsCompleteUpdate"),
                        attemptCount = item.optInt("attemptCount"),
                        lastErrorMessage = item.optString("lastErrorMessage").takeIf { it.isNotBlank() },
                        nextRetryAtEpochMillis = item.optLong("nextRetryAtEpochMillis").takeIf { it > 0 }
                            ?: currentEpochMillis(),
                        updatedAtEpochMillis = item.optLong("updatedAtEpochMillis")
                    )
                )
            }
        }
    }.getOrDefault(emptyList())
}
