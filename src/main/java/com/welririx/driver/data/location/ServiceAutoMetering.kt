/*
 * Turns a stream of location snapshots for one order into billable distance and service-time
 * increments, and keeps the drawn route and point counters up to date. consumeSnapshot is the main
 * path. It gates a snapshot by eligibility, accuracy, time order and a speed precheck, then
 * classifies the move against a distance anchor as Still, Moving or Unreliable, and carries
 * sub-unit leftovers forward in the pending fields. shouldConsumeFilteredSnapshotForMetering runs
 * the same gates without building a new state, and isNewerMeterSnapshotThan decides which of two
 * saved states for one order to keep. The other helpers reset, re-anchor or prime the state, and
 * each returns a new state built with copy or the constructor.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.currentEpochMillis
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Returns true only when this state should replace other: both must carry the same non-blank
 * orderNo, and every tie-break uses a strict greater-than, so two equal states give false. Missing
 * timestamps count as Long.MIN_VALUE, so a state without one never wins the final comparison.
 */
internal fun ServiceAutoMeterState.isNewerMeterSnapshotThan(other: ServiceAutoMeterState): Boolean {
    if (orderNo.isBlank() || orderNo != other.orderNo) {
        return false
    }
    val currentLedgerSessionId = ledgerSessionId?.takeIf { it.isNotBlank() }
    val nextLedgerSessionId = other.ledgerSessionId?.takeIf { it.isNotBlank() }
    val currentLastSnapshotEpochMillis = lastSnapshotEpochMillis ?: Long.MIN_VALUE
    val nextLastSnapshotEpochMillis = other.lastSnapshotEpochMillis ?: Long.MIN_VALUE

    // When both states share the same ledger session, the order of comparison is point index, then
    // total distance, then ignored count, then snapshot time.
    if (currentLedgerSessionId != null && currentLedgerSessionId == nextLedgerSessionId) {
        if (ledgerLastPointIndex != other.ledgerLastPointIndex) {
            return ledgerLastPointIndex > other.ledgerLastPointIndex
        }
        if (ledgerTotalDistanceMeters != other.ledgerTotalDistanceMeters) {
            return ledgerTotalDistanceMeters > other.ledgerTotalDistanceMeters
        }
        if (ignoredPointCount != other.ignoredPointCount) {
            return ignoredPointCount > other.ignoredPointCount
        }
        return currentLastSnapshotEpochMillis > nextLastSnapshotEpochMillis
    }

    // Both states have a ledger session, but the sessions differ, so point indexes are not
    // comparable; only distance and then time decide.
    if (currentLedgerSessionId != null && nextLedgerSessionId != null) {
        if (ledgerTotalDistanceMeters < other.ledgerTotalDistanceMeters) {
            return false
        }
        if (ledgerTotalDistanceMeters > other.ledgerTotalDistanceMeters) {
            return true
        }
        return currentLastSnapshotEpochMillis > nextLastSnapshotEpochMillis
    }

    // At least one state has no ledger session, so the local track counters decide, in the same
    // order as above.
    if (trackPointCount != other.trackPointCount) {
        return trackPointCount > other.trackPointCount
    }
    if (ledgerTotalDistanceMeters != other.ledgerTotalDistanceMeters) {
        return ledgerTotalDistanceMeters > other.ledgerTotalDistanceMeters
    }
    if (ignoredPointCount != other.ignoredPointCount) {
        return ignoredPointCount > other.ignoredPointCount
    }
    return currentLastSnapshotEpochMillis > nextLastSnapshotEpochMillis
}

/**
 * Drops only the sub-unit leftovers (distance under 10 m, service under a minute, waiting time)
 * and keeps the anchors, route and counters.
 */
internal fun ServiceAutoMeterState.resetBillingAccumulators(): ServiceAutoMeterState {
    return copy(pendingDistanceMeters = 0.0, pendingServiceMillis = 0L, pendingWaitingMillis = 0L)
}

/**
 * Builds a fresh state that holds only the given orderNo, which defaults to the current one, so
 * every other field takes the constructor defaults.
 */
internal fun ServiceAutoMeterState.resetServiceTracking(orderNo: String = this.orderNo): ServiceAutoMeterState {
    return ServiceAutoMeterState(orderNo = orderNo)
}

/**
 * Counts a point that was filtered out upstream as both tracked and ignored. If the order differs,
 * it first switches to a fresh state for that order.
 */
internal fun ServiceAutoMeterState.recordFilteredTrackPoint(orderNo: String): ServiceAutoMeterState {
    val baseState = if (this.orderNo == orderNo) {
        this
    } else {
        ServiceAutoMeterState(orderNo = orderNo)
    }
    return baseState.copy(
        trackPointCount = baseState.trackPointCount + 1,
        ignoredPointCount = baseState.ignoredPointCount + 1
    )
}

/**
 * Moves the distance anchor to the latest known coordinate and restarts the clock at timestamp.
 * The next consumeSnapshot then measures elapsed time and distance from here, not from the older
 * anchor. A non-positive timestamp leaves the state unchanged.
 */
internal fun ServiceAutoMeterState.alignBillingClock(timestamp: Long): ServiceAutoMeterState {
    if (timestamp <= 0L) {
        return this
    }
    val anchorCoordinate = lastCoordinate ?: lastDistanceBaseCoordinate
    return copy(
        lastDistanceBaseCoordinate = anchorCoordinate,
        lastSnapshotEpochMillis = timestamp,
        lastDistanceBaseAccuracyMeters = lastAccuracyMeters ?: lastDistanceBaseAccuracyMeters
    )
}

/**
 * Same re-anchoring as alignBillingClock, and it also zeroes the pending waiting time.
 */
internal fun ServiceAutoMeterState.clearPendingWaitingAccumulator(timestamp: Long): ServiceAutoMeterState {
    if (timestamp <= 0L) {
        return this
    }
    val anchorCoordinate = lastCoordinate ?: lastDistanceBaseCoordinate
    return copy(
        lastDistanceBaseCoordinate = anchorCoordinate,
        lastSnapshotEpochMillis = timestamp,
        lastDistanceBaseAccuracyMeters = lastAccuracyMeters ?: lastDistanceBaseAccuracyMeters,
        pendingWaitingMillis = 0L
    )
}

/**
 * Clears every anchor and pending leftover but keeps the route, the counters and the order. The
 * next consumeSnapshot therefore takes the seeding branch and bills nothing for that fix.
 */
internal fun ServiceAutoMeterState.resetTrackingAnchor(): ServiceAutoMeterState {
    return copy(
        lastCoordinate = null,
        lastSnapshotEpochMillis = null,
        lastAccuracyMeters = null,
        lastDistanceBaseCoordinate = null,
        lastDistanceBaseAccuracyMeters = null,
        pendingDistanceMeters = 0.0,
        pendingServiceMillis = 0L,
        pendingWaitingMillis = 0L
    )
}

/**
 * Fills only the anchor fields that are still null, so an existing anchor, clock or accuracy is
 * never overwritten. A null coordinate returns the state unchanged.
 */
internal fun ServiceAutoMeterState.primeTrackingAnchor(
    coordinate: DriverMapCoordinate?,
    timestampEpochMillis: Long? = null,
    accuracyMeters: Float? = null
): ServiceAutoMeterState {
    val nextCoordinate = coordinate ?: return this
    val nextLastCoordinate = nextCoordinate
    val nextDistanceBaseCoordinate = lastDistanceBaseCoordinate ?: nextCoordinate
    val nextLastSnapshotEpochMillis = lastSnapshotEpochMillis ?: timestampEpochMillis
    val nextLastAccuracyMeters = lastAccuracyMeters ?: accuracyMeters
    val nextDistanceBaseAccuracyMeters = lastDistanceBaseAccuracyMeters ?: accuracyMeters
    // Uses full equality with the last route point. This differs from appendTrackCoordinate, which
    // compares only latitude and longitude. The track count rises only when a point is actually
    // appended.
    val shouldAppendTrackPoint = routeCoordinates.lastOrNull() != nextCoordinate
    return copy(
        lastCoordinate = nextLastCoordinate,
        lastDistanceBaseCoordinate = nextDistanceBaseCoordinate,
        lastSnapshotEpochMillis = nextLastSnapshotEpochMillis,
        lastAccuracyMeters = nextLastAccuracyMeters,
        lastDistanceBaseAccuracyMeters = nextDistanceBaseAccuracyMeters,
        trackPointCount = trackPointCount + if (shouldAppendTrackPoint) 1 else 0,
        routeCoordinates = if (shouldAppendTrackPoint) {
            routeCoordinates + nextCoordinate
        } else {
            routeCoordinates
        }
    )
}

/**
 * Runs the gates of consumeSnapshot without building a new state, plus a freshness check against
 * the wall clock.
 */
internal fun ServiceAutoMeterState.shouldConsumeFilteredSnapshotForMetering(
    orderNo: String,
    snapshot: DriverLocationSnapshot,
    nowEpochMillis: Long = currentEpochMillis()
): Boolean {
    if (!snapshot.isMeteringEligible) {
        return false
    }
    val snapshotTimestamp = snapshot.updatedAtEpochMillis ?: return false
    // Example: with now = 100_000 and a snapshot at 60_000, the age of 40_000 ms is over the 30 s
    // limit, so the snapshot is refused.
    if (nowEpochMillis - snapshotTimestamp > MAX_FILTERED_SNAPSHOT_AGE_MILLIS) {
        return false
    }
    // When the order differs, the time-order check runs against a freshly built state for that
    // order instead of this one.
    val baseState = if (this.orderNo == orderNo) {
        this
    } else {
        ServiceAutoMeterState(orderNo = orderNo)
    }
    val lastSnapshotEpochMillis = baseState.lastSnapshotEpochMillis
    // A snapshot that is not strictly later than the last accepted one is refused, so duplicates
    // and out-of-order fixes never get consumed.
    if (lastSnapshotEpochMillis != null && snapshotTimestamp <= lastSnapshotEpochMillis) {
        return false
    }
    // A label containing this marker is treated as a simulated fix. Such a fix skips the accuracy
    // filter and the speed precheck, and it gets a smaller still threshold.
    val isSimulatedSnapshot = snapshot.locationTypeLabel.contains("模拟")
    return !shouldIgnoreForMetering(snapshot, isSimulatedSnapshot)
}

/**
 * pauseServiceClock stops service time from accruing while distance is still measured.
 */
internal fun ServiceAutoMeterState.consumeSnapshot(
    orderNo: String,
    snapshot: DriverLocationSnapshot,
    pauseServiceClock: Boolean = false
): ServiceAutoMeterUpdate {
    val baseState = if (this.orderNo == orderNo) {
        this
    } else {
        ServiceAutoMeterState(orderNo = orderNo)
    }
    if (!snapshot.isMeteringEligible) {
        return emptyMeterUpdate(baseState)
    }
    // A missing coordinate or timestamp returns the base state as it is, without counting it as
    // ignored.
    val coordinate = snapshot.coordinate ?: return ServiceAutoMeterUpdate(baseState, 0.0, 0, 0, false, false)
    val snapshotTimestamp = snapshot.updatedAtEpochMillis ?: return ServiceAutoMeterUpdate(baseState, 0.0, 0, 0, false, false)
    val isSimulatedSnapshot = snapshot.locationTypeLabel.contains("模拟")
    // Inaccurate fixes are counted as tracked and ignored, but they leave the anchors untouched.
    if (shouldIgnoreForMetering(snapshot, isSimulatedSnapshot)) {
        return ignoredMeterUpdate(baseState)
    }
    val lastCoordinate = baseState.lastCoordinate
    val lastSnapshotEpochMillis = baseState.lastSnapshotEpochMillis
    // The first usable fix after a reset or order switch only seeds the anchors and the route. It
    // bills nothing, because there is no earlier point to measure from.
    if (lastCoordinate == null || lastSnapshotEpochMillis == null) {
        val syncedState = baseState.copy(
            lastCoordinate = coordinate,
            lastDistanceBaseCoordinate = coordinate,
            lastSnapshotEpochMillis = snapshotTimestamp,
            lastAccuracyMeters = snapshot.accuracyMeters,
            lastDistanceBaseAccuracyMeters = snapshot.accuracyMeters,
            trackPointCount = baseState.trackPointCount + 1,
            routeCoordinates = appendTrackCoordinate(baseState.routeCoordinates, coordinate)
        )
        return ServiceAutoMeterUpdate(syncedState, 0.0, 0, 0, false, false)
    }
    val elapsedMillis = snapshotTimestamp - lastSnapshotEpochMillis
    if (elapsedMillis <= 0L) {
        return ignoredMeterUpdate(baseState)
    }

    // Measures the raw step from the last accepted coordinate; the billing distance below is
    // measured from the distance anchor instead.
    val rawDistanceMeters = haversineMeters(lastCoordinate, coordinate)
    val impliedSpeedKmh = resolveImpliedSpeedKmh(rawDistanceMeters, elapsedMillis)
    // Example: 100 m in 1_000 ms is 0.1 km over 1/3600 h, which is 360 km/h. That is above 300, so
    // a non-simulated fix is dropped as a jump.
    if (!isSimulatedSnapshot && impliedSpeedKmh != null && impliedSpeedKmh > MAX_PRECHECK_SPEED_KMH) {
        return ignoredMeterUpdate(baseState)
    }

    val distanceBaseCoordinate = baseState.lastDistanceBaseCoordinate ?: lastCoordinate
    val distanceFromBase = haversineMeters(distanceBaseCoordinate, coordinate)
    val movementClass = classifyMovement(
        rustWindowDistanceMeters = distanceFromBase,
        rustRawDistanceMeters = rawDistanceMeters,
        windowDuration = elapsedMillis,
        referenceAccuracyMeters = baseState.lastDistanceBaseAccuracyMeters ?: baseState.lastAccuracyMeters,
        currentAccuracyMeters = snapshot.accuracyMeters,
        currentSpeedMetersPerSecond = snapshot.speedMetersPerSecond,
        isSimulatedSnapshot = isSimulatedSnapshot
    )

    // Still and Unreliable keep the pending distance. The stored pending value is always the
    // remainder under 10 m, so for them the floor below gives zero units.
    val maxPendingDistance = when (movementClass) {
        MovementClass.Moving -> baseState.pendingDistanceMeters + distanceFromBase
        MovementClass.Still -> baseState.pendingDistanceMeters
        MovementClass.Unreliable -> baseState.pendingDistanceMeters
    }
    // Example: 7 m pending plus 25 m moved gives 32 m, which is 3 units of 10 m with 2 m carried
    // forward. The reported distanceDeltaKm is then 3 / 100 = 0.03.
    val billableDistanceUnits = floor(maxPendingDistance / BILLING_DISTANCE_STEP_METERS).toInt()
    val billableDistanceMeters = maxPendingDistance - billableDistanceUnits * BILLING_DISTANCE_STEP_METERS

    // Service time still accrues while Still. Only an Unreliable fix or an explicit pause freezes
    // it.
    val maxPendingServiceMillis = if (pauseServiceClock || movementClass == MovementClass.Unreliable) {
        baseState.pendingServiceMillis
    } else {
        baseState.pendingServiceMillis + elapsedMillis
    }
    // Example: 50_000 ms pending plus 20_000 ms elapsed gives 70_000 ms. That bills 1 minute and
    // carries 10_000 ms forward.
    val billableServiceMinutes = (maxPendingServiceMillis / BILLING_SERVICE_STEP_MILLIS).toInt()
    val remainingServiceMillis = maxPendingServiceMillis % BILLING_SERVICE_STEP_MILLIS

    val updatedBaseState = baseState

    // Moving moves the anchor to the new point. Still keeps the old anchor, so small drifts add up
    // against one base until they exceed the threshold.
    val nextDistanceBaseCoordinate = when (movementClass) {
        MovementClass.Moving -> coordinate
        MovementClass.Still -> distanceBaseCoordinate
        MovementClass.Unreliable -> baseState.lastDistanceBaseCoordinate
    }
    // On Unreliable the clock, last coordinate and accuracy stay at the last trusted fix. The next
    // fix is then measured across the whole gap, both in time and in distance.
    val nextSnapshotClock = if (movementClass == MovementClass.Unreliable) lastSnapshotEpochMillis else snapshotTimestamp
    val nextSnapshotAccuracy = if (movementClass == MovementClass.Unreliable) baseState.lastAccuracyMeters else snapshot.accuracyMeters
    val billableSnapshotAccuracy = when (movementClass) {
        MovementClass.Moving -> snapshot.accuracyMeters
        MovementClass.Still -> baseState.lastDistanceBaseAccuracyMeters ?: baseState.lastAccuracyMeters
        MovementClass.Unreliable -> baseState.lastDistanceBaseAccuracyMeters
    }
    // Every fix that reaches this point is counted, but only a Moving fix extends the drawn route.
    val nextTrackPointCount = updatedBaseState.trackPointCount + 1
    val nextCoordinatePath = when (movementClass) {
        MovementClass.Moving -> appendTrackCoordinate(updatedBaseState.routeCoordinates, coordinate)
        MovementClass.Still -> updatedBaseState.routeCoordinates
        MovementClass.Unreliable -> updatedBaseState.routeCoordinates
    }

    // Waiting time is not metered here: the pending waiting value is zeroed and its delta is
    // always 0.
    return ServiceAutoMeterUpdate(
        nextState = updatedBaseState.copy(
            lastCoordinate = if (movementClass == MovementClass.Unreliable) lastCoordinate else coordinate,
            lastDistanceBaseCoordinate = nextDistanceBaseCoordinate,
            lastSnapshotEpochMillis = nextSnapshotClock,
            lastAccuracyMeters = nextSnapshotAccuracy,
            lastDistanceBaseAccuracyMeters = billableSnapshotAccuracy,
            pendingDistanceMeters = billableDistanceMeters,
            pendingServiceMillis = remainingServiceMillis,
            pendingWaitingMillis = 0L,
            trackPointCount = nextTrackPointCount,
            routeCoordinates = nextCoordinatePath,
            ignoredPointCount = updatedBaseState.ignoredPointCount + if (movementClass == MovementClass.Unreliable) 1 else 0
        ),
        distanceDeltaKm = billableDistanceUnits / 100.0,
        serviceMinutesDelta = billableServiceMinutes,
        waitingMinutesDelta = 0,
        movementAccepted = movementClass == MovementClass.Moving,
        shouldApplyBillingUpdate = billableDistanceUnits > 0 || billableServiceMinutes > 0
    )
}

// Still within the accuracy deadzone, Moving within a plausible range, otherwise Unreliable.
private fun classifyMovement(
    rustWindowDistanceMeters: Double,
    rustRawDistanceMeters: Double,
    windowDuration: Long,
    referenceAccuracyMeters: Float?,
    currentAccuracyMeters: Float?,
    currentSpeedMetersPerSecond: Float?,
    isSimulatedSnapshot: Boolean
): MovementClass {
    // Uses the worse (larger) of the anchor accuracy and the current accuracy. It falls back to 3
    // m when neither is known.
    val effectiveAccuracy = resolveAccuracyRadiusMeters(referenceAccuracyMeters, currentAccuracyMeters)
    var still_threshold = effectiveAccuracy.coerceIn(MIN_ACCURACY_DEADZONE_METERS, MAX_ACCURACY_DEADZONE_METERS)
    val currentSpeedKmh = resolveEffectiveSpeedKmh(
        currentSpeedMetersPerSecond = currentSpeedMetersPerSecond,
        impliedSpeedKmh = resolveImpliedSpeedKmh(rustRawDistanceMeters, windowDuration)
    )
    // Example: with accuracies of 8 and 15 m the threshold is 15. Below 2 km/h it rises to max(10,
    // 15 × 1.2) = 18 m. A simulated fix would instead cap it at 2 m.
    if (isSimulatedSnapshot) {
        still_threshold = minOf(still_threshold, MIN_EFFECTIVE_SIMULATED_MOVEMENT_METERS)
    } else {
        val lowSpeedDeadzone = max(
            LOW_SPEED_MIN_DEADZONE_METERS,
            effectiveAccuracy * LOW_SPEED_ACCURACY_MULTIPLIER
        )
        // A missing speed is treated as fast, so the wider low-speed deadzone applies only when a
        // speed is known and is under 2 km/h.
        if ((currentSpeedKmh ?: Double.MAX_VALUE) < LOW_SPEED_THRESHOLD_KMH) {
            still_threshold = max(still_threshold, lowSpeedDeadzone)
        }
    }

    // Anything between the still threshold and this limit counts as real movement. Beyond the
    // limit the fix is Unreliable.
    val maxReasonableMoved = resolveMaxReasonableMovementMeters(windowDuration, effectiveAccuracy)
    return when {
        rustWindowDistanceMeters <= still_threshold -> MovementClass.Still
        rustWindowDistanceMeters <= maxReasonableMoved -> MovementClass.Moving
        else -> MovementClass.Unreliable
    }
}

/**
 * Simulated fixes are never ignored here. Otherwise, only a known accuracy worse than 50 m is
 * rejected, and a missing accuracy passes.
 */
private fun shouldIgnoreForMetering(
    snapshot: DriverLocationSnapshot,
    isSimulatedSnapshot: Boolean
): Boolean {
    if (isSimulatedSnapshot) {
        return false
    }
    return snapshot.accuracyMeters != null && snapshot.accuracyMeters > MAX_ACCEPTED_ACCURACY_METERS
}

/**
 * Counts the fix as both tracked and ignored, and keeps the anchors and pending leftovers exactly
 * as they were.
 */
private fun ignoredMeterUpdate(baseState: ServiceAutoMeterState): ServiceAutoMeterUpdate {
    return ServiceAutoMeterUpdate(
        baseState.copy(
            trackPointCount = baseState.trackPointCount + 1,
            ignoredPointCount = baseState.ignoredPointCount + 1
        ),
        0.0,
        0,
        0,
        false,
        false
    )
}

/**
 * Returns the base state unchanged with zero deltas and no counter changes.
 */
private fun emptyMeterUpdate(baseState: ServiceAutoMeterState): ServiceAutoMeterUpdate {
    return ServiceAutoMeterUpdate(baseState, 0.0, 0, 0, false, false)
}

private fun resolveAccuracyRadiusMeters(
    baseAccuracyMeters: Float?,
    currentAccuracyMeters: Float?
): Double {
    val maxAccuracy = listOfNotNull(baseAccuracyMeters, currentAccuracyMeters).maxOrNull()
    return maxAccuracy?.toDouble() ?: MIN_ACCURACY_DEADZONE_METERS
}

private fun resolveEffectiveSpeedKmh(
    currentSpeedMetersPerSecond: Float?,
    impliedSpeedKmh: Double?
): Double? {
    // Platform speeds that are NaN, infinite or under 0.1 m/s are discarded, as are converted
    // values outside 0.1–200 km/h. Example: 0.5 m/s becomes 1.8 km/h and is kept. When the
    // platform speed is rejected, the speed implied by distance over time is used.
    val speedMetersPerSecond = currentSpeedMetersPerSecond
        ?.takeIf { !it.isInfinite() && !it.isNaN() && it >= 0.1f }
    val platformSpeedKmh = speedMetersPerSecond?.let { it * 3.6 }?.takeIf { it in 0.1..200.0 }
    return platformSpeedKmh ?: impliedSpeedKmh
}

private fun resolveImpliedSpeedKmh(
    distanceMeters: Double,
    windowDuration: Long
): Double? {
    // Returns null for a non-positive window, so the callers never divide by zero.
    if (windowDuration <= 0L) {
        return null
    }
    val hours = windowDuration.toDouble() / 3_600_000.0
    if (hours <= 0.0) {
        return null
    }
    return (distanceMeters / 1000.0) / hours
}

private fun resolveMaxReasonableMovementMeters(
    windowDuration: Long,
    accuracyRadiusMeters: Double
): Double {
    // Example: a 60 s window allows 3 000 m at 180 km/h, plus twice the accuracy and a 60 m
    // buffer; with 15 m accuracy that is 3 090 m. For a 5 s window the sum is 340 m, so the 1 500
    // m floor applies.
    val maxByTimeMeters = (windowDuration.toDouble() / 3_600_000.0) *
        MAX_REASONABLE_MOVEMENT_SPEED_KMH * 1000.0
    return max(
        MAX_REASONABLE_MOVEMENT_BASELINE_METERS,
        maxByTimeMeters + accuracyRadiusMeters * 2.0 + MAX_REASONABLE_MOVEMENT_BUFFER_METERS
    )
}

/**
 * Appends the coordinate only when its latitude or longitude differs from the last point. This
 * keeps repeated fixes from the same spot out of the route.
 */
private fun appendTrackCoordinate(
    currentPath: List<DriverMapCoordinate>,
    coordinate: DriverMapCoordinate
): List<DriverMapCoordinate> {
    val lastPoint = currentPath.lastOrNull()
    val shouldAppend = lastPoint == null ||
        lastPoint.latitude != coordinate.latitude ||
        lastPoint.longitude != coordinate.longitude
    return if (!shouldAppend) currentPath else currentPath + coordinate
}

/**
 * Great-circle distance by the haversine formula on a sphere with a mean Earth radius of 6 371 km.
 */
private fun haversineMeters(start: DriverMapCoordinate, end: DriverMapCoordinate): Double {
    val earthRadiusMeters = 6_371_000.0
    val startLatRadians = Math.toRadians(start.latitude)
    val endLatRadians = Math.toRadians(end.latitude)
    val deltaLatRadians = Math.toRadians(end.latitude - start.latitude)
    val deltaLngRadians = Math.toRadians(end.longitude - start.longitude)

    val a = sin(deltaLatRadians / 2.0).pow(2.0) +
        cos(startLatRadians) * cos(endLatRadians) * sin(deltaLngRadians / 2.0).pow(2.0)
    val c = 2.0 * asin(sqrt(a))
    return earthRadiusMeters * c
}

/**
 * Result of classifyMovement. It decides what happens to the anchors, the route, the service clock
 * and the pending distance in consumeSnapshot.
 */
private enum class MovementClass {
    Moving,
    Still,
    Unreliable
}

private const val MIN_EFFECTIVE_SIMULATED_MOVEMENT_METERS = 2.0
/**
 * Consumption rejects non-simulated fixes whose step from the last coordinate implies a speed
 * above this, before any classification.
 */
private const val MAX_PRECHECK_SPEED_KMH = 300.0
private const val MIN_ACCURACY_DEADZONE_METERS = 3.0
private const val MAX_ACCURACY_DEADZONE_METERS = 20.0
private const val LOW_SPEED_THRESHOLD_KMH = 2.0
private const val LOW_SPEED_MIN_DEADZONE_METERS = 10.0
private const val LOW_SPEED_ACCURACY_MULTIPLIER = 1.2
/**
 * Speed used by resolveMaxReasonableMovementMeters to bound how far a fix may plausibly move
 * within its window.
 */
private const val MAX_REASONABLE_MOVEMENT_SPEED_KMH = 180.0
private const val MAX_REASONABLE_MOVEMENT_BASELINE_METERS = 1500.0
private const val MAX_REASONABLE_MOVEMENT_BUFFER_METERS = 60.0
/**
 * Non-simulated snapshots whose reported accuracy is worse than this are never metered.
 */
private const val MAX_ACCEPTED_ACCURACY_METERS = 50f
/**
 * One billing distance unit. Each unit is reported as 0.01 km in distanceDeltaKm.
 */
private const val BILLING_DISTANCE_STEP_METERS = 10.0
private const val BILLING_SERVICE_STEP_MILLIS = 60_000L
private const val BILLING_WAITING_STEP_MILLIS = 60_000L
/**
 * Maximum age, relative to now, of a snapshot that shouldConsumeFilteredSnapshotForMetering will
 * still accept.
 */
private const val MAX_FILTERED_SNAPSHOT_AGE_MILLIS = 30_000L
