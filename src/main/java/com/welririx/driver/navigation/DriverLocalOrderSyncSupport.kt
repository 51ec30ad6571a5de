/*
 * Turns offline-created or offline-settled orders into queued sync tasks and drains that queue
 * through a caller-supplied attempt function, which decides for each task whether it is removed or
 * stored again. Task ids are built from the task type and the trimmed order number, so the same
 * order and type always map to one id. After the backend returns an order, the bindBackendIdentity
 * overloads copy its ids and map keys onto the local order, the archived snapshot or the list row.
 * Settlement repair tasks are built only when both a driver id and a backend order id exist.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.DriverBackendCreateOrderPayload
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.LocalOrderSyncTaskType
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.effectiveWeatherMultiplier

/**
 * Returns null for a null driver or a blank order number; for example " A1 " with BindActiveOrder
 * gives id "local_BindActiveOrder_A1" and order number "A1".
 */
internal fun buildLocalOrderSyncTask(
    driverId: Long?,
    orderNo: String,
    type: LocalOrderSyncTaskType,
): LocalOrderSyncTask? {
    val currentDriverId = driverId ?: return null
    val normalizedOrderNo = orderNo.trim()
    if (normalizedOrderNo.isBlank()) return null
    return LocalOrderSyncTask(
        id = "local_${type.name}_$normalizedOrderNo",
        driverId = currentDriverId,
        orderNo = normalizedOrderNo,
        type = type,
    )
}

internal fun refreshDriverLocalOrderSyncTasks(
    driverId: Long?,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    localNotifier: DriverLocalNotifier,
): List<LocalOrderSyncTask> {
    // A null driverId yields an empty list, otherwise every queued task belonging to that driver,
    // with no due-time filter.
    val tasks = driverId
        ?.let { currentDriverId ->
            localOrderSyncRepository.snapshot().filter { it.driverId == currentDriverId }
        }
        .orEmpty()
    return tasks
}

internal suspend fun drainDriverLocalOrderSyncQueue(
    driverId: Long?,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    attemptSync: suspend (LocalOrderSyncTask) -> LocalOrderSyncAttemptOutcome,
) {
    val currentDriverId = driverId ?: return
    // Taken once, so every task in this pass is compared against the same instant.
    val now = currentEpochMillis()
    val readyTasks = localOrderSyncRepository.snapshot()
        .filter { it.driverId == currentDriverId && it.isReadyToRetry(now) }
    if (readyTasks.isEmpty()) return

    // Tasks are attempted one after another in snapshot order; Resolved removes the task by id,
    // while Retry and Replace both upsert the task carried by the outcome.
    readyTasks.forEach { task ->
        when (val outcome = attemptSync(task)) {
            LocalOrderSyncAttemptOutcome.Resolved -> localOrderSyncRepository.remove(task.id)
            is LocalOrderSyncAttemptOutcome.Retry -> localOrderSyncRepository.upsert(outcome.task)
            is LocalOrderSyncAttemptOutcome.Replace -> localOrderSyncRepository.upsert(outcome.task)
        }
    }
}

/**
 * The when is exhaustive over the enum, so adding a task type will not compile until it gets a
 * label here.
 */
internal fun localOrderSyncIssueLabel(task: LocalOrderSyncTask): String = when (task.type) {
    LocalOrderSyncTaskType.BindActiveOrder -> "离线订单补建"
    LocalOrderSyncTaskType.BackfillSettledOrder -> "离线完单回传"
}

internal fun LocalOrderSyncTask.scheduleNextRetry(): LocalOrderSyncTask {
    val now = currentEpochMillis()
    // attemptCount is passed through unchanged, so any growth of the delay depends on the caller
    // raising the count before rescheduling.
    return copy(
        nextRetryAtEpochMillis = now + repairRetryDelayMillis(attemptCount),
    )
}

/**
 * Inclusive check: a task whose retry time equals now is due.
 */
internal fun LocalOrderSyncTask.isReadyToRetry(now: Long): Boolean = nextRetryAtEpochMillis <= now

internal fun ActiveServiceOrder.toOfflineBackfillCreatePayload(
    startCoordinate: String?,
): DriverBackendCreateOrderPayload = DriverBackendCreateOrderPayload(
    clientRequestId = orderNo,
    customerPhone = customerPhone.orEmpty(),
    pickup = pickup,
    destination = destination,
    cityName = cityName,
    startedAtLabel = startedAtLabel,
    routeDistanceKm = runtimeContext.traveledDistanceKm,
    routeDurationMinutes = runtimeContext.serviceDurationMinutes,
    estimatedAmountYuan = billingResult.totalYuan,
    startCoordinate = startCoordinate,
    destinationCoordinate = destinationCoordinate,
    templateId = billingTemplate.id,
    weatherMultiplier = if (runtimeContext.applyWeatherSurcharge) {
        // The weather multiplier is computed only when the surcharge flag is set; otherwise 0.0 is
        // sent.
        runtimeContext.effectiveWeatherMultiplier(billingTemplate)
    } else {
        0.0
    },
)

/**
 * The start coordinate is the first recorded route point, or null when the route is empty.
 */
internal fun ArchivedSettlementSnapshot.toOfflineBackfillCreatePayload(): DriverBackendCreateOrderPayload =
    activeOrderSnapshot.toOfflineBackfillCreatePayload(
        startCoordinate = routeCoordinates.firstOrNull()?.toCoordinateString(),
    )

/**
 * The backend order id always comes from the backend; a local destination coordinate wins over the
 * backend one; terminal and track ids prefer the backend value; map keys try the backend, then the
 * local value, then the map config.
 */
internal fun ActiveServiceOrder.bindBackendIdentity(
    backendOrder: DriverBackendOrder,
    backendMapConfig: DriverBackendMapConfig?,
): ActiveServiceOrder = copy(
    backendOrderId = backendOrder.orderId,
    destinationCoordinate = destinationCoordinate ?: backendOrder.destinationCoordinate,
    gaodeTerminalId = backendOrder.gaodeTerminalId ?: gaodeTerminalId,
    gaodeTrackId = backendOrder.gaodeTrackId ?: gaodeTrackId,
    gaodeAppKey = backendOrder.gaodeAppKey ?: gaodeAppKey ?: backendMapConfig?.appKey,
    gaodeSid = backendOrder.gaodeSid ?: gaodeSid ?: backendMapConfig?.sid,
    gaodeWebKey = backendOrder.gaodeWebKey ?: gaodeWebKey ?: backendMapConfig?.webKey,
    lastUpdatedEpochMillis = currentEpochMillis(),
)

internal fun ArchivedSettlementSnapshot.bindBackendIdentity(
    backendOrder: DriverBackendOrder,
    backendMapConfig: DriverBackendMapConfig?,
): ArchivedSettlementSnapshot = copy(
    activeOrderSnapshot = activeOrderSnapshot.bindBackendIdentity(
        backendOrder = backendOrder,
        backendMapConfig = backendMapConfig,
    ),
)

/**
 * Swaps in the backend id and clears the local-only flag so the row is shown as synced.
 */
internal fun OrderListItemUi.bindBackendIdentity(
    backendOrderId: Long,
): OrderListItemUi = copy(
    orderId = backendOrderId,
    isLocalOnly = false,
)

internal fun ArchivedSettlementSnapshot.toBackfillSettlementRepairTask(
    driverId: Long?,
): SettlementRepairTask? {
    // The id "settlement_<orderNo>" uses the order number untrimmed; the destination coordinate
    // falls back to the last route point, and a blank destination falls back to the trimmed
    // pickup.
    val currentDriverId = driverId ?: return null
    val backfillOrderId = backendOrderId ?: return null
    return SettlementRepairTask(
        id = "settlement_${orderNo}",
        driverId = currentDriverId,
        orderNo = orderNo,
        backendOrderId = backfillOrderId,
        amountYuan = activeOrderSnapshot.billingResult.totalYuan,
        mileageKm = activeOrderSnapshot.runtimeContext.traveledDistanceKm,
        waitingMinutes = activeOrderSnapshot.runtimeContext.waitingDurationMinutes,
        endedAtEpochMillis = settledAtEpochMillis,
        gaodeTerminalId = activeOrderSnapshot.gaodeTerminalId,
        gaodeTrackId = activeOrderSnapshot.gaodeTrackId,
        destinationCoordinate = activeOrderSnapshot.destinationCoordinate ?: routeCoordinates.lastOrNull()
            ?.toCoordinateString(),
        destinationAddress = activeOrderSnapshot.destination.trim().ifBlank { activeOrderSnapshot.pickup.trim() },
        audioFileName = recordingFileName,
        collectionMethod = collectionMethod,
        collectionQrChannel = collectionQrChannel,
    )
}

// Samples up to maxPoints coordinates evenly along the route, dropping duplicates.
internal fun List<DriverMapCoordinate>.selectRepairCoordinates(
    maxPoints: Int = 90,
): List<DriverMapCoordinate> {
    if (size <= maxPoints) return this
    // With maxPoints of 1 or less and a longer route, only the final point is kept.
    if (maxPoints <= 1) return listOf(last())

    val lastCoordinateIndex = lastIndex
    // Example: 11 points and maxPoints 6 give step 10/5 = 2.0, so indices 0,2,4,6,8,10 are chosen,
    // keeping both ends.
    val step = lastCoordinateIndex.toDouble() / (maxPoints - 1).toDouble()
    // distinct drops equal coordinates, so the result can be shorter than maxPoints.
    return buildList {
        repeat(maxPoints) { repeatIndex ->
            add(this@selectRepairCoordinates[(repeatIndex * step).toInt().coerceIn(0, lastCoordinateIndex)])
        }
    }.distinct()
}

/**
 * Longitude comes first, then latitude, joined by a comma using Kotlin's default number
 * formatting.
 */
internal fun DriverMapCoordinate.toCoordinateString(): String = "$longitude,$latitude"
