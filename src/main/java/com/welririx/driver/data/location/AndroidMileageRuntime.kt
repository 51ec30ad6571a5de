/*
 * Turns driver location snapshots for an order in service into mileage ledger updates, and returns
 * the new meter state, distance totals and service-minute deltas to the caller. Each public entry
 * point takes one shared mutex, then gets or builds a per-order runtime. The runtime pairs a
 * persisted ledger store with a recorder: the recorder judges each input, and accepted points are
 * appended to the ledger before the ledger is projected back into a ServiceAutoMeterState.
 * Runtimes are cached by order number, so the first call for an order decides how its ledger is
 * seeded and recovered. Top-level helpers convert locations, advance the service clock in whole
 * minutes and spread earlier distance over recovered coordinates.
 */
package com.welririx.driver.data.location

import android.content.Context
import android.util.Log
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.parseCoordinateString
import com.welririx.driver.data.map.resolveDriveRoute
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

internal object AndroidMileageRuntime {
    /**
     * Per-order state held in the cache. The snapshot is a var because every append replaces it,
     * and projectMeterState reads the newest ledger through this object.
     */
    data class ActiveRuntime(
        val store: MileageLedgerStore,
        val recorder: MileageRecorder,
        var snapshot: MileageLedgerSnapshot,
        val startedWithService: Boolean,
    )

    /**
     * Serializes consume, finalize, manual adjustments and runtime creation, so two calls cannot
     * build duplicate runtimes or append from stale snapshots.
     */
    private val mutex = Mutex()
    private val runtimes = ConcurrentHashMap<String, ActiveRuntime>()

    /**
     * Feeds one live location to the recorder. Buffered and Rejected results leave distance
     * untouched and only move the clock; Accepted results grow the ledger.
     */
    suspend fun consume(
        context: Context,
        order: ActiveServiceOrder,
        meterState: ServiceAutoMeterState,
        locationSnapshot: DriverLocationSnapshot,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): AndroidMileageRuntimeUpdate? = mutex.withLock {
        /**
         * Returns null once the order leaves InService or settlement is frozen, so no distance or
         * time is counted after that point.
         */
        if (order.phase != ActiveServicePhase.InService || order.settlementFrozenAtEpochMillis != null) {
            return null
        }
        /**
         * A snapshot that is not eligible for metering, or that lacks a coordinate, timestamp or
         * accuracy, yields null and changes nothing.
         */
        val input = locationSnapshot.toMileageInput(nowEpochMillis) ?: return null
        val runtime = runtimeFor(context, order, meterState, input.coordinate, input.sourceTimestampEpochMillis)
        val oldMeters = runtime.snapshot.totalMeters
        return when (val result = runtime.recorder.handle(input)) {
            is MileageRecorderResult.Buffered -> {
                // The clock still moves when a point is only buffered. While waiting is active,
                // the delta is zero, yet lastSnapshotEpochMillis still advances, so waiting time
                // is dropped rather than counted later. A null previous timestamp becomes
                // Long.MIN_VALUE, so the input time wins.
                val clockDelta = advanceServiceClock(meterState, input.sourceTimestampEpochMillis, order.isWaitingActive)
                AndroidMileageRuntimeUpdate(
                    meterState = meterState.copy(
                        lastSnapshotEpochMillis = max(
                            meterState.lastSnapshotEpochMillis ?: Long.MIN_VALUE,
                            input.sourceTimestampEpochMillis,
                        ),
                        pendingServiceMillis = clockDelta.pendingServiceMillis,
                    ),
                    totalDistanceKm = oldMeters / 1000.0,
                    distanceDeltaKm = 0.0,
                    serviceMinutesDelta = clockDelta.serviceMinutesDelta,
                    acceptedPoints = emptyList(),
                    reason = result.reason,
                )
            }

            is MileageRecorderResult.Rejected -> {
                // Rejections listed in NON_CLOCK_LOCATION_REJECTION_REASONS do not move the clock
                // or lastSnapshotEpochMillis. Every rejection still adds one to ignoredPointCount.
                val advancesServiceClock = result.reason !in NON_CLOCK_LOCATION_REJECTION_REASONS
                val clockDelta = if (advancesServiceClock) {
                    advanceServiceClock(meterState, input.sourceTimestampEpochMillis, order.isWaitingActive)
                } else {
                    // Keeps the pending milliseconds as they are and reports zero minutes.
                    ServiceClockUpdate(meterState.pendingServiceMillis, 0)
                }
                AndroidMileageRuntimeUpdate(
                    meterState = meterState.copy(
                        lastSnapshotEpochMillis = if (advancesServiceClock) {
                            max(meterState.lastSnapshotEpochMillis ?: Long.MIN_VALUE, input.sourceTimestampEpochMillis)
                        } else {
                            meterState.lastSnapshotEpochMillis
                        },
                        pendingServiceMillis = clockDelta.pendingServiceMillis,
                        ignoredPointCount = meterState.ignoredPointCount + 1,
                    ),
                    totalDistanceKm = oldMeters / 1000.0,
                    distanceDeltaKm = 0.0,
                    serviceMinutesDelta = clockDelta.serviceMinutesDelta,
                    acceptedPoints = emptyList(),
                    reason = result.reason,
                )
            }

            is MileageRecorderResult.Accepted -> {
                // Append first and store the new snapshot on the runtime before projecting,
                // because projectMeterState reads runtime.snapshot.
                val (nextSnapshot, appended) = runtime.store.append(runtime.snapshot, result.points)
                runtime.snapshot = nextSnapshot
                val clockDelta = advanceServiceClock(meterState, input.sourceTimestampEpochMillis, order.isWaitingActive)
                val updated = projectMeterState(
                    previous = meterState,
                    runtime = runtime,
                    latestInput = input,
                    pendingServiceMillis = clockDelta.pendingServiceMillis,
                    ignoredPointCount = meterState.ignoredPointCount,
                    wasPaused = false,
                )
                // The delta is new total minus the total before this call. For example, 1200 m
                // growing to 1350 m reports 0.15 km.
                AndroidMileageRuntimeUpdate(
                    meterState = updated,
                    totalDistanceKm = nextSnapshot.totalMeters / 1000.0,
                    distanceDeltaKm = (nextSnapshot.totalMeters - oldMeters) / 1000.0,
                    serviceMinutesDelta = clockDelta.serviceMinutesDelta,
                    acceptedPoints = appended,
                    reason = result.reason,
                )
            }
        }
    }

    /**
     * Closes the trip with a final location. Unlike consume, it never adds service minutes, keeps
     * pendingServiceMillis as it is, and does not count rejections in ignoredPointCount.
     */
    suspend fun finalize(
        context: Context,
        order: ActiveServiceOrder,
        meterState: ServiceAutoMeterState,
        finishSnapshot: DriverLocationSnapshot,
        terminalLocationConfirmed: Boolean = false,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): AndroidMileageRuntimeUpdate? = mutex.withLock {
        if (order.phase != ActiveServicePhase.InService || order.settlementFrozenAtEpochMillis != null) {
            return null
        }
        val input = finishSnapshot.toMileageInput(nowEpochMillis) ?: return null
        val runtime = runtimeFor(context, order, meterState, input.coordinate, input.sourceTimestampEpochMillis)
        val oldMeters = runtime.snapshot.totalMeters
        // terminalLocationConfirmed goes straight to the recorder, which decides how the finishing
        // point is treated.
        val result = runtime.recorder.finalize(input, terminalLocationConfirmed)
        // With no recorded distance, retry as a whole trip from the first route-visible point.
        val fallbackAnchor = if (
            result is MileageRecorderResult.Rejected &&
            oldMeters <= 0.0
        ) {
            runtime.snapshot.points.firstOrNull { it.pointType.isRouteVisible }
        } else {
            null
        }
        // The fallback is tried only when the first result was Rejected, no distance was recorded,
        // and a route-visible point exists. If fallbackWholeTrip returns null, the original result
        // stands.
        val finalResult = fallbackAnchor?.let { anchor ->
            runtime.recorder.fallbackWholeTrip(anchor, input)
        } ?: result

        // All three branches rebuild the meter state from the ledger with the finish input, so
        // lastSnapshotEpochMillis becomes the finish timestamp even when nothing was appended.
        return when (finalResult) {
            is MileageRecorderResult.Buffered -> AndroidMileageRuntimeUpdate(
                meterState = projectMeterState(
                    previous = meterState,
                    runtime = runtime,
                    latestInput = input,
                    pendingServiceMillis = meterState.pendingServiceMillis,
                    ignoredPointCount = meterState.ignoredPointCount,
                    wasPaused = false,
                ),
                totalDistanceKm = oldMeters / 1000.0,
                distanceDeltaKm = 0.0,
                serviceMinutesDelta = 0,
                acceptedPoints = emptyList(),
                reason = finalResult.reason,
            )

            is MileageRecorderResult.Rejected -> AndroidMileageRuntimeUpdate(
                meterState = projectMeterState(
                    previous = meterState,
                    runtime = runtime,
                    latestInput = input,
                    pendingServiceMillis = meterState.pendingServiceMillis,
                    ignoredPointCount = meterState.ignoredPointCount,
                    wasPaused = false,
                ),
                totalDistanceKm = oldMeters / 1000.0,
                distanceDeltaKm = 0.0,
                serviceMinutesDelta = 0,
                acceptedPoints = emptyList(),
                reason = finalResult.reason,
            )

            is MileageRecorderResult.Accepted -> {
                val (nextSnapshot, appended) = runtime.store.append(runtime.snapshot, finalResult.points)
                runtime.snapshot = nextSnapshot
                AndroidMileageRuntimeUpdate(
                    meterState = projectMeterState(
                        previous = meterState,
                        runtime = runtime,
                        latestInput = input,
                        pendingServiceMillis = meterState.pendingServiceMillis,
                        ignoredPointCount = meterState.ignoredPointCount,
                        wasPaused = false,
                    ),
                    totalDistanceKm = nextSnapshot.totalMeters / 1000.0,
                    distanceDeltaKm = (nextSnapshot.totalMeters - oldMeters) / 1000.0,
                    serviceMinutesDelta = 0,
                    acceptedPoints = appended,
                    reason = finalResult.reason,
                )
            }
        }
    }

    /**
     * Builds a corrected route for settlement from the ledger points while keeping the ledger
     * distance. The lock covers only the snapshot read, so correctAmapTrace runs without holding
     * the mutex.
     */
    suspend fun correctForSettlement(
        context: Context,
        order: ActiveServiceOrder,
        meterState: ServiceAutoMeterState,
    ): AndroidSettlementTraceCorrection? {
        val snapshot = mutex.withLock {
            // No seed coordinate is passed. If this call creates the runtime, recovery can use
            // only coordinates saved in meterState.
            runtimeFor(context = context, order = order, meterState = meterState).snapshot
        }
        // Uses the flag on the passed meter state, not runtime.startedWithService. A ledger that
        // began from migrated distance gets no correction.
        if (!meterState.ledgerStartedWithService) {
            return null
        }
        val correction = correctAmapTrace(context, snapshot.points) ?: return null
        // Clamped at zero. The same meters go into pendingDistanceMeters and, divided by 1000,
        // into totalDistanceKm.
        val distanceMeters = snapshot.totalMeters.coerceAtLeast(0.0)
        return AndroidSettlementTraceCorrection(
            meterState = meterState.copy(
                routeCoordinates = correction.coordinates,
                pendingDistanceMeters = distanceMeters,
            ),
            totalDistanceKm = distanceMeters / 1000.0,
            routeCoordinates = correction.coordinates,
        )
    }

    /**
     * Adds a ManualAdjustment point carrying deltaMeters to the ledger. There is no phase or
     * frozen-settlement check here, unlike consume and finalize.
     */
    suspend fun applyManualAdjustment(
        context: Context,
        order: ActiveServiceOrder,
        meterState: ServiceAutoMeterState,
        deltaMeters: Double,
        nowEpochMillis: Long = System.currentTimeMillis(),
    ): AndroidMileageRuntimeUpdate? = mutex.withLock {
        // The anchor is chosen in order: last coordinate of this order, then its last route
        // coordinate, then the parsed pickup coordinate, then (0.0, 0.0). Meter state from another
        // order is ignored.
        val anchorCoordinate = meterState.takeIf { it.orderNo == order.orderNo }?.lastCoordinate
            ?: meterState.takeIf { it.orderNo == order.orderNo }?.routeCoordinates?.lastOrNull()
            ?: order.pickupCoordinate?.parseCoordinateString()
            ?: DriverMapCoordinate(0.0, 0.0)
        val runtime = runtimeFor(context, order, meterState, anchorCoordinate, nowEpochMillis)
        val oldMeters = runtime.snapshot.totalMeters
        // The recorder's live anchor is preferred over that anchor, so the manual point sits where
        // distance is being measured.
        val manualAnchor = runtime.recorder.getCurrentAnchorCoordinate() ?: anchorCoordinate
        val (nextSnapshot, appended) = runtime.store.append(
            snapshot = runtime.snapshot,
            drafts = listOf(
                MileageLedgerPointDraft(
                    coordinate = manualAnchor,
                    receivedAtEpochMillis = nowEpochMillis,
                    timestampEpochMillis = nowEpochMillis,
                    deltaMeters = deltaMeters,
                    pointType = MileageLedgerPointType.ManualAdjustment,
                    locType = "人工调整",
                    reason = "manual_distance_adjustment",
                ),
            ),
        )
        runtime.snapshot = nextSnapshot
        // latestInput is null, so the projection takes the timestamp and accuracy from the
        // ledger's last anchor point.
        val updatedMeterState = projectMeterState(
            previous = meterState,
            runtime = runtime,
            latestInput = null,
            pendingServiceMillis = meterState.pendingServiceMillis,
            ignoredPointCount = meterState.ignoredPointCount,
            wasPaused = false,
        )
        return AndroidMileageRuntimeUpdate(
            meterState = updatedMeterState,
            totalDistanceKm = nextSnapshot.totalMeters / 1000.0,
            distanceDeltaKm = (nextSnapshot.totalMeters - oldMeters) / 1000.0,
            serviceMinutesDelta = 0,
            acceptedPoints = appended,
            reason = "manual_distance_adjustment",
        )
    }

    /**
     * Returns the cached runtime for the order or builds one. The recovery seed arguments matter
     * only on the first call for an order number.
     */
    private suspend fun runtimeFor(
        context: Context,
        order: ActiveServiceOrder,
        meterState: ServiceAutoMeterState,
        recoverySeedCoordinate: DriverMapCoordinate? = null,
        recoverySeedTimestampEpochMillis: Long? = null,
    ): ActiveRuntime {
        runtimes[order.orderNo]?.let { return it }
        val store = MileageLedgerStore(context)
        // A persisted ledger is reused; otherwise a fresh snapshot is started. The legacy sum
        // below is, for example, 2.5 km plus 120 pending meters, giving 2620 m.
        var snapshot = store.load(order.orderNo) ?: store.newSnapshot(order.orderNo)
        // Distance already counted before the ledger existed, in meters.
        val legacyDistanceMeters = (
            order.runtimeContext.traveledDistanceKm * 1000.0 +
                (meterState.takeIf { it.orderNo == order.orderNo }?.pendingDistanceMeters ?: 0.0)
            ).coerceAtLeast(0.0)
        // A ledger that already holds Migration points never counts as started with service.
        // Otherwise it does when the same-order meter state says so, or when legacy distance is no
        // more than 0.001 m.
        val startedWithService = if (snapshot.points.any { it.pointType == MileageLedgerPointType.Migration }) {
            false
        } else {
            meterState.takeIf { it.orderNo == order.orderNo }?.ledgerStartedWithService == true ||
                legacyDistanceMeters <= 0.001
        }
        // Seeding happens only for an empty ledger; an existing ledger is trusted as it stands.
        val recoveredSeedCoordinates = if (snapshot.points.isEmpty()) {
            resolveMileageSeedCoordinates(
                order.orderNo,
                meterState,
                legacyDistanceMeters,
                recoverySeedCoordinate,
            )
        } else {
            emptyList()
        }
        if (recoveredSeedCoordinates.isNotEmpty()) {
            // The start time is chosen in order: the same order's last snapshot time, then the
            // seed timestamp, then the service start, then the current time.
            val recoveredStartedAt = meterState
                .takeIf { it.orderNo == order.orderNo }
                ?.lastSnapshotEpochMillis
                ?: recoverySeedTimestampEpochMillis
                ?: order.serviceStartedAtEpochMillis
                ?: System.currentTimeMillis()
            // The draft type depends on legacy distance alone, not on the startedWithService value
            // computed above.
            val migrationDrafts = buildMigrationDrafts(
                coordinates = recoveredSeedCoordinates,
                totalMeters = legacyDistanceMeters,
                startedWithService = legacyDistanceMeters <= 0.001,
                startedAt = recoveredStartedAt,
            )
            // The seeded snapshot replaces the loaded one, so the recorder below starts from the
            // migrated points.
            val seeded = store.append(snapshot, migrationDrafts)
            snapshot = seeded.first
        }
        // Route compensator for the recorder. It asks the drive route planner up to twice for a
        // road route between two points.
        val compensator = object : MileageRouteCompensator {
            override suspend fun plan(
                start: DriverMapCoordinate,
                end: DriverMapCoordinate,
            ): MileageCompensationRoute? {
                var lastReason = "未返回路线"
                for (attempt in 1..2) {
                    // Each attempt is capped at 2000 ms. A timeout yields null and is handled like
                    // an unavailable route.
                    val route = withTimeoutOrNull(2_000) {
                        resolveDriveRoute(
                            context = context.applicationContext,
                            start = start,
                            end = end,
                        )
                    }
                    // Success needs an available route with a positive distance. The path is
                    // returned alongside, so the route can be drawn.
                    if (route != null && route.isAvailable) {
                        val distance = route.distanceMeters?.toDouble()
                        if (distance != null && distance > 0.0) {
                            Log.i(
                                "AndroidMileageRoute",
                                "route_compensation_success order=${order.orderNo} attempt=$attempt " +
                                    "start=${start.longitude},${start.latitude} end=${end.longitude},${end.latitude} " +
                                    "distanceMeters=$distance points=${route.path.size}",
                            )
                            return MileageCompensationRoute(
                                distanceMeters = distance,
                                coordinates = route.path,
                            )
                        }
                        lastReason = "路线距离无效"
                    } else {
                        // The planner's error message is kept when one is given, otherwise a fixed
                        // label.
                        lastReason = route?.errorMessage ?: "路线不可用"
                    }
                    Log.w(
                        "AndroidMileageRoute",
                        "route_compensation_failed order=${order.orderNo} attempt=$attempt " +
                            "start=${start.longitude},${start.latitude} end=${end.longitude},${end.latitude} " +
                            "reason=$lastReason",
                    )
                    // Waits 200 ms only between the two attempts. After the second failure the
                    // method logs and returns null.
                    if (attempt < 2) {
                        delay(200)
                    }
                }
                Log.w(
                    "AndroidMileageRoute",
                    "route_compensation_fallback order=${order.orderNo} reason=$lastReason",
                )
                return null
            }
        }
        val runtime = ActiveRuntime(
            store = store,
            recorder = MileageRecorder(snapshot, compensator),
            snapshot = snapshot,
            startedWithService = startedWithService,
        )
        runtimes[order.orderNo] = runtime
        return runtime
    }

    /**
     * Spreads totalMeters over the coordinates in proportion to the haversine length of the
     * segment ending at each point. For example, segments of 300 m and 100 m with 2000 m total
     * give deltas 0, 1500 and 500.
     */
    private fun buildMigrationDrafts(
        coordinates: List<DriverMapCoordinate>,
        totalMeters: Double,
        startedAt: Long,
        startedWithService: Boolean,
    ): List<MileageLedgerPointDraft> {
        val segmentWeights = coordinates
            .zipWithNext { from, to -> mileageHaversineMeters(from, to) }
        val weightSum = segmentWeights.sum()
        return coordinates.mapIndexed { index, coordinate ->
            val delta = when {
                totalMeters <= 0.0 -> 0.0
                coordinates.size == 1 -> totalMeters
                index == 0 -> 0.0
                weightSum <= 0.0 -> if (index == coordinates.lastIndex) totalMeters else 0.0
                else -> segmentWeights[index - 1] / weightSum * totalMeters
            }
            // receivedAt grows by one per index, so the drafts keep distinct, ordered times. Only
            // the first draft is a gap boundary.
            MileageLedgerPointDraft(
                coordinate = coordinate,
                receivedAtEpochMillis = startedAt + index,
                timestampEpochMillis = System.currentTimeMillis(),
                deltaMeters = delta,
                pointType = if (startedWithService) MileageLedgerPointType.Anchor else MileageLedgerPointType.Migration,
                locType = if (startedWithService) "GPS" else "旧版本迁移",
                isGapBoundary = index == 0,
                reason = if (startedWithService) {
                    "service_anchor_migration"
                } else {
                    "legacy_runtime_migration"
                },
            )
        }
    }
}

private const val ANDROID_MILEAGE_ROUTE_TAG = "AndroidMileageRoute"
private const val ROUTE_PLAN_TIMEOUT_MILLIS = 2_000L
private const val ROUTE_PLAN_ATTEMPTS = 2
private const val ROUTE_PLAN_RETRY_DELAY_MILLIS = 200L

/**
 * Rejection reasons treated as bad input rather than elapsed time. consume neither advances the
 * service clock nor lastSnapshotEpochMillis for them.
 */
internal val NON_CLOCK_LOCATION_REJECTION_REASONS = setOf(
    "non_amap_location_source",
    "invalid_coordinate",
    "coordinate_out_of_china",
    "invalid_location_time",
    "stale_location",
)

/**
 * Picks seed coordinates, in priority order: the same order's saved route, then its last
 * coordinate, then the recovery coordinate. The recovery coordinate is used only when more than
 * 0.001 m of earlier distance must be placed.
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
        baseDistanceMeters > 0.001 && recoverySeedCoordinate != null -> listOf(recoverySeedCoordinate)
        else -> emptyList()
    }
}

/**
 * Adds the time since the last snapshot to the pending milliseconds and reports whole minutes,
 * keeping the remainder. For example, 30000 pending plus 45000 elapsed gives 1 minute and 15000
 * pending.
 */
fun advanceServiceClock(
    meterState: ServiceAutoMeterState,
    timestampEpochMillis: Long,
    pauseServiceClock: Boolean,
): ServiceClockUpdate {
    val lastSnapshot = meterState.lastSnapshotEpochMillis
    // A paused clock, no previous snapshot, or a timestamp that does not move forward reports zero
    // minutes and keeps the pending milliseconds.
    if (pauseServiceClock || lastSnapshot == null || timestampEpochMillis <= lastSnapshot) {
        return ServiceClockUpdate(meterState.pendingServiceMillis, 0)
    }
    val totalMillis = meterState.pendingServiceMillis + (timestampEpochMillis - lastSnapshot)
    return ServiceClockUpdate(
        pendingServiceMillis = totalMillis % 60_000L,
        serviceMinutesDelta = (totalMillis / 60_000L).toInt(),
    )
}

/**
 * Copies the ledger totals into the meter state. Distance lives in the ledger, so
 * pendingDistanceMeters is reset to 0 and ledgerLastPointIndex is -1 for an empty ledger.
 */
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
    // Coordinates prefer the recorder's current anchor, then the ledger's last anchor point. Time
    // and accuracy prefer the latest input, then that point.
    return previous.copy(
        orderNo = snapshot.orderNo,
        lastDistanceBaseCoordinate = runtime.recorder.getCurrentAnchorCoordinate() ?: lastPoint?.coordinate,
        lastCoordinate = runtime.recorder.getCurrentAnchorCoordinate() ?: lastPoint?.coordinate,
        lastSnapshotEpochMillis = latestInput?.sourceTimestampEpochMillis ?: lastPoint?.timestampEpochMillis,
        lastAccuracyMeters = latestInput?.accuracyMeters ?: lastPoint?.accuracyMeters,
        lastDistanceBaseAccuracyMeters = latestInput?.accuracyMeters ?: lastPoint?.accuracyMeters,
        pendingDistanceMeters = 0.0,
        pendingServiceMillis = pendingServiceMillis,
        trackPointCount = snapshot.points.size,
        routeCoordinates = snapshot.routeCoordinates,
        ignoredPointCount = ignoredPointCount,
        ledgerSessionId = snapshot.sessionId,
        ledgerAlgorithmVersion = 1,
        ledgerTotalDistanceMeters = snapshot.totalMeters,
        ledgerGpsDistanceMeters = snapshot.gpsDistanceMeters,
        ledgerRouteCompensationDistanceMeters = snapshot.routeCompensationDistanceMeters,
        ledgerManualAdjustmentMeters = snapshot.manualAdjustmentMeters,
        ledgerLastPointIndex = snapshot.points.lastOrNull()?.pointIndex ?: -1,
        ledgerStartedWithService = runtime.startedWithService,
        ledgerWasPaused = wasPaused,
    )
}

/**
 * Returns null unless the snapshot is metering-eligible and has a coordinate, an update time and
 * an accuracy.
 */
internal fun DriverLocationSnapshot.toMileageInput(nowEpochMillis: Long): MileageRecorderInput? {
    if (!isMeteringEligible) return null
    val safeCoordinate = coordinate ?: return null
    val sourceTimestamp = updatedAtEpochMillis ?: return null
    val safeAccuracy = accuracyMeters ?: return null
    // The receive time is the caller's now, not the fix time. A blank type label is replaced by a
    // fixed default.
    return MileageRecorderInput(
        coordinate = safeCoordinate,
        sourceTimestampEpochMillis = sourceTimestamp,
        receivedAtEpochMillis = nowEpochMillis,
        accuracyMeters = safeAccuracy,
        speedMetersPerSecond = speedMetersPerSecond,
        isAmapLocation = true,
        locationTypeLabel = locationTypeLabel.ifBlank { "高德定位" },
    )
}
