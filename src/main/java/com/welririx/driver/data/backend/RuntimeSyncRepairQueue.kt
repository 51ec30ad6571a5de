/*
 * Sends GPS track points for active service orders to the backend and keeps failed or deferred
 * points in a repair queue that is replayed in order. A new point is uploaded at once only when
 * the order's network is not weak and no earlier point of the same order is queued; otherwise it
 * is stored as a task with a retry time. Draining takes the driver's queued points, sorts them per
 * order, and uploads the due ones until an order hits its first unsent point. Every upload runs
 * under one shared mutex: success removes the task, and failure raises its attempt count and
 * schedules a backoff. Tasks convert to and from a JSON object that holds them as an array.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.NetworkCondition
import com.welririx.driver.app.currentEpochMillis
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON key of the task array, shared by the encoder and the decoder so a written list can be read
 * back.
 */
private const val KEY_RUNTIME_SYNC_REPAIR_TASKS = "tasks"
private const val RUNTIME_SYNC_REPAIR_PREFS_NAME = "thw_driver_runtime_sync_repair_queue"
/**
 * Top-level lock shared by the live upload path and the drain path, so their network calls never
 * overlap.
 */
private val runtimeTrackUploadMutex = Mutex()

/**
 * Keeps only this driver's track-point tasks and groups them by the pair of order number and
 * backend order id. Groups are ordered by their earliest creation time, and each group is then
 * sorted internally, so one order's points come out together and in sequence.
 */
fun orderedRuntimeTrackRepairTasks(
    tasks: List<RuntimeSyncRepairTask>,
    driverId: Long
): List<RuntimeSyncRepairTask> =
    tasks
        .filter { task ->
            task.driverId == driverId &&
                task.type == RuntimeSyncRepairTaskType.UploadTrackPoint
        }
        .groupBy { task -> task.orderNo to task.backendOrderId }
        .values
        .sortedBy { group -> group.minOfOrNull(RuntimeSyncRepairTask::createdAtEpochMillis) ?: Long.MAX_VALUE }
        .flatMap { group ->
            group.sortedWith(
                Comparator { left, right ->
                    when {
                        // Points without an index go before indexed ones; for example, indices 3,
                        // null, 1 sort as null, 1, 3.
                        left.trackPointIndex == null && right.trackPointIndex != null -> -1
                        left.trackPointIndex != null && right.trackPointIndex == null -> 1
                        left.trackPointIndex != null && right.trackPointIndex != null -> {
                            compareValues(left.trackPointIndex, right.trackPointIndex)
                        }
                        else -> compareValuesBy(
                            left,
                            right,
                            RuntimeSyncRepairTask::createdAtEpochMillis,
                            RuntimeSyncRepairTask::id
                        )
                    }
                }
            )
        }

/**
 * Returns true only when the point reached the backend during this call. It returns false when no
 * task can be built, when the point is queued instead of sent, or when the upload fails, which
 * queues the point for a retry.
 */
suspend fun uploadRuntimeTrackPointWithRecovery(
    environment: AppEnvironment,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    order: ActiveServiceOrder,
    coordinate: DriverMapCoordinate,
    trackPointIndex: Int? = null,
    clientTimestampEpochMillis: Long? = null
): Boolean {
    // Null when the order has no backend id or the account has no driver id; in that case nothing
    // is queued.
    val task = buildRuntimeTrackRepairTask(
        order = order,
        driverId = account.driverId,
        coordinate = coordinate,
        trackPointIndex = trackPointIndex,
        clientTimestampEpochMillis = clientTimestampEpochMillis
    ) ?: return false
    // Any queued track task for the same order means earlier points are still unsent, and sending
    // this one now would overtake them.
    val hasExistingTrackTask = runtimeSyncRepairRepository.snapshot().any { existing ->
        existing.driverId == task.driverId &&
            existing.orderNo == task.orderNo &&
            existing.backendOrderId == task.backendOrderId &&
            existing.type == RuntimeSyncRepairTaskType.UploadTrackPoint
    }
    // A weak network or an unsent predecessor both lead to queuing the point instead of uploading
    // it.
    if (order.networkCondition == NetworkCondition.Weak || hasExistingTrackTask) {
        // When the point has an index, its id is derived from that index, so queuing the same
        // point again reuses the same task id.
        runtimeSyncRepairRepository.upsert(
            task.copy(
                lastErrorMessage = if (order.networkCondition == NetworkCondition.Weak) {
                    "网络较弱，已转入待更新队列"
                } else {
                    "等待前序轨迹点上传"
                },
                nextRetryAtEpochMillis = if (order.networkCondition == NetworkCondition.Weak) {
                    // A new task has attemptCount 0, so a weak network defers it by 15 s.
                    currentEpochMillis() + runtimeRepairRetryDelayMillis(task.attemptCount)
                } else {
                    // Due at once, so the next drain sends it right after the points queued ahead
                    // of it.
                    currentEpochMillis()
                },
                updatedAtEpochMillis = currentEpochMillis()
            )
        )
        return false
    }
    return uploadRuntimeTrackPointTask(
        environment = environment,
        account = account,
        backendRepository = backendRepository,
        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
        task = task
    )
}

/**
 * Replays the driver's queued track points, oldest order first, and leaves each order untouched
 * from its first unsent point onward.
 */
suspend fun drainRuntimeTrackRepairQueue(
    environment: AppEnvironment,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository
) {
    // Without a driver id there is nothing to match tasks against, so the drain does nothing.
    val driverId = account.driverId ?: return
    // One clock reading serves the whole pass, so every due check uses the same moment.
    val now = currentEpochMillis()
    // Once a point of an order is not sent, its later points wait so they stay in sequence.
    val blockedOrders = mutableSetOf<Pair<String, Long>>()
    // Works on a single snapshot, so tasks queued while the pass is running wait for the next
    // drain.
    orderedRuntimeTrackRepairTasks(runtimeSyncRepairRepository.snapshot(), driverId)
        .forEach { task ->
            val orderKey = task.orderNo to task.backendOrderId
            if (orderKey in blockedOrders) return@forEach
            // A task that is not yet due also blocks its order. For example, if index 1 is due in
            // 30 s and index 2 is due now, index 2 waits as well.
            if (!task.isReadyToRetry(now)) {
                blockedOrders.add(orderKey)
                return@forEach
            }
            val uploaded = uploadRuntimeTrackPointTask(
                environment = environment,
                account = account,
                backendRepository = backendRepository,
                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                task = task
            )
            // A failed upload has already been rescheduled by the callee; marking the order
            // blocked keeps its later points from passing it.
            if (!uploaded) {
                blockedOrders.add(orderKey)
            }
        }
}

private fun RuntimeSyncRepairTask.isReadyToRetry(
    now: Long
): Boolean = nextRetryAtEpochMillis <= now

/**
 * Uploads one task and keeps the queue in step with the result. On the early returns below, the
 * repository is left unchanged.
 */
private suspend fun uploadRuntimeTrackPointTask(
    environment: AppEnvironment,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    task: RuntimeSyncRepairTask
): Boolean {
    if (
        task.type != RuntimeSyncRepairTaskType.UploadTrackPoint ||
        environment.mockBackendEnabled ||
        !account.isLoggedIn ||
        account.driverId == null
    ) {
        return false
    }
    // A task lacking either coordinate returns false and stays in the queue as it is.
    val longitude = task.longitude ?: return false
    val latitude = task.latitude ?: return false
    // The lock is held across the network call, so a second caller waits until the first upload
    // has finished.
    return runtimeTrackUploadMutex.withLock {
        runCatching {
            backendRepository.uploadRealtimeTrack(
                account = account,
                orderId = task.backendOrderId,
                coordinate = DriverMapCoordinate(
                    latitude = latitude,
                    longitude = longitude
                ),
                clientTimestampEpochMillis = task.clientTimestampEpochMillis,
                trackPointIndex = task.trackPointIndex
            )
        }.onSuccess {
            // Removal by id clears the queued copy; on the live path the task may never have been
            // queued.
            runtimeSyncRepairRepository.remove(task.id)
        }.onFailure { error ->
            val now = currentEpochMillis()
            // The backoff uses the new attempt count. For example, a first failure (0 to 1) waits
            // 15 s, and a third failure (2 to 3) waits 60 s.
            val nextRetryAt = now + runtimeRepairRetryDelayMillis(task.attemptCount + 1)
            // Writes the task back with its new count, error text and retry time; on the live path
            // this is the step that first puts the point into the queue.
            runtimeSyncRepairRepository.upsert(
                task.copy(
                    attemptCount = task.attemptCount + 1,
                    lastErrorMessage = error.message ?: "行程记录更新失败",
                    nextRetryAtEpochMillis = nextRetryAt,
                    updatedAtEpochMillis = now
                )
            )
        }.isSuccess
    }
}

private fun buildRuntimeTrackRepairTask(
    order: ActiveServiceOrder,
    driverId: Long?,
    coordinate: DriverMapCoordinate,
    trackPointIndex: Int?,
    clientTimestampEpochMillis: Long?
): RuntimeSyncRepairTask? {
    val backendOrderId = order.backendOrderId ?: return null
    val finalDriverId = driverId ?: return null
    val now = currentEpochMillis()
    // Indexed points get an id made of the order number and the index, so the same point sent
    // twice maps to one id. Points without an index get a timestamp and a random UUID, which makes
    // each id unique.
    val ledgerTaskId = trackPointIndex?.let { index -> "track_${order.orderNo}_ledger_$index" }
    return RuntimeSyncRepairTask(
        id = ledgerTaskId ?: "track_${order.orderNo}_${now}_${UUID.randomUUID()}",
        driverId = finalDriverId,
        orderNo = order.orderNo,
        backendOrderId = backendOrderId,
        type = RuntimeSyncRepairTaskType.UploadTrackPoint,
        longitude = coordinate.longitude,
        latitude = coordinate.latitude,
        trackPointIndex = trackPointIndex,
        clientTimestampEpochMillis = clientTimestampEpochMillis,
        createdAtEpochMillis = now,
        updatedAtEpochMillis = now
    )
}

/**
 * Returns null when the key is absent or holds JSON null, whereas optDouble alone would return
 * NaN.
 */
private fun JSONObject.optNullableDouble(
    key: String
): Double? = if (has(key) && !isNull(key)) optDouble(key) else null

/**
 * Returns null when the key is absent or holds JSON null, whereas optInt alone would return 0.
 */
private fun JSONObject.optNullableInt(
    key: String
): Int? = if (has(key) && !isNull(key)) optInt(key) else null

/**
 * Null or blank input yields an empty list, and any parse exception discards the whole list rather
 * than only the broken entry.
 */
internal fun decodeRuntimeSyncRepairTasks(rawJson: String?): List<RuntimeSyncRepairTask> {
    if (rawJson.isNullOrBlank()) return emptyList()
    return runCatching {
        val payload = JSONObject(rawJson)
        // A payload without the tasks array decodes as an empty list.
        val items = payload.optJSONArray(KEY_RUNTIME_SYNC_REPAIR_TASKS) ?: JSONArray()
        buildList {
            for (index in 0 until items.length()) {
                val task = items.optJSONObject(index) ?: continue
                val id = task.optString("id")
                val driverId = task.optLong("driverId")
                val backendOrderId = task.optLong("backendOrderId")
                // Entries with a blank id or a driver or backend order id of zero or less are
                // dropped, because the queue logic keys on these values.
                if (id.isBlank() || driverId <= 0L || backendOrderId <= 0L) continue
                // An unknown type name falls back to UploadTrackPoint. A missing or zero retry
                // time becomes the current time, which makes the task due at once. A missing
                // creation time falls back to the update time and then to the current time, which
                // keeps the drain sort stable.
                add(
                    RuntimeSyncRepairTask(
                        id = id,
                        driverId = driverId,
                        orderNo = task.optString("orderNo"),
                        backendOrderId = backendOrderId,
                        type = RuntimeSyncRepairTaskType.entries.firstOrNull { candidate ->
                            candidate.name == task.optString("type")
                        } ?: RuntimeSyncRepairTaskType.UploadTrackPoint,
                        orderStatus = task.optNullableLong("orderStatus"),
                        amountYuan = task.optNullableDouble("amountYuan"),
                        mileageKm = task.optNullableDouble("mileageKm"),
                        waitingMinutes = task.optNullableInt("waitingMinutes"),
                        startedAtEpochMillis = task.optNullableLong("startedAtEpochMillis"),
                        endedAtEpochMillis = task.optNullableLong("endedAtEpochMillis"),
                        gaodeTerminalId = task.optString("gaodeTerminalId").takeIf { it.isNotBlank() },
                        gaodeTrackId = task.optString("gaodeTrackId").takeIf { it.isNotBlank() },
                        audioUrl = task.optString("audioUrl").takeIf { it.isNotBlank() },
                        destinationCoordinate = task.optString("destinationCoordinate").takeIf { it.isNotBlank() },
                        destinationAddress = task.optString("destinationAddress").takeIf { it.isNotBlank() },
                        longitude = task.optNullableDouble("longitude"),
                        latitude = task.optNullableDouble("latitude"),
                        trackPointIndex = task.optNullableInt("trackPointIndex"),
                        clientTimestampEpochMillis = task.optNullableLong("clientTimestampEpochMillis"),
                        attemptCount = task.optInt("attemptCount"),
                        lastErrorMessage = task.optString("lastErrorMessage").takeIf { it.isNotBlank() },
                        nextRetryAtEpochMillis = task.optLong("nextRetryAtEpochMillis").takeIf { it > 0L }
                            ?: currentEpochMillis(),
                        createdAtEpochMillis = task.optLong("createdAtEpochMillis").takeIf { it > 0L }
                            ?: task.optLong("updatedAtEpochMillis").takeIf { it > 0L }
                            ?: currentEpochMillis(),
                        updatedAtEpochMillis = task.optLong("updatedAtEpochMillis")
                    )
                )
            }
        }
    }.getOrDefault(emptyList())
}

/**
 * Writes each task as one object in the tasks array, in list order, using the same keys that the
 * decoder reads.
 */
internal fun encodeRuntimeSyncRepairTasks(tasks: List<RuntimeSyncRepairTask>): String =
    JSONObject().apply {
        put(
            KEY_RUNTIME_SYNC_REPAIR_TASKS,
            JSONArray().apply {
                tasks.forEach { task ->
                    put(
                        JSONObject().apply {
                            put("id", task.id)
                            put("driverId", task.driverId)
                            put("orderNo", task.orderNo)
                            put("backendOrderId", task.backendOrderId)
                            put("type", task.type.name)
                            // JSONObject.put with a null value stores no mapping, so null fields
                            // are simply absent and decode back to null through the has checks.
                            put("orderStatus", task.orderStatus)
                            put("amountYuan", task.amountYuan)
                            put("mileageKm", task.mileageKm)
                            put("waitingMinutes", task.waitingMinutes)
                            put("startedAtEpochMillis", task.startedAtEpochMillis)
                            put("endedAtEpochMillis", task.endedAtEpochMillis)
                            put("gaodeTerminalId", task.gaodeTerminalId)
                            put("gaodeTrackId", task.gaodeTrackId)
                            put("audioUrl", task.audioUrl)
                            put("destinationCoordinate", task.destinationCoordinate)
                            put("destinationAddress", task.destinationAddress)
                            put("longitude", task.longitude)
                            put("latitude", task.latitude)
                            put("trackPointIndex", task.trackPointIndex)
                            put("clientTimestampEpochMillis", task.clientTimestampEpochMillis)
                            put("attemptCount", task.attemptCount)
                            put("lastErrorMessage", task.lastErrorMessage)
                            // Saving the retry time keeps a task's backoff in place after it has
                            // been decoded again.
                            put("nextRetryAtEpochMillis", task.nextRetryAtEpochMillis)
                            put("createdAtEpochMillis", task.createdAtEpochMillis)
                            put("updatedAtEpochMillis", task.updatedAtEpochMillis)
                        }
                    )
                }
            }
        )
    }.toString()

/**
 * Maps an attempt count to a wait time: 1 or less gives 15 s, then 30 s, 60 s, 120 s and 300 s for
 * counts 2 to 5, and 600 s for every count above 5.
 */
private fun runtimeRepairRetryDelayMillis(
    attemptCount: Int
): Long = when {
    attemptCount <= 1 -> 15_000L
    attemptCount == 2 -> 30_000L
    attemptCount == 3 -> 60_000L
    attemptCount == 4 -> 120_000L
    attemptCount == 5 -> 300_000L
    else -> 600_000L
}
