package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

private const val ANDROID_MILEAGE_ROUTE_TAG = "AndroidMileageRoute"
private const val ROUTE_PLAN_TIMEOUT_MILLIS = 2_000L
private const val ROUTE_PLAN_ATTEMPTS = 2
private const val ROUTE_PLAN_RETRY_DELAY_MILLIS = 200L

internal val NON_CLOCK_LOCATION_REJECTION_REASONS = setOf(
    "non_amap_location_source",
    "invalid_coordinate",
    "coordinate_out_of_china",
    "invalid_location_time",
    "stale_location",
)

/**
 * Picks one seed source in order: restored route points, then the last coordinate, then the
 * recovery seed. Saved state counts only if it belongs to this order.
 */
fun resolveMileageSeedCoordinates(
    orderNo: String,
    meterState: ServiceAutoMeterState,
    baseDistanceMeters: Double,
    recoverySeedCoordinate: DriverMapCoordinate?,
): List<DriverMapCoordinate> {
    val restoredPoints = meterState.takeIf { it.orderNo == orderNo }?.routeCoordinates.orEmpty()
    return when {
        restoredPoints.isNotEmpty() -> restoredPoints
        meterState.takeIf { it.orderNo == orderNo }?.lastCoordinate != null -> listOf(meterState.lastCoordinate!!)
        // The recovery seed is used only when some distance already exists; the 0.001 margin makes
        // tiny rounding leftovers count as zero.
        baseDistanceMeters > 0.001 && recoverySeedCoordinate != null -> listOf(recoverySeedCoordinate)
        else -> emptyList()
    }
}

fun advanceServiceClock(
    meterState: ServiceAutoMeterState,
    timestampEpochMillis: Long,
    pauseServiceClock: Boolean,
): ServiceClockUpdate {
    val lastSnapshot = meterState.lastSnapshotEpochMillis
    // A pause, a missing previous snapshot, or a timestamp that is not newer adds no time. The
    // pending remainder is kept as it is.
    if (pauseServiceClock || lastSnapshot == null || timestampEpochMillis <= lastSnapshot) {
        return ServiceClockUpdate(meterState.pendingServiceMillis, 0)
    }
    // Whole minutes are reported and the rest is carried over. For example, 45,000 pending plus
    // 30,000 elapsed gives 75,000: one minute, with 15,000 left pending.
    val totalMillis = meterState.pendingServiceMillis + (timestampEpochMillis - lastSnapshot)
    return ServiceClockUpdate(
        pendingServiceMillis = totalMillis % 60_000L,
        serviceMinutesDelta = (totalMillis / 60_000L).toInt(),
    )
}

internal fun projectMeterState(
    previous: ServiceAutoMeterState,
    runtime: AndroidMileageRuntime.ActiveRuntime,
    latestInput: MileageRecorderInput?,
    pendingServiceMillis: Long,
    ignoredPointCount: Int,
    wasPaused: Boolean,
): ServiceAutoMeterState {
    val snapshot = runtime.snapshot
    val lastPoint = snapshot.lastAnchorPoint
    // The recorder's anchor takes priority over the snapshot's last point. The latest input's time
    // and accuracy also take priority over that point's values.
    return previous.copy(
        orderNo = snapshot.orderNo,
        lastAcceptedCoordinate = runtime.recorder.currentAnchorCoordinate ?: lastPoint?.coordinate,
        lastCoordinate = runtime.recorder.currentAnchorCoordinate ?: lastPoint?.coordinate,
        lastSnapshotEpochMillis = latestInput?.sourceTimestampEpochMillis ?: lastPoint?.timestampEpochMillis,
        lastAccuracyMeters = latestInput?.accuracyMeters ?: lastPoint?.accuracyMeters,
        lastAcceptedAccuracyMeters = latestInput?.accuracyMeters ?: lastPoint?.accuracyMeters,
        totalDistanceMeters = 0.0,
        pendingServiceMillis = pendingServiceMillis,
        routePointCount = snapshot.points.size,
        routeCoordinates = snapshot.routeCoordinates,
        ignoredPointCount = ignoredPointCount,
        sessionId = snapshot.sessionId,
        ledgerVersion = 1,
        sessionTotalDistanceMeters = snapshot.totalMeters,
        sessionGpsDistanceMeters = snapshot.gpsDistanceMeters,
        sessionRouteDistanceMeters = snapshot.routeCompensationDistanceMeters,
        sessionManualDistanceMeters = snapshot.manualAdjustmentMeters,
        lastPointIndex = snapshot.points.lastOrNull()?.pointIndex ?: -1,
        serviceOnly = runtime.startedWithService,
        isPaused = wasPaused,
    )
}

/**
 * Returns null when the snapshot is not eligible or has no coordinate, timestamp or accuracy. A
 * blank location label falls back to a fixed label.
 */
internal fun DriverLocationSnapshot.toMileageInput(nowEpochMillis: Long): MileageRecorderInput? {
    if (!isMeteringEligible) return null
    val safeCoordinate = coordinate ?: return null
    val sourceTimestamp = updatedAtEpochMillis ?: return null
    val safeAccuracy = accuracyMeters ?: return null
    return MileageRecorderInput(
        coordinate = safeCoordinate,
        sourceTimestampEpochMillis = sourceTimestamp,
        elapsedRealtimeMillis = nowEpochMillis,
        accuracyMeters = safeAccuracy,
        speedMetersPerSecond = speedMetersPerSecond,
        isAmapLocationSource = true,
        locationSource = locationTypeLabel.ifBlank { "高德定位" },
    )
}
