/*
 * Turns auto-meter updates and simulated-navigation progress into the distance, service time and
 * waiting time that are shown and billed for an active order. Deltas are folded into the order
 * runtime in whole 10 m and whole-minute steps. The unfolded remainder is carried as a pending
 * tail, which resolvePendingSettlementTail gathers for the live snapshot, the display labels and
 * settlement. Distance is taken from the meter's ledger total when a ledger session exists,
 * otherwise from committed kilometres plus the tail, and otherwise from a haversine sum over the
 * recorded route. Service seconds take the larger of committed minutes plus tail and the order's
 * own clock, and settlement only ever raises distance or minutes.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.adjust
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.driverRecordingEnabledByPolicy
import com.welririx.driver.app.materializeForSettlement
import com.welririx.driver.app.parseCoordinateString
import com.welririx.driver.app.serviceDurationSecondsAt
import com.welririx.driver.app.waitingDurationMillisAt
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.ServiceAutoMeterUpdate
import com.welririx.driver.pricing.domain.BillingRuntimeContext

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 里程展示最小刷新增量（10m）。
 */
private const val BillingDistancePrecisionStepMeters = 10.0

/**
 * 服务中心跳默认间隔，后端未下发配置时使用。
 */
private const val DefaultServiceHeartbeatIntervalMillis = 5_000L

/**
 * 服务中实时轨迹上传的最小间隔，按 8 秒节流。
 */
private const val RealtimeTrackUploadIntervalMillis = 8_000L

/**
 * 最近一次前台定位在该窗口内时，模拟导航进度不再累计服务时长/距离。
 */
private const val SimulatedNavigationLocationPriorityWindowMillis = 4_000L

/**
 * 单次模拟导航进度允许折算的最大距离。
 */
private const val SimulatedNavigationMaxDistanceDeltaMeters = 1_000.0

/**
 * 地球平均半径，用于兜底里程换算。
 */
private const val EarthRadiusMeters = 6_371_000.0

/**
 * 模拟导航每累计 10 米折算一次计费里程。
 */
private const val SimulatedNavigationBillingStepMeters = 10.0

/**
 * 模拟导航每累计 1 分钟折算一次服务时长。
 */
private const val SimulatedNavigationServiceStepMillis = 60_000L

/**
 * 只有可计量的定位快照且服务跟踪开启时，才处理服务中运行时。
 */
internal fun shouldHandleServiceRuntimeSnapshot(
    snapshot: DriverLocationSnapshot,
    serviceTrackingEnabled: Boolean,
): Boolean {
    return snapshot.isMeteringEligible && serviceTrackingEnabled
}

/**
 * 订单已进入行中且有下客地址时，走导航驱动的运行时。
 */
internal fun shouldUseNavigationDrivenRuntime(
    order: ActiveServiceOrder?,
): Boolean {
    // A null order, any other phase or a blank destination all give false, and in those cases
    // resolvePendingSettlementTail ignores the simulated-navigation pending values and progress
    // time.
    return order != null &&
        order.phase == ActiveServicePhase.InService &&
        order.destination.isNotBlank()
}

/**
 * Decides whether an auto-meter update may be billed. An order with active waiting never is,
 * whatever its phase. Otherwise only the InService phase defers to the update's own
 * shouldApplyBillingUpdate flag.
 */
internal fun shouldApplyServiceBillingUpdate(
    order: ActiveServiceOrder,
    autoMeterUpdate: ServiceAutoMeterUpdate,
): Boolean {
    if (order.isWaitingActive) return false
    // The when lists every phase with no else branch, so adding a value to ActiveServicePhase
    // makes this expression fail to compile until the new phase is handled.
    return when (order.phase) {
        ActiveServicePhase.ToPickup,
        ActiveServicePhase.Waiting -> false

        ActiveServicePhase.InService -> autoMeterUpdate.shouldApplyBillingUpdate
    }
}

/**
 * Adds the update's kilometre and whole-minute deltas to the runtime. The waiting flag and the
 * update's own flag are not checked here; that gate is shouldApplyServiceBillingUpdate.
 */
internal fun applyServiceBillingDelta(
    order: ActiveServiceOrder,
    autoMeterUpdate: ServiceAutoMeterUpdate,
): ActiveServiceOrder {
    // 只有行中订单才累加自动计里程的增量。
    return when {
        order.phase != ActiveServicePhase.InService -> order
        else ->
            order.adjust { runtime ->
                runtime.copy(
                    traveledDistanceKm = runtime.traveledDistanceKm + autoMeterUpdate.distanceDeltaKm,
                    serviceDurationMinutes = runtime.serviceDurationMinutes + autoMeterUpdate.serviceMinutesDelta,
                )
            }
    }
}

/**
 * Unlike applyServiceBillingDelta, this applies the deltas in any phase. As consumeProgress
 * produces them, distance arrives in 0.01 km steps and time in whole minutes.
 */
internal fun applySimulatedNavigationProgressDelta(
    order: ActiveServiceOrder,
    progressUpdate: SimulatedNavigationProgressUpdate,
): ActiveServiceOrder {
    return order.adjust { runtime ->
        runtime.copy(
            traveledDistanceKm = runtime.traveledDistanceKm + progressUpdate.distanceDeltaKm,
            serviceDurationMinutes = runtime.serviceDurationMinutes + progressUpdate.serviceMinutesDelta,
        )
    }
}

/**
 * Builds the three labels from one pending tail computed at nowEpochMillis, so distance, service
 * time and waiting time all refer to the same instant.
 */
internal fun buildSettlementRuntimeDisplayMetrics(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    simulatedNavigationProgressState: SimulatedNavigationProgressState = SimulatedNavigationProgressState(),
    nowEpochMillis: Long = currentEpochMillis(),
    smoothLiveServiceClock: Boolean = false,
): SettlementRuntimeDisplayMetrics {
    val pendingTail = resolvePendingSettlementTail(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        simulatedNavigationProgressState = simulatedNavigationProgressState,
        nowEpochMillis = nowEpochMillis,
    )
    val liveDistanceMeters = resolveSettlementDisplayDistanceMeters(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        pendingTail = pendingTail,
    )
    // With smoothing, the larger of committed-plus-tail and the order's own service clock is
    // shown. Otherwise it is committed minutes times 60 plus the tail's whole seconds, e.g. 12
    // minutes and a 45,500 ms tail give 765 seconds.
    val liveServiceClockSeconds = if (smoothLiveServiceClock) {
        resolveAuthoritativeLiveServiceSeconds(
            order = order,
            pendingTail = pendingTail,
            nowEpochMillis = nowEpochMillis,
        )
    } else {
        order.runtimeContext.serviceDurationMinutes * 60 + (pendingTail.serviceMillis / 1_000L).toInt()
    }
    // resolvePendingSettlementTail always sets waitingMillis to 0, so this label reflects the
    // order's waiting clock alone.
    val liveWaitingClockSeconds = (
        (order.waitingDurationMillisAt(nowEpochMillis) + pendingTail.waitingMillis) / 1_000L
        ).toInt()
    // Each value is clamped to zero before formatting, so negative inputs show as 0m or 0秒.
    return SettlementRuntimeDisplayMetrics(
        distanceLabel = formatSettlementDistance(liveDistanceMeters.coerceAtLeast(0)),
        serviceDurationLabel = formatSettlementElapsedDuration(liveServiceClockSeconds.coerceAtLeast(0)),
        waitingDurationLabel = formatSettlementElapsedDuration(liveWaitingClockSeconds.coerceAtLeast(0)),
    )
}

/**
 * 构建行中页的实时计费快照：运行时上下文、等待秒数与服务秒数。
 */
internal fun buildLiveBillingSnapshot(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    simulatedNavigationProgressState: SimulatedNavigationProgressState = SimulatedNavigationProgressState(),
    nowEpochMillis: Long = currentEpochMillis(),
): LiveBillingSnapshot {
    val pendingTail = resolvePendingSettlementTail(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        simulatedNavigationProgressState = simulatedNavigationProgressState,
        nowEpochMillis = nowEpochMillis,
    )
    // Distance uses the billing path (ledger total, or 0.01 km rounding), not the whole-metre
    // rounding used for the display labels.
    val distanceKm = resolveAuthoritativeLiveDistanceKm(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        pendingTail = pendingTail,
    )
    val serviceClockSeconds = resolveAuthoritativeLiveServiceSeconds(
        order = order,
        pendingTail = pendingTail,
        nowEpochMillis = nowEpochMillis,
    )
    val waitingClockMillis = order.waitingDurationMillisAt(nowEpochMillis) + pendingTail.waitingMillis
    val waitingClockSeconds = (waitingClockMillis / 1_000L).toInt()
    // Only the three metered fields of the runtime context are replaced. Service minutes floor
    // serviceClockSeconds, so 765 s becomes 12 minutes, and waiting minutes floor the waiting
    // milliseconds in the same way.
    return LiveBillingSnapshot(
        runtime = order.runtimeContext.copy(
            traveledDistanceKm = distanceKm,
            serviceDurationMinutes = (serviceClockSeconds / 60).coerceAtLeast(0),
            // 等待分钟由等待毫秒折算。
            waitingDurationMinutes = (waitingClockMillis / 60_000L).toInt().coerceAtLeast(0),
        ),
        waitingSeconds = waitingClockSeconds.coerceAtLeast(0),
        serviceSeconds = serviceClockSeconds.coerceAtLeast(0),
    )
}

/**
 * 结算与实时展示共用的待确认 tail：自动计里程与导航进度中尚未折算的距离/时长。
 */
internal fun resolvePendingSettlementTail(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    simulatedNavigationProgressState: SimulatedNavigationProgressState = SimulatedNavigationProgressState(),
    nowEpochMillis: Long = currentEpochMillis(),
    includeLiveServiceTail: Boolean = true,
): PendingSettlementTail {
    // Meter state that belongs to another order contributes nothing: no pending distance, no
    // pending time and no last-snapshot instant.
    val matchingMeterState = serviceAutoMeterState.takeIf { it.orderNo == order.orderNo }
    val navigationDrivenRuntime = shouldUseNavigationDrivenRuntime(order)
    val liveServiceTailMillis = resolveLiveServiceTailMillis(
        order = order,
        matchingMeterState = matchingMeterState,
        simulatedNavigationProgressState = simulatedNavigationProgressState,
        navigationDrivenRuntime = navigationDrivenRuntime,
        nowEpochMillis = nowEpochMillis,
        includeLiveServiceTail = includeLiveServiceTail,
    )
    // Example: 6.5 m meter pending plus 4 m navigation pending gives 10.5 m. For time, 20,000 ms
    // meter plus 15,000 ms navigation plus a 3,000 ms live tail gives 38,000 ms.
    return PendingSettlementTail(
        distanceMeters = (matchingMeterState?.pendingDistanceMeters ?: 0.0) +
            if (navigationDrivenRuntime) simulatedNavigationProgressState.pendingDistanceMeters else 0.0,
        serviceMillis = (matchingMeterState?.pendingServiceMillis ?: 0L) +
            (if (navigationDrivenRuntime) simulatedNavigationProgressState.pendingServiceMillis else 0L) +
            liveServiceTailMillis,
        waitingMillis = 0L,
    )
}

/**
 * Keeps only the runtime context of the live snapshot and drops its second-level clocks.
 */
internal fun buildLiveBillingRuntimeContext(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    simulatedNavigationProgressState: SimulatedNavigationProgressState = SimulatedNavigationProgressState(),
    nowEpochMillis: Long = currentEpochMillis(),
): BillingRuntimeContext {
    return buildLiveBillingSnapshot(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        simulatedNavigationProgressState = simulatedNavigationProgressState,
        nowEpochMillis = nowEpochMillis,
    ).runtime
}

/**
 * Produces the order to settle in three steps: the order's own materialization, then distance and
 * service minutes raised to at least the live values, then destination filling.
 */
internal fun materializeSettlementOrder(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    simulatedNavigationProgressState: SimulatedNavigationProgressState = SimulatedNavigationProgressState(),
    nowEpochMillis: Long = currentEpochMillis(),
    fallbackDestinationAddress: String? = null,
): ActiveServiceOrder {
    // 在 materializeForSettlement 之前捕获 pendingTail，之后按账本里程或“已计里程 + pendingTail”
    // 写回，保证结算里程与服务时长不低于实时展示口径。
    val pendingTail = resolvePendingSettlementTail(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        simulatedNavigationProgressState = simulatedNavigationProgressState,
        nowEpochMillis = nowEpochMillis,
        includeLiveServiceTail = !order.isWaitingActive,
    )
    // materializePendingWaitingRuntime returns its input, so this equals what
    // materializeForSettlement produces.
    val materializedOrder = order.materializeForSettlement(nowEpochMillis)
        .let { materialized ->
            materializePendingWaitingRuntime(
                order = materialized,
                serviceAutoMeterState = serviceAutoMeterState,
                nowEpochMillis = nowEpochMillis,
            )
        }

    val baseServiceSeconds = materializedOrder.runtimeContext.serviceDurationMinutes.coerceAtLeast(0) * 60
    // The live seconds are computed from the original order, because the tail was measured against
    // that order's committed minutes.
    val targetServiceSeconds = maxOf(
        baseServiceSeconds,
        resolveAuthoritativeLiveServiceSeconds(order, pendingTail, nowEpochMillis),
    )
    // A ledger total or sum of zero or less drops to the route haversine estimate, so a zero
    // ledger total also falls back to the route.
    val targetDistanceKm = (resolveLedgerDistanceKm(order, serviceAutoMeterState)
        ?: (
            materializedOrder.runtimeContext.traveledDistanceKm +
                (pendingTail.distanceMeters / 1_000.0)
            ))
        .takeIf { it > 0.0 } ?: resolveRouteFallbackDistanceKm(order, serviceAutoMeterState)
    // The materialized distance is never lowered.
    val normalizedTargetDistanceKm = maxOf(
        materializedOrder.runtimeContext.traveledDistanceKm,
        targetDistanceKm,
    )
    // Extra minutes are the floored difference, e.g. a 765 s target over a 660 s base adds 1
    // minute. Any gap under 60 s adds nothing.
    val supplementalServiceMinutes = ((targetServiceSeconds * 1_000L - baseServiceSeconds * 1_000L)
        .coerceAtLeast(0L) / 60_000L).toInt()

    // When neither distance nor minutes grow, the materialized order is returned without a copy.
    val adjustedOrder = when {
        normalizedTargetDistanceKm <= materializedOrder.runtimeContext.traveledDistanceKm &&
            supplementalServiceMinutes <= 0 -> materializedOrder

        else -> materializedOrder.adjust { runtime ->
            runtime.copy(
                traveledDistanceKm = normalizedTargetDistanceKm,
                serviceDurationMinutes = runtime.serviceDurationMinutes + supplementalServiceMinutes,
            )
        }
    }
    // Destination filling runs last, so it works on the adjusted order.
    return withSettlementFallbackDestination(
        order = adjustedOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        fallbackDestinationAddress = fallbackDestinationAddress,
    )
}

/**
 * 服务期轨迹：若最后定位点不在轨迹末尾，则补到末尾。
 */
internal fun ServiceAutoMeterState.settlementRouteCoordinates(): List<DriverMapCoordinate> {
    // With no recorded last coordinate, the route's final point is used; it always matches the
    // route end, so the route comes back unchanged. An empty route with no last coordinate returns
    // the empty route.
    val lastCoordinate = lastCoordinate ?: routeCoordinates.lastOrNull() ?: return routeCoordinates
    // Points are compared by exact latitude and longitude equality, so a last coordinate that
    // differs by any amount is appended.
    if (routeCoordinates.lastOrNull()?.let {
            it.latitude == lastCoordinate.latitude && it.longitude == lastCoordinate.longitude
        } == true
    ) {
        return routeCoordinates
    }
    return routeCoordinates + lastCoordinate
}

/**
 * 订单缺少终点文本或终点坐标时，用司机当前位置补终点坐标，并用传入地址补终点文本。
 */
private fun withSettlementFallbackDestination(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    fallbackDestinationAddress: String?,
): ActiveServiceOrder {
    // needDestinationText is true only when the destination is non-blank text that does not parse
    // as a coordinate.
    val needDestinationText = order.destination.isNotBlank() &&
        parseCoordinateString(order.destination) == null
    val existingTargetCoordinate = order.destinationCoordinate?.takeIf { it.isNotBlank() }
    // Such a text destination with a non-blank coordinate needs nothing filled.
    if (needDestinationText && existingTargetCoordinate != null) return order

    // With no known driver position the order is returned unchanged, even if its fields are
    // missing.
    val currentCoordinate = serviceAutoMeterState.lastCoordinate
        ?: serviceAutoMeterState.routeCoordinates.lastOrNull()
        ?: return order

    // An existing coordinate is kept; only a missing one is taken from the driver's last position.
    val nextDestinationCoordinate = existingTargetCoordinate ?: currentCoordinate.toCoordinateString()
    val nextDestinationText = fallbackDestinationAddress
        ?.trim()
        ?.takeIf { it.isNotBlank() && parseCoordinateString(it) == null }
    // Readable destination text is kept. Otherwise it becomes the trimmed fallback address, if
    // that is non-blank and not a coordinate string, or an empty string.
    return order.copy(
        destination = if (needDestinationText) order.destination else nextDestinationText.orEmpty(),
        destinationCoordinate = nextDestinationCoordinate,
    )
}

/**
 * 不足 1 公里显示米，否则显示两位小数的公里。
 */
private fun formatSettlementDistance(distanceMeters: Int): String =
    if (distanceMeters >= 1_000) {
        // Locale.CHINA fixes the decimal point as '.'. For example, 1,234 m formats as 1.23km,
        // while 999 m stays 999m.
        String.format(Locale.CHINA, "%.2fkm", distanceMeters / 1_000.0)
    } else {
        "${distanceMeters}m"
    }

/**
 * Display distance in whole metres. It is chosen in the same order as the live distance, but
 * rounds to the metre instead of to 10 m steps.
 */
private fun resolveSettlementDisplayDistanceMeters(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    pendingTail: PendingSettlementTail,
): Int {
    val ledgerDistanceKm = resolveLedgerDistanceKm(order, serviceAutoMeterState)
    if (ledgerDistanceKm != null) return (ledgerDistanceKm * 1_000.0).roundToInt().coerceAtLeast(0)

    // 已计里程与待确认 tail 分别取整为米后相加。
    val detailedDistanceMeterSum = (order.runtimeContext.traveledDistanceKm * 1_000.0).roundToInt() +
        pendingTail.distanceMeters.roundToInt()
    // Example: 1.234 km committed plus a 6.6 m tail gives 1234 + 7 = 1241 m. A sum of zero or less
    // falls to the route estimate.
    if (detailedDistanceMeterSum > 0) return detailedDistanceMeterSum

    return (
        resolveRouteFallbackDistanceKm(
            order = order,
            serviceAutoMeterState = serviceAutoMeterState,
        ) * 1_000.0
        ).roundToInt().coerceAtLeast(0)
}

/**
 * 实时里程：优先账本里程，其次已计里程加按 10m 取整的 tail，最后退回轨迹兜底里程。
 */
private fun resolveAuthoritativeLiveDistanceKm(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    pendingTail: PendingSettlementTail,
): Double {
    resolveLedgerDistanceKm(order, serviceAutoMeterState)?.let { ledgerDistanceKm ->
        return ledgerDistanceKm
    }
    val committedDistance = order.runtimeContext.traveledDistanceKm
    // Tail metres are floored to whole 10 m steps and converted to km, e.g. 37 m gives 3 steps,
    // which is 0.03 km. The sum is then rounded HALF_UP to two decimals.
    val tailDistance = floor(pendingTail.distanceMeters / BillingDistancePrecisionStepMeters) / 100.0
    val previewDistance = roundDistanceToBillingPrecision(committedDistance + tailDistance)
    // A zero preview means nothing is committed or pending, so the route estimate is used instead.
    if (previewDistance > 0.0) return previewDistance

    return roundDistanceToBillingPrecision(resolveRouteFallbackDistanceKm(order, serviceAutoMeterState))
}

private fun resolveLedgerDistanceKm(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
): Double? {
    // The ledger counts only when the state belongs to this order, has a positive algorithm
    // version and has a non-blank session id. Otherwise null sends callers to the
    // committed-plus-tail path.
    if (
        serviceAutoMeterState.orderNo != order.orderNo ||
        serviceAutoMeterState.ledgerAlgorithmVersion <= 0 ||
        serviceAutoMeterState.ledgerSessionId.isNullOrBlank()
    ) {
        return null
    }
    // A negative ledger total reads as 0 km.
    return serviceAutoMeterState.ledgerTotalDistanceMeters.coerceAtLeast(0.0) / 1_000.0
}

private fun resolveRouteFallbackDistanceKm(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
): Double {
    val matchingMeterState = serviceAutoMeterState.takeIf { it.orderNo == order.orderNo }
    val routeCoordinates = matchingMeterState
        ?.settlementRouteCoordinates()
        ?.distinctConsecutiveCoordinates()
        .orEmpty()
    // Fewer than two distinct points give 0 km.
    if (routeCoordinates.size < 2) return 0.0
    // Sums the great-circle length of each consecutive pair, so three points give two segments.
    val distanceMeters = routeCoordinates
        .zipWithNext()
        .sumOf { (start, end) -> haversineMeters(start, end) }
    return distanceMeters / 1_000.0
}

/**
 * Drops only points equal to the previously kept point. A point that returns to an earlier,
 * non-adjacent position is kept.
 */
private fun List<DriverMapCoordinate>.distinctConsecutiveCoordinates(): List<DriverMapCoordinate> {
    val filtered = mutableListOf<DriverMapCoordinate>()
    var previous: DriverMapCoordinate? = null
    forEach { coordinate ->
        if (
            previous == null ||
            previous!!.latitude != coordinate.latitude ||
            previous!!.longitude != coordinate.longitude
        ) {
            filtered += coordinate
            previous = coordinate
        }
    }
    return filtered
}

private fun haversineMeters(
    start: DriverMapCoordinate,
    end: DriverMapCoordinate,
): Double {
    val latDelta = Math.toRadians(end.latitude - start.latitude)
    val lngDelta = Math.toRadians(end.longitude - start.longitude)
    val startLatitude = Math.toRadians(start.latitude)
    val endLatitude = Math.toRadians(end.latitude)
    val a = sin(latDelta / 2) * sin(latDelta / 2) +
        cos(startLatitude) * cos(endLatitude) *
        sin(lngDelta / 2) * sin(lngDelta / 2)
    // a is clamped to 0..1 so that floating-point error cannot push sqrt or asin outside their
    // domain and yield NaN.
    val c = 2 * asin(sqrt(a.coerceIn(0.0, 1.0)))
    // The central angle is scaled by the mean Earth radius to give metres.
    return EarthRadiusMeters * c
}

/**
 * 按当前时刻计算的平滑服务秒数。
 */
private fun resolveSmoothLiveServiceSeconds(
    order: ActiveServiceOrder,
    nowEpochMillis: Long,
): Int {
    return order.serviceDurationSecondsAt(nowEpochMillis)
}

/**
 * 服务秒数取“已计分钟 + tail”与平滑服务秒数中的较大者。
 */
private fun resolveAuthoritativeLiveServiceSeconds(
    order: ActiveServiceOrder,
    pendingTail: PendingSettlementTail,
    nowEpochMillis: Long,
): Int {
    // Example: 12 committed minutes and a 45,500 ms tail give 765 s. If the order's own clock
    // reads 800 s, 800 is returned.
    return maxOf(
        order.runtimeContext.serviceDurationMinutes.coerceAtLeast(0) * 60 +
            (pendingTail.serviceMillis / 1_000L).toInt(),
        resolveSmoothLiveServiceSeconds(order, nowEpochMillis),
    )
}

/**
 * 行中且未等待时，从最近一次快照/导航进度/开始服务/更新时间到当前（不晚于结算冻结时刻）的实时服务 tail。
 */
private fun resolveLiveServiceTailMillis(
    order: ActiveServiceOrder,
    matchingMeterState: ServiceAutoMeterState?,
    simulatedNavigationProgressState: SimulatedNavigationProgressState,
    navigationDrivenRuntime: Boolean,
    nowEpochMillis: Long,
    includeLiveServiceTail: Boolean,
): Long {
    // The live tail accrues only in InService, with waiting inactive, and when the caller asks for
    // it; settlement passes false while waiting is active.
    if (includeLiveServiceTail && order.phase == ActiveServicePhase.InService && !order.isWaitingActive) {
        // A settlement freeze time caps now, so time after the freeze does not grow the tail.
        val effectiveNowEpochMillis = order.settlementFrozenAtEpochMillis
            ?.coerceAtMost(nowEpochMillis)
            ?: nowEpochMillis
        // The tail runs from the newest of these instants, e.g. a last snapshot at 10,000 and now
        // at 13,000 give 3,000 ms.
        val latestEpochMillis = listOfNotNull(
            matchingMeterState?.lastSnapshotEpochMillis,
            if (navigationDrivenRuntime) simulatedNavigationProgressState.lastProgressEpochMillis else null,
            order.serviceStartedAtEpochMillis,
            order.lastUpdatedEpochMillis,
        ).maxOrNull()
        if (latestEpochMillis != null) {
            // A newest instant later than now gives 0 rather than a negative tail.
            return (effectiveNowEpochMillis - latestEpochMillis).coerceAtLeast(0L)
        }
    }
    return 0L
}

/**
 * BigDecimal.valueOf works from the double's shortest decimal string, so 1.005 rounds HALF_UP to
 * 1.01. Negative input is treated as 0.
 */
private fun roundDistanceToBillingPrecision(distanceKm: Double): Double {
    return BigDecimal.valueOf(distanceKm.coerceAtLeast(0.0))
        .setScale(2, RoundingMode.HALF_UP)
        .toDouble()
}

/**
 * 结算与运行时指标的内部秒级计时显示。
 */
private fun formatSettlementElapsedDuration(durationSeconds: Int): String {
    // Examples: 45 gives 45秒, 120 gives 2分钟, 125 gives 2分5秒, 3,600 gives 1小时 and 3,725 gives
    // 1小时2分. From one hour upward, seconds are dropped.
    return when {
        durationSeconds <= 0 -> "0秒"
        durationSeconds < 60 -> "${durationSeconds}秒"
        durationSeconds < 3_600 -> {
            val minutes = durationSeconds / 60
            val seconds = durationSeconds % 60
            if (seconds == 0) "${minutes}分钟" else "${minutes}分${seconds}秒"
        }
        else -> {
            val hours = durationSeconds / 3_600
            val minutes = (durationSeconds % 3_600) / 60
            if (minutes == 0) "${hours}小时" else "${hours}小时${minutes}分"
        }
    }
}

/**
 * 记录一次前台定位时间；distanceHandled 时同时记录已处理距离的定位时间。
 */
internal fun SimulatedNavigationProgressState.recordLocationUpdate(
    timestamp: Long,
    distanceHandled: Boolean,
): SimulatedNavigationProgressState {
    // Non-positive timestamps leave the state unchanged. Both stored times only move forward, so
    // an older timestamp does not rewind them.
    if (timestamp <= 0L) return this
    return copy(
        lastLocationEpochMillis = maxOf(lastLocationEpochMillis ?: 0L, timestamp),
        lastDistanceHandledLocationEpochMillis = if (distanceHandled) {
            maxOf(lastDistanceHandledLocationEpochMillis ?: 0L, timestamp)
        } else {
            lastDistanceHandledLocationEpochMillis
        },
    )
}

/**
 * Moves the progress clock to timestamp, so the next consumeProgress measures elapsed time from
 * here, and this clock may move backward. With resetDistanceBaseline, the next call only records a
 * new remaining-distance baseline.
 */
internal fun SimulatedNavigationProgressState.alignProgressClock(
    timestamp: Long,
    resetDistanceBaseline: Boolean = false,
): SimulatedNavigationProgressState {
    if (timestamp <= 0L) return this
    return copy(
        lastRemainingDistanceMeters = if (resetDistanceBaseline) null else lastRemainingDistanceMeters,
        lastProgressEpochMillis = timestamp,
    )
}

/**
 * Returns a fresh default state, dropping baselines, pending remainders and location times.
 */
internal fun SimulatedNavigationProgressState.resetProgress(): SimulatedNavigationProgressState {
    return SimulatedNavigationProgressState()
}

/**
 * 根据导航剩余距离的变化折算计费里程与服务分钟；不足一个步长的部分留作 pending。
 * 最近有前台定位时不累计服务时长，最近已有定位处理距离时不累计距离。
 */
internal fun SimulatedNavigationProgressState.consumeProgress(
    remainingDistanceMeters: Int,
    timestamp: Long,
): SimulatedNavigationProgressUpdate {
    // A negative remaining distance or a non-positive time yields no deltas and keeps the state as
    // it is.
    if (remainingDistanceMeters < 0 || timestamp <= 0L) {
        return SimulatedNavigationProgressUpdate(this, 0.0, 0, false)
    }
    val previousRemainingDistanceMeters = lastRemainingDistanceMeters
    val previousProgressEpochMillis = lastProgressEpochMillis
    // The first reading after a reset only sets the baseline; nothing is billed for it.
    if (previousRemainingDistanceMeters == null || previousProgressEpochMillis == null) {
        return SimulatedNavigationProgressUpdate(
            copy(
                lastRemainingDistanceMeters = remainingDistanceMeters,
                lastProgressEpochMillis = timestamp,
            ),
            0.0,
            0,
            false,
        )
    }
    // A timestamp earlier than the previous progress time counts as zero elapsed time.
    val elapsedMillis = (timestamp - previousProgressEpochMillis).coerceAtLeast(0L)
    // Within 4 s of a foreground fix, the elapsed time is not added, but the existing pending
    // milliseconds are still folded.
    val locationRecent = lastLocationEpochMillis
        ?.let { timestamp - it <= SimulatedNavigationLocationPriorityWindowMillis } == true
    val distanceHandledRecent = lastDistanceHandledLocationEpochMillis
        ?.let { timestamp - it <= SimulatedNavigationLocationPriorityWindowMillis } == true
    val progressDeltaMeters = (previousRemainingDistanceMeters - remainingDistanceMeters).toDouble()
    // An unchanged or increased remaining distance credits nothing, and a single drop is capped at
    // 1,000 m.
    val acceptedDeltaMeters = if (distanceHandledRecent || progressDeltaMeters <= 0.0) {
        0.0
    } else {
        progressDeltaMeters.coerceAtMost(SimulatedNavigationMaxDistanceDeltaMeters)
    }
    val accumulatedDistanceMeters = pendingDistanceMeters + acceptedDeltaMeters
    // Example: 7 m pending plus a 58 m drop gives 65 m, so 6 steps bill 0.06 km and 5 m stays
    // pending.
    val billableSteps = floor(accumulatedDistanceMeters / SimulatedNavigationBillingStepMeters).toInt().toDouble()
    val distanceDeltaKm = billableSteps / 100.0
    val remainingPendingDistanceMeters = accumulatedDistanceMeters - billableSteps * SimulatedNavigationBillingStepMeters
    val accumulatedServiceMillis = if (locationRecent) {
        pendingServiceMillis
    } else {
        elapsedMillis + pendingServiceMillis
    }
    // Example: 50,000 ms pending plus 25,000 ms elapsed gives 75,000 ms, so 1 minute is billed and
    // 15,000 ms stays pending.
    val serviceMinutesDelta = (accumulatedServiceMillis / SimulatedNavigationServiceStepMillis).toInt()
    val remainingPendingServiceMillis = accumulatedServiceMillis % SimulatedNavigationServiceStepMillis
    // The baseline and clock advance even when nothing was credited, so a skipped interval is not
    // billed later. The last argument reports whether any distance or minute was produced.
    return SimulatedNavigationProgressUpdate(
        copy(
            lastRemainingDistanceMeters = remainingDistanceMeters,
            lastProgressEpochMillis = timestamp,
            pendingDistanceMeters = remainingPendingDistanceMeters,
            pendingServiceMillis = remainingPendingServiceMillis,
        ),
        distanceDeltaKm,
        serviceMinutesDelta,
        distanceDeltaKm > 0.0 || serviceMinutesDelta > 0,
    )
}

/**
 * 服务中心跳间隔：取后端配置并限制在 5~30 秒，未配置时用默认值。
 */
internal fun resolveServiceHeartbeatIntervalMillis(
    runtimeConfig: DriverBackendRuntimeConfig,
): Long = runtimeConfig.orderQueryMileageIntervalMillis
    ?.coerceIn(5_000L, 30_000L)
    ?: DefaultServiceHeartbeatIntervalMillis

/**
 * Uploads only with a real backend, a coordinate and a backend order id, outside the Waiting
 * phase, and at least 8 s after the last upload. For example, a last upload at 100,000 and now at
 * 107,999 skips.
 */
internal fun resolveRealtimeTrackUploadDecision(
    environment: AppEnvironment,
    order: ActiveServiceOrder,
    coordinate: DriverMapCoordinate?,
    nowEpochMillis: Long,
    lastTrackUploadEpochMillis: Long,
): RealtimeTrackUploadDecision {
    val shouldUpload = !environment.mockBackendEnabled &&
        coordinate != null &&
        order.backendOrderId != null &&
        order.phase != ActiveServicePhase.Waiting &&
        nowEpochMillis - lastTrackUploadEpochMillis >= RealtimeTrackUploadIntervalMillis

    // The stored time advances only on upload, so skipped calls keep measuring from the previous
    // upload.
    return RealtimeTrackUploadDecision(
        shouldUpload = shouldUpload,
        nextUploadEpochMillis = if (shouldUpload) {
            nowEpochMillis
        } else {
            lastTrackUploadEpochMillis
        },
    )
}

/**
 * 策略允许录音、订单开启录音且已授权时，返回需要前台录音的订单号。
 */
internal fun resolveForegroundRecordingOrderNo(
    order: ActiveServiceOrder?,
    recordingPermissionGranted: Boolean,
): String? {
    // The policy check comes first, so when policy disables recording, no order number is returned
    // whatever the order's settings.
    if (!driverRecordingEnabledByPolicy()) return null
    if (order == null || !order.recordingEnabled || !recordingPermissionGranted) return null
    return order.orderNo
}

/**
 * 不在端侧固化待确认的等待时长，原样返回订单。
 */
@Suppress("UNUSED_PARAMETER")
internal fun materializePendingWaitingRuntime(
    order: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    nowEpochMillis: Long = currentEpochMillis(),
): ActiveServiceOrder {
    return order
}
