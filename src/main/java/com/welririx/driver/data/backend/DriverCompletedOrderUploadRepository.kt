/*
 * Keeps a persisted queue of completed-order archive uploads and builds each queued payload from a
 * finished local order. enqueueCompletedOrder turns an order into a task through
 * toCompletedOrderUploadTask. That task's JSON comes from toCompletedOrderPayloadJson, which
 * combines durations, the mileage split, cleaned and time-stamped track points, a recording
 * remark, a template snapshot and fee fields. enqueue, flush and removeTask all rewrite one shared
 * snapshot under the instance lock and persist it after each change. flush sends due tasks oldest
 * first, in batches, through the uploader; it drops them on success and on failure schedules
 * retries with growing delays.
 */
package com.welririx.driver.data.backend

import android.content.Context
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.welririx.driver.app.waitingDurationMillisAt
import com.welririx.driver.data.audio.DriverRecordingStatus
import com.welririx.driver.data.audio.archivedSegmentFileNames
import com.welririx.driver.pricing.domain.AdditionalCharge
import com.welririx.driver.pricing.domain.BillingBreakdownItem
import com.welririx.driver.pricing.domain.BillingResult
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.effectiveWeatherMultiplier
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class DriverCompletedOrderUploadRepository(
    context: Context,
    private val storage: CompletedOrderUploadQueueStorage,
    private val environment: AppEnvironment,
    private val authTokenProvider: () -> String? = {
        AppSessionStorage.restoreAuthToken(context.applicationContext)
    },
    private val uploader: CompletedOrderBatchUploader =
        if (environment.mockBackendEnabled || environment.backendMode == BackendMode.Mock) {
            // The mock uploader is chosen when either the mock flag is set or the backend mode is
            // Mock; otherwise HTTP uploads reuse the same token provider.
            MockCompletedOrderBatchUploader()
        } else {
            HttpCompletedOrderBatchUploader(environment, authTokenProvider)
        },
    private val nowProvider: () -> Long = { currentEpochMillis() },
) {
    // Loaded once at construction. Later reads come from memory, and storage is only written back.
    private var snapshot: CompletedOrderUploadQueueSnapshot = storage.restore()

    // Returns the snapshot re-sorted by normalize, newest update first.
    fun snapshot(): CompletedOrderUploadQueueSnapshot = snapshot.normalize()

    @Synchronized
    fun enqueue(task: CompletedOrderUploadTask): CompletedOrderUploadQueueSnapshot {
        // A single timestamp is used for both fields so the replaced task is due at once and sorts
        // as just updated.
        val now = nowProvider()
        // Removes any pending task with the same id or the same order number before adding the new
        // one, so re-enqueueing an order replaces its earlier upload instead of duplicating it.
        // The task's attemptCount and createdAt are kept as passed in.
        snapshot =
            snapshot
                .copy(
                    pendingTasks =
                        snapshot.pendingTasks
                            .filterNot { candidate ->
                                candidate.id == task.id || candidate.orderNo == task.orderNo
                            }
                            .plus(
                                task.copy(
                                    nextRetryAtEpochMillis = now,
                                    updatedAtEpochMillis = now,
                                ),
                            ),
                )
                .normalize()
        persistSnapshot()
        return snapshot
    }

    // Convenience path that builds the task from a finished order and enqueues it. nowProvider
    // supplies both the default settle time and the task timestamps.
    fun enqueueCompletedOrder(
        order: ActiveServiceOrder,
        driverAccount: DriverAccount,
        routeCoordinates: List<DriverMapCoordinate>,
        recordingState: DriverRecordingState,
        settledAtEpochMillis: Long = nowProvider(),
        collectionMethod: SettlementCollectionMethod,
        collectionQrChannel: SettlementQrChannel?,
        payloadSummary: String,
        orderLifecycleTraceJson: String? = null,
        serviceAutoMeterState: ServiceAutoMeterState? = null,
    ): CompletedOrderUploadQueueSnapshot =
        enqueue(
            task =
                order.toCompletedOrderUploadTask(
                    driverAccount = driverAccount,
                    routeCoordinates = routeCoordinates,
                    recordingState = recordingState,
                    settledAtEpochMillis = settledAtEpochMillis,
                    collectionMethod = collectionMethod,
                    collectionQrChannel = collectionQrChannel,
                    payloadSummary = payloadSummary,
                    orderLifecycleTraceJson = orderLifecycleTraceJson,
                    serviceAutoMeterState = serviceAutoMeterState,
                    nowEpochMillis = nowProvider(),
                ),
        )

    // Runs on the IO dispatcher. It uploads due tasks batch by batch until none are due, or stops
    // at the first failed batch. With force set, retry times are ignored and every pending task is
    // eligible.
    suspend fun flush(force: Boolean = false): CompletedOrderUploadQueueSnapshot =
        withContext(Dispatchers.IO) {
            val now = nowProvider()
            // The attempt time is recorded and persisted before any network call, so it is stored
            // even if the upload then fails.
            synchronized(this@DriverCompletedOrderUploadRepository) {
                snapshot = snapshot.copy(lastAttemptEpochMillis = now).normalize()
                persistSnapshot()
            }

            // Upload order is oldest created first, independent of the newest-updated order kept
            // in the snapshot.
            var queue = snapshot.pendingTasks.sortedBy(CompletedOrderUploadTask::createdAtEpochMillis)
            while (queue.isNotEmpty()) {
                // At most 20 due tasks are uploaded per batch.
                val batch =
                    queue
                        .filter { task ->
                            force || task.nextRetryAtEpochMillis <= now
                        }
                        .take(20)
                // Pending tasks may remain here; they are simply not due yet. Only the attempt
                // time is refreshed.
                if (batch.isEmpty()) {
                    synchronized(this@DriverCompletedOrderUploadRepository) {
                        snapshot =
                            snapshot.copy(
                                pendingTasks = snapshot.pendingTasks,
                                lastAttemptEpochMillis = now,
                            ).normalize()
                        persistSnapshot()
                    }
                    return@withContext snapshot
                }

                try {
                    // The upload runs outside the lock, so enqueue or removeTask can change the
                    // snapshot while the request is in flight.
                    uploader.uploadBatch(batch.map(CompletedOrderUploadTask::payloadJson))
                } catch (error: Throwable) {
                    // Each task in the failed batch gets one more attempt and a retry time from
                    // the backoff table. For example, a second failure at time T sets nextRetry to
                    // T + 30,000 ms. Tasks outside the batch are left unchanged.
                    val failureAt = nowProvider()
                    val batchIds = batch.mapTo(mutableSetOf(), CompletedOrderUploadTask::id)
                    queue =
                        queue.map { task ->
                            if (task.id !in batchIds) return@map task
                            val attemptCount = task.attemptCount + 1
                            task.copy(
                                attemptCount = attemptCount,
                                lastErrorMessage = error.message ?: "订单归档上传失败",
                                nextRetryAtEpochMillis = failureAt + uploadRetryDelayMillis(attemptCount),
                                updatedAtEpochMillis = failureAt,
                            )
                        }
                    // Only snapshot tasks still equal to a batch copy are updated. A task replaced
                    // by enqueue during the upload no longer matches and keeps its new values.
                    synchronized(this@DriverCompletedOrderUploadRepository) {
                        snapshot =
                            snapshot.copy(
                                pendingTasks =
                                    snapshot.pendingTasks.map { task ->
                                        if (task in batch) queue.first { it.id == task.id } else task
                                    },
                                lastAttemptEpochMillis = failureAt,
                            ).normalize()
                        persistSnapshot()
                    }
                    // A failure ends the whole flush; later batches wait for the next call.
                    return@withContext snapshot
                }

                // On success the batch leaves both the local queue and the snapshot, and the loop
                // continues with the remaining due tasks.
                val successAt = nowProvider()
                val batchIds = batch.mapTo(mutableSetOf(), CompletedOrderUploadTask::id)
                queue = queue.filterNot { task -> task.id in batchIds }
                synchronized(this@DriverCompletedOrderUploadRepository) {
                    snapshot =
                        snapshot.copy(
                            pendingTasks = snapshot.pendingTasks.filterNot { task -> task in batch },
                            lastSuccessfulUploadEpochMillis = successAt,
                            lastAttemptEpochMillis = successAt,
                        ).normalize()
                    persistSnapshot()
                }
            }
            // Reached only when every queued task has been uploaded.
            snapshot
        }

    // All callers hold the instance lock when they call this, so storage always receives a
    // complete snapshot.
    private fun persistSnapshot() {
        storage.persist(snapshot)
    }

    // Applied after every mutation: the stored and returned order is most recently updated first.
    private fun CompletedOrderUploadQueueSnapshot.normalize(): CompletedOrderUploadQueueSnapshot =
        copy(
            pendingTasks = pendingTasks.sortedByDescending(CompletedOrderUploadTask::updatedAtEpochMillis),
        )

    /**
     * Drops the order's queued archive upload, once the backend already holds the completed
     * order. The queue on this device is the signed-in driver's, so the driver id does not narrow
     * it further.
     */
    @Synchronized
    fun removeTask(
        @Suppress("UNUSED_PARAMETER") actorDriverId: Long,
        orderNo: String,
    ): CompletedOrderUploadQueueSnapshot {
        snapshot = snapshot.copy(pendingTasks = snapshot.pendingTasks.filterNot { it.orderNo == orderNo }).normalize()
        persistSnapshot()
        return snapshot
    }
}

/**
 * 计算完工服务时长（分钟）：有服务开始时间时取持久化时长与扣除服务后等待的实际时长中较大者。
 */
fun resolveCompletedOrderServiceDurationMinutes(
    persistedMinutes: Int,
    serviceStartedAtEpochMillis: Long?,
    settledAtEpochMillis: Long,
    waitingMillisAfterServiceStart: Long = 0L
): Int {
    // Negative persisted minutes count as zero. Without a service start time, the persisted value
    // is the result.
    val persistedSeconds = persistedMinutes.coerceAtLeast(0) * 60L
    if (serviceStartedAtEpochMillis == null) {
        return (persistedSeconds / 60).toInt()
    }
    // Waiting after the service start is subtracted, and the result is floored at zero. Example:
    // persisted 30 min, settled 45 min after the start with 5 min of waiting gives 2,400 s. Then
    // max(1,800, 2,400) / 60 = 40 minutes, with the division rounding down.
    val elapsedSeconds = (
        settledAtEpochMillis - serviceStartedAtEpochMillis - waitingMillisAfterServiceStart.coerceAtLeast(0L)
        ).coerceAtLeast(0L) / 1000L
    return (max(persistedSeconds, elapsedSeconds) / 60).toInt()
}

/**
 * 把本地订单收口成统一的已完成订单上传队列项。
 * 任务主键固定为 completed_ 加订单号，上传载荷在这里一次生成。
 */
fun ActiveServiceOrder.toCompletedOrderUploadTask(
    driverAccount: DriverAccount,
    routeCoordinates: List<DriverMapCoordinate>,
    recordingState: DriverRecordingState,
    settledAtEpochMillis: Long = currentEpochMillis(),
    collectionMethod: SettlementCollectionMethod,
    collectionQrChannel: SettlementQrChannel?,
    payloadSummary: String,
    orderLifecycleTraceJson: String? = null,
    serviceAutoMeterState: ServiceAutoMeterState? = null,
    nowEpochMillis: Long = currentEpochMillis()
): CompletedOrderUploadTask {
    val taskId = "completed_$orderNo"
    val payloadJson = toCompletedOrderPayloadJson(
        driverAccount = driverAccount,
        routeCoordinates = routeCoordinates,
        recordingState = recordingState,
        settledAtEpochMillis = settledAtEpochMillis,
        collectionMethod = collectionMethod,
        collectionQrChannel = collectionQrChannel,
        payloadSummary = payloadSummary,
        orderLifecycleTraceJson = orderLifecycleTraceJson,
        serviceAutoMeterState = serviceAutoMeterState
    ).toString()
    // All three timestamps take nowEpochMillis, so the task is due immediately and its creation
    // time fixes its place in flush order. The payload string is built here, so retries resend
    // exactly this JSON.
    return CompletedOrderUploadTask(
        id = taskId,
        orderNo = orderNo,
        payloadSummary = payloadSummary,
        payloadJson = payloadJson,
        nextRetryAtEpochMillis = nowEpochMillis,
        createdAtEpochMillis = nowEpochMillis,
        updatedAtEpochMillis = nowEpochMillis
    )
}

/**
 * 把本地订单、计费模板和轨迹采样收口成统一完工快照。
 * 线上档案、自动计程计费明细和精确轨迹都从这里统一落地。
 */
private fun ActiveServiceOrder.toCompletedOrderPayloadJson(
    driverAccount: DriverAccount,
    routeCoordinates: List<DriverMapCoordinate>,
    recordingState: DriverRecordingState,
    settledAtEpochMillis: Long,
    collectionMethod: SettlementCollectionMethod,
    collectionQrChannel: SettlementQrChannel?,
    payloadSummary: String,
    orderLifecycleTraceJson: String?,
    serviceAutoMeterState: ServiceAutoMeterState?
): JSONObject {
    // Waiting that had already accrued when service began is taken off the total. For example, 12
    // min total with 4 min before the start leaves 8 min to subtract from the service time.
    val rawWaitingMillis = waitingDurationMillisAt(settledAtEpochMillis)
    val persistedWaitingMillisBeforeService = waitingMillisAtServiceStart
    val waitingMillisAfterService = (rawWaitingMillis - persistedWaitingMillisBeforeService).coerceAtLeast(0L)
    val serviceDurationMinutes = resolveCompletedOrderServiceDurationMinutes(
        persistedMinutes = runtimeContext.serviceDurationMinutes,
        serviceStartedAtEpochMillis = serviceStartedAtEpochMillis,
        settledAtEpochMillis = settledAtEpochMillis,
        waitingMillisAfterServiceStart = waitingMillisAfterService
    )
    // Consecutive duplicate points are removed before jump filtering. The compacted list, not the
    // sanitized one, also supplies the start and end coordinates further down.
    val compactCoordinates = routeCoordinates.compactArchiveTrackCoordinates()
    val trackPoints = compactCoordinates.sanitizeArchiveTrackCoordinates().toArchiveTrackPoints(
        serviceStartedAtEpochMillis = serviceStartedAtEpochMillis,
        settledAtEpochMillis = settledAtEpochMillis,
        serviceDurationMinutes = serviceDurationMinutes
    )
    // Never blank, so the joined remark always contains at least this text.
    val recordingRemark = buildRecordingArchiveRemark(
        orderNo = orderNo,
        recordingEnabled = recordingEnabled,
        recordingState = recordingState
    )
    val remark = listOf(customerName.takeIf { it.isNotBlank() }, payloadSummary.takeIf { it.isNotBlank() }, recordingRemark)
        .filterNotNull()
        .joinToString(" · ")
        .ifBlank { null }
    // Fallback chain for the creation time: order-number timestamp, then arrival, then service
    // start, then settle time minus the service duration floored at zero. For example, a settle
    // time of 10,000,000 ms with 40 minutes gives 7,600,000 ms.
    val createdAtEpochMillis = orderNo.toEpochMillisFromOrderNo()
        ?: arrivedAtEpochMillis
        ?: serviceStartedAtEpochMillis
        ?: (settledAtEpochMillis - serviceDurationMinutes * 60_000L).coerceAtLeast(0L)
    // A meter state recorded for a different order is ignored, and the full distance is then
    // treated as GPS mileage.
    val mileageBreakdown = resolveCompletedOrderMileageBreakdown(
        totalDistanceKm = runtimeContext.traveledDistanceKm,
        meterState = serviceAutoMeterState?.takeIf { it.orderNo == orderNo }
    )
    // Kilometre fields are rounded half-up, the total to two decimals and the split parts to
    // three.
    val runtimeSnapshotJson = JSONObject().apply {
        put("pricingSource", "driver")
        put("orderNo", orderNo)
        put("serviceStartedAtEpochMillis", serviceStartedAtEpochMillis)
        put("settledAtEpochMillis", settledAtEpochMillis)
        put("completedAtEpochMillis", settledAtEpochMillis)
        put("serviceDurationMinutes", serviceDurationMinutes)
        put("waitingDurationMinutes", runtimeContext.waitingDurationMinutes)
        put("mileageNum", runtimeContext.traveledDistanceKm.roundToScale(2))
        put("gpsMileageKm", (mileageBreakdown.gpsMeters / 1000.0).roundToScale(3))
        put("routeCompensationMileageKm", (mileageBreakdown.routeCompensationMeters / 1000.0).roundToScale(3))
        put("manualAdjustmentMileageKm", (mileageBreakdown.manualAdjustmentMeters / 1000.0).roundToScale(3))
        put("trackPointCount", trackPoints.size)
    }.toString()
    // Repeats the money fields of the top-level object inside a nested string for the billing
    // snapshot.
    val billingSnapshotJson = JSONObject().apply {
        put("pricingSource", "driver")
        put("orderMoney", billingResult.totalYuan.toMoneyString())
        put("payMoney", billingResult.totalYuan.toMoneyString())
        put("feiyongJson", billingResult.breakdownItems.toFeeBreakdownJson().toString())
        put("mileageCost", billingResult.resolvedAmount("里程费", runtimeContext.additionalCharges))
        put("returnAmount", billingResult.resolvedAmount("返程费", runtimeContext.additionalCharges))
        put("weatherAmount", billingResult.resolvedAmount("天气费", runtimeContext.additionalCharges))
    }.toString()
    return JSONObject().apply {
        // The backend order id is sent only when the local order already has one.
        backendOrderId?.let { put("orderId", it) }
        put("orderNo", orderNo)
        put("orderStatus", 5L)
        put("businessType", 0)
        put("templateSnapshot", billingTemplate.toTemplateSnapshotJson().toString())
        put("customerName", customerName)
        put("customerPhone", customerPhone ?: "")
        put("startAddr", pickup)
        // The destination is trimmed, but the pickup address is sent as stored.
        val endAddress = destination.trim()
        put("endAddr", endAddress)
        put("cityName", cityName)
        put("startTimeLabel", startedAtLabel)
        put("remark", remark)
        put("collectionMethod", collectionMethod.name)
        put("collectionMethodLabel", collectionMethod.label)
        collectionQrChannel?.let {
            put("collectionQrChannel", it.name)
            put("collectionQrChannelLabel", it.label)
        }
        // 起终点优先取轨迹首尾坐标（经度,纬度），缺失时回退到订单坐标
        val startCoordinate = compactCoordinates.firstOrNull()
            ?.let { "${it.longitude.roundToScale(6)},${it.latitude.roundToScale(6)}" }
            ?: pickupCoordinate
        val endCoordinate = compactCoordinates.lastOrNull()
            ?.let { "${it.longitude.roundToScale(6)},${it.latitude.roundToScale(6)}" }
            ?: destinationCoordinate
        // Each coordinate key is omitted when neither a track point nor an order coordinate
        // exists.
        startCoordinate?.let { put("startIp", it) }
        endCoordinate?.let { put("endIp", it) }
        put("mileageNum", runtimeContext.traveledDistanceKm.roundToScale(2))
        put("orderMoney", billingResult.totalYuan.toMoneyString())
        put("payMoney", billingResult.totalYuan.toMoneyString())
        put("feiyongJson", billingResult.breakdownItems.toFeeBreakdownJson().toString())
        put("waitingDurationMinutes", runtimeContext.waitingDurationMinutes)
        put("serviceDurationMinutes", serviceDurationMinutes)
        // Each fee field prefers the matching settlement breakdown rows and falls back to manual
        // charges under the same label or its aliases.
        put("parkingFee", billingResult.resolvedAmount("停车费", runtimeContext.additionalCharges))
        put(
            "tollFee",
            billingResult.resolvedAmount(
                "过路费",
                runtimeContext.additionalCharges,
                aliases = listOf("路桥费", "高速费")
            )
        )
        put(
            "refuelingFee",
            billingResult.resolvedAmount(
                "加油费",
                runtimeContext.additionalCharges,
                aliases = listOf("燃油费")
            )
        )
        // Covers charges not already reported under the labelled fee fields above.
        put(
            "otherFee",
            billingResult.otherAdditionalCharges(runtimeContext.additionalCharges)
        )
        put("mileageCost", billingResult.resolvedAmount("里程费", runtimeContext.additionalCharges))
        put("returnAmount", billingResult.resolvedAmount("返程费", runtimeContext.additionalCharges))
        put("weatherAmount", billingResult.resolvedAmount("天气费", runtimeContext.additionalCharges))
        put(
            "weatherMultiplier",
            if (runtimeContext.applyWeatherSurcharge) {
                // The effective multiplier is rounded half-up to two places, for example 1.125 to
                // 1.13. When the surcharge is off, the field is zero.
                runtimeContext.effectiveWeatherMultiplier(
                    template = billingTemplate
                ).toBigDecimal().setScale(2, java.math.RoundingMode.HALF_UP)
            } else {
                BigDecimal.ZERO
            }
        )
        put("snapshotVersion", "driver_local_v2")
        put("runtimeSnapshotJson", runtimeSnapshotJson)
        put("billingSnapshotJson", billingSnapshotJson)
        put("driverId", driverAccount.driverId)
        put("driverAppVersion", "3.0.72(30072)")
        put("driverName", driverAccount.archiveDisplayName())
        put("driverPhone", driverAccount.phoneNumber)
        put("createdAtEpochMillis", createdAtEpochMillis)
        put("serviceStartedAtEpochMillis", serviceStartedAtEpochMillis)
        put("settledAtEpochMillis", settledAtEpochMillis)
        put("completedAtEpochMillis", settledAtEpochMillis)
        // The trace is attached only when it has non-blank content.
        orderLifecycleTraceJson
            ?.takeIf { it.isNotBlank() }
            ?.let { put("orderLifecycleTraceJson", it) }
        put("replaceTrackPoints", true)
        // Track points are stamped across the service window and carry per-point and running
        // distance and duration.
        put("trackPoints", trackPoints.toTrackPointPayloadJson())
    }
}

/**
 * 车载自动计费落账版本有效时，从总里程中扣除路线补偿和手工调整得到 GPS 里程。
 */
fun resolveCompletedOrderMileageBreakdown(
    totalDistanceKm: Double,
    meterState: ServiceAutoMeterState?
): CompletedOrderMileageBreakdown {
    // Negative totals count as zero. Without a meter state, or with a ledger version of zero or
    // less, all distance is reported as GPS.
    val totalMeters = totalDistanceKm.coerceAtLeast(0.0) * 1000.0
    if (meterState == null || meterState.ledgerAlgorithmVersion <= 0) {
        return CompletedOrderMileageBreakdown(
            gpsMeters = totalMeters,
            routeCompensationMeters = 0.0,
            manualAdjustmentMeters = 0.0
        )
    }
    // Route compensation is floored at zero, but the manual adjustment is not. A negative
    // adjustment therefore raises the GPS share.
    val routeCompensationMeters = meterState.ledgerRouteCompensationDistanceMeters.coerceAtLeast(0.0)
    val manualAdjustmentMeters = meterState.ledgerManualAdjustmentMeters
    // Example: 12.5 km total, 1,500 m of compensation and 500 m of adjustment leave 10,500 m of
    // GPS distance, floored at zero.
    val gpsMeters = (totalMeters - routeCompensationMeters - manualAdjustmentMeters).coerceAtLeast(0.0)
    return CompletedOrderMileageBreakdown(
        gpsMeters = gpsMeters,
        routeCompensationMeters = routeCompensationMeters,
        manualAdjustmentMeters = manualAdjustmentMeters
    )
}

/**
 * 去掉连续重复的坐标点。
 */
private fun List<DriverMapCoordinate>.compactArchiveTrackCoordinates(): List<DriverMapCoordinate> {
    // Only exact repeats of the immediately preceding point are dropped: A, A, B, A becomes A, B,
    // A.
    return fold(mutableListOf<DriverMapCoordinate>()) { acc, coordinate ->
        if (acc.lastOrNull()?.latitude != coordinate.latitude ||
            acc.lastOrNull()?.longitude != coordinate.longitude
        ) {
            acc += coordinate
        }
        acc
    }
}

/**
 * 过滤归档轨迹里的异常飞点，避免后端距离和耗时被单个超远采样点放大。
 */
fun List<DriverMapCoordinate>.sanitizeArchiveTrackCoordinates(): List<DriverMapCoordinate> {
    // A point farther than the segment limit from the last accepted point is held as a pending
    // anchor rather than accepted. If the next point lies within the limit of that anchor, the
    // jump counts as real. The gap is then filled with interpolated points and the new point is
    // appended. Otherwise the newer point replaces the anchor, and an isolated outlier is dropped.
    // An anchor still pending at the end is discarded.
    if (size < 2) return this
    val output = mutableListOf<DriverMapCoordinate>()
    var pendingAnchor: DriverMapCoordinate? = null
    forEach { coordinate ->
        val lastAccepted = output.lastOrNull()
        if (lastAccepted == null) {
            output += coordinate
            pendingAnchor = null
            return@forEach
        }
        if (lastAccepted.distanceToMeters(coordinate) <= MAX_ARCHIVE_SEGMENT_DISTANCE_METERS) {
            pendingAnchor = null
            output += coordinate
            return@forEach
        }
        val anchor = pendingAnchor
        // Example: accepted P, then X 5 km away (anchor), then Y 500 m from X. Four points about
        // 1,250 m apart are filled in from P to X, and then Y is added.
        if (anchor != null && anchor.distanceToMeters(coordinate) <= MAX_ARCHIVE_SEGMENT_DISTANCE_METERS) {
            output.appendInterpolatedArchiveSegment(lastAccepted, anchor)
            // Skips the new point when it sits exactly on the anchor just appended, avoiding a
            // zero-length step.
            if (output.last().distanceToMeters(coordinate) > 0.0) {
                output += coordinate
            }
            pendingAnchor = null
            return@forEach
        }
        pendingAnchor = coordinate
    }
    return output
}

/**
 * 在两点之间按不超过最大段长补齐插值点（含终点）。
 */
private fun MutableList<DriverMapCoordinate>.appendInterpolatedArchiveSegment(
    start: DriverMapCoordinate,
    end: DriverMapCoordinate
) {
    // Example: 3,200 m over a limit of 1,500 m gives ceil(2.13) = 3 segments. At least one segment
    // is always used.
    val segmentCount = max(
        1,
        kotlin.math.ceil(start.distanceToMeters(end) / MAX_ARCHIVE_SEGMENT_DISTANCE_METERS).toInt()
    )
    // Starts at index 1 because the start point is already in the list; the final iteration adds
    // the end point itself. Interpolation is linear in degrees.
    for (index in 1..segmentCount) {
        val ratio = index.toDouble() / segmentCount.toDouble()
        add(
            DriverMapCoordinate(
                latitude = start.latitude + (end.latitude - start.latitude) * ratio,
                longitude = start.longitude + (end.longitude - start.longitude) * ratio
            )
        )
    }
}

/**
 * 把坐标按服务起止时间均匀分配时间戳。
 */
private fun List<DriverMapCoordinate>.toArchiveTrackPoints(
    serviceStartedAtEpochMillis: Long?,
    settledAtEpochMillis: Long,
    serviceDurationMinutes: Int
): List<ArchiveTrackPoint> {
    // Without a service start, the window is taken to end at settlement and last the service
    // duration, at least one minute. The end is never earlier than the start.
    if (isEmpty()) return emptyList()
    val startedAt = serviceStartedAtEpochMillis
        ?: (settledAtEpochMillis - max(serviceDurationMinutes, 1) * 60_000L).coerceAtLeast(0L)
    val completedAt = settledAtEpochMillis.coerceAtLeast(startedAt)
    // A single point gets the settle time.
    if (size == 1) {
        return listOf(
            ArchiveTrackPoint(
                coordinate = first(),
                timestampEpochMillis = completedAt
            )
        )
    }
    val spanMillis = completedAt - startedAt
    // Points are evenly spaced by index. For example, five points over a 10-minute span are
    // 150,000 ms apart.
    return mapIndexed { index, coordinate ->
        val ratio = index.toDouble() / (size - 1).toDouble()
        ArchiveTrackPoint(
            coordinate = coordinate,
            timestampEpochMillis = startedAt + (spanMillis * ratio).toLong()
        )
    }
}

private fun List<ArchiveTrackPoint>.toTrackPointPayloadJson(): JSONArray {
    // Timestamps from toArchiveTrackPoints never decrease, so sorting keeps their order.
    val orderedPoints = sortedBy { point -> point.timestampEpochMillis }
    var accumulatedDistance = BigDecimal.ZERO
    var accumulatedDuration = 0L
    return JSONArray().apply {
        orderedPoints.forEachIndexed { index, point ->
            val previousPoint = orderedPoints.getOrNull(index - 1)
            val distance = previousPoint?.coordinate?.distanceToMeters(point.coordinate) ?: 0.0
            val duration = previousPoint
                ?.let { previous -> (point.timestampEpochMillis - previous.timestampEpochMillis).coerceAtLeast(0L) }
                ?: 0L
            // Running totals add the already rounded per-point distances, so distanceSum matches
            // the sum of the listed distance values. The first point has zero distance and zero
            // duration.
            accumulatedDistance = accumulatedDistance.add(distance.toBigDecimalScale(2))
            accumulatedDuration += duration
            put(
                JSONObject().apply {
                    put("latitude", point.coordinate.latitude.roundToScale(6))
                    put("longitude", point.coordinate.longitude.roundToScale(6))
                    put("timestampEpochMillis", point.timestampEpochMillis)
                    put("distance", distance.toBigDecimalScale(2))
                    put("duration", duration)
                    put("distanceSum", accumulatedDistance)
                    put("durationSum", accumulatedDuration)
                }
            )
        }
    }
}

private fun ArchiveTrackPoint.toBackendCoordinateString(): String {
    return "${coordinate.longitude.roundToScale(6)},${coordinate.latitude.roundToScale(6)}"
}


private fun DriverAccount.archiveDisplayName(): String {
    // The certified real name is preferred, and the display name is used when it is blank.
    return certificationProfile.realName.ifBlank { displayName }
}

/**
 * 把录音状态收敛成订单备注。
 */
private fun buildRecordingArchiveRemark(
    orderNo: String,
    recordingEnabled: Boolean,
    recordingState: DriverRecordingState
): String {
    // Archived segments take precedence over any status. Otherwise the first matching case in the
    // order below gives the reason.
    val archivedSegments = recordingState.archivedSegmentFileNames()
    if (archivedSegments.isNotEmpty()) {
        return "录音${archivedSegments.size}段待静默上传"
    }
    val summary = when {
        !recordingEnabled -> "订单未开启录音"
        !recordingState.permissionGranted ||
            recordingState.status == DriverRecordingStatus.PermissionMissing -> "未授权麦克风权限"
        // A recording state tied to another order number is reported, while a blank order number
        // passes this check.
        recordingState.orderNo.isNotBlank() && recordingState.orderNo != orderNo -> "录音状态属于其他订单"
        recordingState.status == DriverRecordingStatus.Error ->
            recordingState.errorMessage?.takeIf { it.isNotBlank() } ?: "录音服务异常"
        recordingState.status == DriverRecordingStatus.Recording -> "录音停止后未生成文件"
        recordingState.status == DriverRecordingStatus.Ready -> "录音服务未启动"
        recordingState.status == DriverRecordingStatus.Saved -> "录音已保存但未找到文件"
        recordingState.status == DriverRecordingStatus.Disabled -> "录音关闭"
        else -> "录音状态未知"
    }
    return "无录音：$summary"
}

/**
 * 把订单上的正式模板快照转成后端可直接保存的 JSON 结构。
 */
private fun BillingTemplate.toTemplateSnapshotJson(): JSONObject {
    // Money and distance values go out as two-decimal BigDecimals, while minute counts stay
    // integers.
    return JSONObject().apply {
        put("id", id)
        put("name", name)
        put("version", version)
        put("cityCode", cityCode)
        put(
            "periodRules",
            JSONArray().apply {
                periodRules.forEach { rule ->
                    put(
                        JSONObject().apply {
                            put("label", rule.label)
                            put("startMinuteOfDay", rule.startMinuteOfDay)
                            put("endMinuteOfDay", rule.endMinuteOfDay)
                            put("baseFareYuan", rule.baseFareYuan.toBigDecimalScale(2))
                            put("includedDistanceKm", rule.includedDistanceKm.toBigDecimalScale(2))
                            put("distanceStepKm", rule.distanceStepKm.toBigDecimalScale(2))
                            put("distanceStepPriceYuan", rule.distanceStepPriceYuan.toBigDecimalScale(2))
                            put("includedServiceMinutes", rule.includedServiceMinutes)
                            put("serviceTimeStepMinutes", rule.serviceTimeStepMinutes)
                            put("serviceTimeStepPriceYuan", rule.serviceTimeStepPriceYuan.toBigDecimalScale(2))
                        }
                    )
                }
            }
        )
        put(
            "waitingRule",
            JSONObject().apply {
                put("freeMinutes", waitingRule.freeMinutes)
                put("stepMinutes", waitingRule.stepMinutes)
                put("pricePerStepYuan", waitingRule.pricePerStepYuan.toBigDecimalScale(2))
            }
        )
        put(
            "returnRule",
            JSONObject().apply {
                put("freeDistanceKm", returnRule.freeDistanceKm.toBigDecimalScale(2))
                put("stepKm", returnRule.stepKm.toBigDecimalScale(2))
                put("pricePerStepYuan", returnRule.pricePerStepYuan.toBigDecimalScale(2))
            }
        )
        put("weatherSurchargePercent", weatherSurchargePercent)
    }
}

/**
 * 把完工明细折叠成后端 Json 费用数组。
 */
private fun List<BillingBreakdownItem>.toFeeBreakdownJson(): JSONArray {
    return JSONArray().apply {
        this@toFeeBreakdownJson.forEach { item ->
            put(
                JSONObject().apply {
                    put("name", item.label)
                    put("money", item.amountYuan.toMoneyString())
                    put("detail", item.detail)
                }
            )
        }
    }
}

/**
 * 从完工明细里取指定费用行金额，缺失时为零。
 */
private fun BillingResult.breakdownAmount(label: String): BigDecimal {
    // Only the first row with an exactly equal label counts; missing rows give zero.
    return breakdownItems.firstOrNull { item -> item.label == label }
        ?.amountYuan
        ?.toBigDecimalScale(2)
        ?: BigDecimal.ZERO
}

/**
 * 终态费用字段优先取结算明细，缺失时再从手工加价里按标签聚合。
 */
private fun BillingResult.resolvedAmount(
    label: String,
    additionalCharges: List<AdditionalCharge>,
    aliases: List<String> = emptyList()
): BigDecimal {
    // Breakdown rows for the label and all aliases are summed. Manual charges are used only when
    // that sum is zero or negative. Example: a toll-road alias row of 10.00 and no main-label row
    // gives 10.00.
    val labels = (listOf(label) + aliases).toSet()
    val breakdownTotal = labels.fold(BigDecimal.ZERO) { total, candidate ->
        total + breakdownAmount(candidate)
    }
    if (breakdownTotal > BigDecimal.ZERO) {
        return breakdownTotal
    }
    return additionalCharges
        .filter { item -> item.label in labels }
        .fold(BigDecimal.ZERO) { total, item ->
            total + item.amountYuan.toBigDecimalScale(2)
        }
}

/**
 * 其他费用需要抽离已经归类的停车、里程、返程和天气等字段避免重复上报。
 */
private fun BillingResult.otherAdditionalCharges(additionalCharges: List<AdditionalCharge>): BigDecimal {
    val structuredLabels = setOf(
        "停车费",
        "过路费",
        "路桥费",
        "高速费",
        "加油费",
        "燃油费",
        "里程费",
        "等待费",
        "返程费",
        "天气费"
    )
    // Adds the breakdown row labelled as other fees to every manual charge whose label is neither
    // structured nor that same label.
    val manualAmount = breakdownAmount("其他费用")
    val untypedOtherAmount = additionalCharges
        .filter { item -> item.label !in structuredLabels && item.label != "其他费用" }
        .fold(BigDecimal.ZERO) { total, item ->
            total + item.amountYuan.toBigDecimalScale(2)
        }
    return manualAmount + untypedOtherAmount
}

/**
 * 终态金额统一保留两位小数，避免后端收到浮点误差串。
 */
private fun Double.toMoneyString(): String {
    // BigDecimal.valueOf goes through the double's decimal string, so 12.345 rounds half-up to
    // "12.35". toPlainString never uses exponent notation.
    return BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).toPlainString()
}

/**
 * 数值按指定小数位四舍五入成 BigDecimal。
 */
private fun Double.toBigDecimalScale(scale: Int): BigDecimal {
    return BigDecimal.valueOf(this).setScale(scale, RoundingMode.HALF_UP)
}

private fun Double.roundToScale(scale: Int): Double {
    return toBigDecimalScale(scale).toDouble()
}

/**
 * 归档时优先按系统单号真实下单时间落值，保证后端时间轴和订单号生成时间一致。
 */
private fun String.toEpochMillisFromOrderNo(): Long? {
    // All digits in the order number are joined, ignoring any letters. At least 14 digits are
    // needed. Digits past the 17th are ignored, and shorter runs are padded with zeros in the
    // millisecond positions.
    val digits = buildString {
        this@toEpochMillisFromOrderNo.forEach { ch ->
            if (ch.isDigit()) append(ch)
        }
    }
    if (digits.length < 14) return null
    val timestamp = digits.take(17).padEnd(17, '0')
    // Parsing is strict in a fixed time zone, so an impossible date or time throws, and
    // runCatching turns that into null.
    return runCatching {
        java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.CHINA).apply {
            timeZone = java.util.TimeZone.getTimeZone("Asia/Shanghai")
            isLenient = false
        }.parse(timestamp)?.time
    }.getOrNull()
}

internal fun JSONObject.optNullableLong(key: String): Long? {
    // Distinguishes a missing or JSON-null key, which gives null, from a present value read with
    // optLong.
    return if (has(key) && !isNull(key)) optLong(key) else null
}

internal fun Request.Builder.applyToken(token: String?): Request.Builder {
    // The header is added only for a non-blank token. The same builder is returned for chaining.
    if (!token.isNullOrBlank()) {
        header("token", token)
    }
    return this
}

/**
 * 按 haversine 公式计算两点间的地面距离（米）。
 */
private fun DriverMapCoordinate.distanceToMeters(other: DriverMapCoordinate): Double {
    // Inputs are degrees and are converted to radians. The result uses a mean Earth radius in
    // metres.
    val fromLatitude = Math.toRadians(latitude)
    val toLatitude = Math.toRadians(other.latitude)
    val latitudeDelta = Math.toRadians(other.latitude - latitude)
    val longitudeDelta = Math.toRadians(other.longitude - longitude)
    val a = sin(latitudeDelta / 2).pow(2.0) +
        cos(fromLatitude) * cos(toLatitude) * sin(longitudeDelta / 2).pow(2.0)
    return 2 * asin(sqrt(a)) * EARTH_RADIUS_METERS
}

/**
 * 按尝试次数逐级退避的上传重试间隔。
 */
internal fun uploadRetryDelayMillis(attemptCount: Int): Long {
    // Zero or negative counts use the first step. From the sixth failure on, the delay stays at 10
    // minutes.
    return when {
        attemptCount <= 1 -> 15_000L
        attemptCount == 2 -> 30_000L
        attemptCount == 3 -> 60_000L
        attemptCount == 4 -> 120_000L
        attemptCount == 5 -> 300_000L
        else -> 600_000L
    }
}

private const val COMPLETED_ORDER_UPLOAD_PREFS_NAME = "thw_driver_completed_order_upload_queue"
private const val KEY_COMPLETED_ORDER_UPLOAD_SNAPSHOT = "upload_snapshot"
private const val MAX_COMPLETED_ORDERS_PER_UPLOAD = 20
private const val EARTH_RADIUS_METERS = 6_371_000.0
/**
 * Shared by jump filtering and interpolation: points closer than this are treated as continuous
 * track.
 */
private const val MAX_ARCHIVE_SEGMENT_DISTANCE_METERS = 1_500.0
