/*
 * Turns a stream of location fixes into mileage ledger point drafts, measuring every accepted
 * segment from a single current anchor. handle validates each fix and spaces fixes by time. It
 * then takes one of four paths: it records a plain GPS point, fills a long gap with points from
 * routeCompensator or a straight-line split, buffers the fix as suspicious, or uses the fix to
 * settle a fix buffered earlier. finalize and fallbackWholeTrip close a trip from a finish
 * location through the same compensation builders. The anchor, the last handled time, the one
 * pending suspicious fix and a bounded list of trusted past coordinates are shared mutable state,
 * and nothing in the class synchronizes access to them.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Rebuilds its state from snapshot: the last anchor point becomes the anchor and the last-handled
 * time, and route-visible points seed the trusted history, so a recorder created mid-trip carries
 * on from the ledger instead of starting a new anchor.
 */
internal class MileageRecorder(
    snapshot: MileageLedgerSnapshot,
    private val routeCompensator: MileageRouteCompensator,
    private val configuration: MileageRecorderConfiguration = MileageRecorderConfiguration()
) {
    /**
     * Reference point that every new segment distance and time gap is measured from; stays null
     * until the first valid fix, which handle then turns into an Anchor point with zero distance.
     */
    private var anchor: Anchor? = snapshot.lastAnchorPoint?.let {
        Anchor(
            coordinate = it.coordinate,
            rawCoordinate = it.rawCoordinate,
            timestampEpochMillis = it.timestampEpochMillis
        )
    }
    /**
     * Source time of the last fix that passed validation and the interval check; it advances even
     * for fixes that are later rejected or buffered, so spacing is measured between handled fixes
     * rather than accepted ones.
     */
    private var lastHandledAtEpochMillis: Long? = snapshot.lastAnchorPoint?.timestampEpochMillis
    /**
     * Holds at most one buffered fix; while it is set, the next handle call settles it with the
     * new fix as lookahead instead of running the ordinary distance checks.
     */
    private var pendingSuspiciousInput: MileageRecorderInput? = null
    /**
     * Coordinates used to spot a replay of earlier positions; rememberTrustedHistory appends to it
     * and trims the oldest entries.
     */
    private val trustedHistory: MutableList<TrustedHistoryPoint> = snapshot.points
        .filter { it.pointType.isRouteVisible }
        .map { TrustedHistoryPoint(it.coordinate, it.timestampEpochMillis) }
        .toMutableList()

    fun getCurrentAnchorCoordinate(): DriverMapCoordinate? = anchor?.coordinate

    /**
     * Runs checks in a fixed order: validation, minimum spacing, first-anchor setup,
     * pending-candidate resolution, distance bounds, suspicion, and finally ordinary acceptance. A
     * rejection at any step leaves the anchor and the buffer as they were.
     */
    suspend fun handle(input: MileageRecorderInput): MileageRecorderResult {
        validate(input)?.let { reason -> return MileageRecorderResult.Rejected(reason) }
        // With a positive minPointIntervalMillis, a fix stamped earlier than the previous one
        // gives a negative difference and is rejected here as well; say the interval is 1000 ms,
        // then a fix at 10_500 after one at 10_000 is rejected.
        lastHandledAtEpochMillis?.let { previousAt ->
            if (input.sourceTimestampEpochMillis - previousAt < configuration.minPointIntervalMillis) {
                return MileageRecorderResult.Rejected(REASON_DUPLICATE_INTERVAL)
            }
        }
        // Stamped before the distance and suspicion checks, so a fix that is rejected below or
        // buffered still counts for the spacing of the next one.
        lastHandledAtEpochMillis = input.sourceTimestampEpochMillis

        val currentAnchor = anchor
        // The first usable fix only sets the anchor; no distance is counted for it.
        if (currentAnchor == null) {
            anchor = input.asAnchor()
            val points = listOf(
                input.toDraft(
                    distanceMeters = 0.0,
                    pointType = MileageLedgerPointType.Anchor,
                    locationTypeLabel = input.locationTypeLabel,
                    isAnchor = true,
                    reason = REASON_SERVICE_ANCHOR
                )
            )
            rememberTrustedHistory(input)
            return MileageRecorderResult.Accepted(points, REASON_SERVICE_ANCHOR)
        }
        // A buffered candidate is settled using this fix as lookahead, and the distance checks
        // below are skipped for this fix.
        pendingSuspiciousInput?.let { pending ->
            return resolveSuspiciousCandidate(currentAnchor, pending, input)
        }

        val straightDistance = mileageHaversineMeters(currentAnchor.coordinate, input.coordinate)
        // A jump beyond distanceByErrorMeters is dropped outright, and the anchor stays put, so
        // the next fix is still measured from the old anchor.
        if (straightDistance > configuration.distanceByErrorMeters) {
            return MileageRecorderResult.Rejected(REASON_DISTANCE_BY_ERROR)
        }
        if (straightDistance <= 0.0) {
            return MileageRecorderResult.Rejected(REASON_ZERO_DISTANCE)
        }

        val gapMillis = input.sourceTimestampEpochMillis - currentAnchor.timestampEpochMillis
        // Either test buffers the fix; the replay test runs first again below only to choose which
        // reason the Buffered result reports.
        if (
            isHistoricalReplayCandidate(currentAnchor, input, straightDistance, gapMillis) ||
            isSuspiciousSegment(input, straightDistance, gapMillis)
        ) {
            pendingSuspiciousInput = input
            return MileageRecorderResult.Buffered(
                if (isHistoricalReplayCandidate(currentAnchor, input, straightDistance, gapMillis)) {
                    REASON_HISTORICAL_REPLAY_CANDIDATE_BUFFERED
                } else {
                    REASON_SUSPICIOUS_LOCATION
                }
            )
        }

        // Not suspicious: recorded as a GPS point, or as a compensated gap when the time gap
        // exceeds routeCorrectMillis.
        return acceptSegment(currentAnchor, input)
    }

    /**
     * Closes a trip at a finish location that may not pass the normal validation, optionally
     * trusting it as the true terminal point when terminalLocationConfirmed is true.
     */
    suspend fun finalize(
        input: MileageRecorderInput,
        terminalLocationConfirmed: Boolean = false
    ): MileageRecorderResult {
        // Validation reasons get a prefix here, for example finish_invalid_coordinate.
        validateFinishInput(input)?.let { reason ->
            return MileageRecorderResult.Rejected("finish_$reason")
        }

        val currentAnchor = anchor ?: return MileageRecorderResult.Rejected(REASON_FINISH_WITHOUT_ANCHOR)
        val pendingInput = pendingSuspiciousInput
        // Without a buffered fix, a route is planned only when the gap exceeds
        // finishRoutePlanMillis, the distance is inside (0, distanceByErrorMeters], and the finish
        // is either confirmed or closer than terminalLocationConfirmationMinimumMeters.
        if (pendingInput == null) {
            val gapMillis = input.sourceTimestampEpochMillis - currentAnchor.timestampEpochMillis
            if (gapMillis <= configuration.finishRoutePlanMillis) {
                return MileageRecorderResult.Rejected(REASON_FINISH_GAP_NOT_REQUIRED)
            }

            val distance = mileageHaversineMeters(currentAnchor.coordinate, input.coordinate)
            if (distance <= 0.0 || distance > configuration.distanceByErrorMeters) {
                return MileageRecorderResult.Rejected(REASON_FINISH_DISTANCE_NOT_REQUIRED)
            }
            if (!terminalLocationConfirmed && distance >= configuration.terminalLocationConfirmationMinimumMeters) {
                return MileageRecorderResult.Rejected(REASON_FINISH_TERMINAL_LOCATION_UNCONFIRMED)
            }

            // With allowStraightFallback false, an unusable or failed route gives an empty list
            // and a rejection instead of straight-line points.
            val points = buildCompensationPoints(
                currentAnchor = currentAnchor,
                input = input,
                straightDistance = distance,
                reason = REASON_FINISH_ROUTE_COMPENSATION,
                allowStraightFallback = false
            )
            if (points.isEmpty()) {
                return MileageRecorderResult.Rejected(REASON_FINISH_ROUTE_COMPENSATION_UNAVAILABLE)
            }

            anchor = input.asAnchor()
            lastHandledAtEpochMillis = input.sourceTimestampEpochMillis
            return MileageRecorderResult.Accepted(points, resolveCompensationResultReason(REASON_FINISH_ROUTE_COMPENSATION, points))
        }

        // Cleared before any branch, so finalize never leaves a buffered fix behind.
        pendingSuspiciousInput = null
        // A confirmed finish is compensated directly from the anchor, skipping the buffered
        // candidate; buildCompensationPoints itself returns nothing when the distance is zero or
        // above distanceByErrorMeters, so such a finish falls through to the checks below.
        if (terminalLocationConfirmed) {
            val distance = mileageHaversineMeters(currentAnchor.coordinate, input.coordinate)
            val points = buildCompensationPoints(
                currentAnchor = currentAnchor,
                input = input,
                straightDistance = distance,
                reason = REASON_FINISH_CONFIRMED_TERMINAL_COMPENSATION,
                allowStraightFallback = false
            )
            if (points.isNotEmpty()) {
                anchor = input.asAnchor()
                lastHandledAtEpochMillis = input.sourceTimestampEpochMillis
                rememberTrustedHistory(input)
                return MileageRecorderResult.Accepted(
                    points,
                    REASON_FINISH_CONFIRMED_TERMINAL_COMPENSATION
                )
            }
        }

        // A finish no newer than the buffered fix is discarded; the buffered fix becomes the
        // anchor as a PauseAnchor with zero distance, so the jump to it adds no mileage.
        if (input.sourceTimestampEpochMillis <= pendingInput.sourceTimestampEpochMillis) {
            anchor = pendingInput.asAnchor()
            lastHandledAtEpochMillis = pendingInput.sourceTimestampEpochMillis
            return MileageRecorderResult.Accepted(
                points = listOf(
                    pendingInput.toDraft(
                        distanceMeters = 0.0,
                        pointType = MileageLedgerPointType.PauseAnchor,
                        locationTypeLabel = pendingInput.locationTypeLabel,
                        isAnchor = true,
                        reason = REASON_FINISH_UNCONFIRMED_REANCHOR
                    )
                ),
                reason = REASON_FINISH_UNCONFIRMED_REANCHOR
            )
        }
        // Otherwise the finish is the lookahead, and the finalize flag keeps the candidate from
        // being buffered again.
        return resolveSuspiciousCandidate(
            currentAnchor = currentAnchor,
            candidate = pendingInput,
            lookahead = input,
            finalizeOnUnresolvedSuspicious = true
        )
    }

    /**
     * Settles a buffered candidate with the next fix. The tests run in this order, and the first
     * that matches decides: replay of history, outlier that returns near the anchor, real fast
     * movement confirmed by both legs, relocation, forced settlement at finish, and otherwise
     * buffering the lookahead in place of the candidate.
     */
    private suspend fun resolveSuspiciousCandidate(
        currentAnchor: Anchor,
        candidate: MileageRecorderInput,
        lookahead: MileageRecorderInput,
        finalizeOnUnresolvedSuspicious: Boolean = false
    ): MileageRecorderResult {
        // A replay match returns here with no new points and the anchor unchanged.
        resolveHistoricalReplay(currentAnchor, candidate, lookahead)?.let { return it }
        val candidateDistance = mileageHaversineMeters(currentAnchor.coordinate, candidate.coordinate)
        val lookaheadFromCandidateDistance = mileageHaversineMeters(candidate.coordinate, lookahead.coordinate)
        val lookaheadFromCurrentDistance = mileageHaversineMeters(currentAnchor.coordinate, lookahead.coordinate)
        // Speed over the direct hop from anchor to lookahead, skipping the candidate;
        // candidateSpeedKmh is the speed over the candidate-to-lookahead leg.
        val lookaheadSpeedKmh = impliedSpeedKmh(
            distanceMeters = lookaheadFromCurrentDistance,
            elapsedMillis = lookahead.sourceTimestampEpochMillis - currentAnchor.timestampEpochMillis
        )
        val candidateSpeedKmh = impliedSpeedKmh(
            distanceMeters = lookaheadFromCandidateDistance,
            elapsedMillis = lookahead.sourceTimestampEpochMillis - candidate.sourceTimestampEpochMillis
        )

        // The lookahead counts as credible when it lands near the anchor, either within
        // outlierReturnMaximumMeters or much closer than either leg; say outlierReturnRatio were
        // 0.25, then with legs of 2000 m and 2100 m a return of 150 m passes, since 150 <= 2000 *
        // 0.25 = 500.
        val candidateLooksCredible =
            lookaheadFromCurrentDistance <= configuration.outlierReturnMaximumMeters ||
                lookaheadFromCurrentDistance <= min(candidateDistance, lookaheadFromCandidateDistance) *
                configuration.outlierReturnRatio
        if (
            lookaheadSpeedKmh <= configuration.maximumImpliedSpeedKmh &&
            candidateLooksCredible
        ) {
            pendingSuspiciousInput = null
            // The candidate is dropped and the anchor-to-lookahead hop is recorded; a hop of at
            // least suspiciousSegmentMinimumMeters is filled with route points even when the time
            // gap is short.
            val shouldFillRoute =
                lookaheadFromCurrentDistance >= configuration.suspiciousSegmentMinimumMeters
            return acceptSegment(
                currentAnchor = currentAnchor,
                input = lookahead,
                forceRouteCompensation = shouldFillRoute,
                reason = if (shouldFillRoute) {
                    REASON_OUTLIER_ROUTE_COMPENSATION
                } else {
                    REASON_OUTLIER_DISCARDED
                }
            )
        }

        // Both legs must be plausible, and the direct hop must be at least 1.25 times the longer
        // leg; with legs of 800 m and 900 m, a direct hop of 1200 m passes (1200 >= 1125), but one
        // of 1000 m does not.
        val speedConfirmed =
            lookaheadSpeedKmh <= configuration.maximumImpliedSpeedKmh &&
                candidateSpeedKmh <= configuration.maximumImpliedSpeedKmh &&
                (candidateDistance + lookaheadFromCandidateDistance) > 0.0 &&
                lookaheadFromCurrentDistance >=
                max(candidateDistance, lookaheadFromCandidateDistance) * 1.25
        if (speedConfirmed) {
            pendingSuspiciousInput = null
            val confirmedCandidate = acceptSegment(
                currentAnchor = currentAnchor,
                input = candidate,
                forceRouteCompensation = false,
                reason = REASON_SUSPICIOUS_SPEED_CONFIRMED
            )
            // The second segment is measured from the candidate; acceptSegment leaves the anchor
            // at the lookahead once both succeed.
            val bridge = acceptSegment(
                currentAnchor = candidate.asAnchor(),
                input = lookahead,
                forceRouteCompensation = false,
                reason = REASON_AFTER_SUSPICIOUS_SPEED_CONFIRMED
            )
            if (confirmedCandidate is MileageRecorderResult.Accepted && bridge is MileageRecorderResult.Accepted) {
                return MileageRecorderResult.Accepted(
                    points = confirmedCandidate.points + bridge.points,
                    reason = REASON_SUSPICIOUS_SPEED_CONFIRMED
                )
            }
        }

        // The candidate is plausible from the anchor while the lookahead is not: treat it as a relocation.
        if (
            candidateSpeedKmh <= configuration.maximumImpliedSpeedKmh &&
            lookaheadSpeedKmh > configuration.maximumImpliedSpeedKmh
        ) {
            pendingSuspiciousInput = null
            // Route compensation to the candidate is tried only when the candidate is at least
            // relocationRouteCompensationMinimumGapMillis after the anchor; otherwise, or when no
            // route comes back, the code falls through to a zero-distance reanchor.
            if (
                candidate.sourceTimestampEpochMillis - currentAnchor.timestampEpochMillis >=
                configuration.relocationRouteCompensationMinimumGapMillis
            ) {
                val relocationPoints = buildCompensationPoints(
                    currentAnchor = currentAnchor,
                    input = candidate,
                    straightDistance = candidateDistance,
                    reason = REASON_RELOCATION_ROUTE_COMPENSATION,
                    allowStraightFallback = false
                )
                if (relocationPoints.isNotEmpty()) {
                    anchor = candidate.asAnchor()
                    rememberTrustedHistory(candidate)
                    val afterRelocation = acceptSegment(
                        currentAnchor = candidate.asAnchor(),
                        input = lookahead,
                        forceRouteCompensation = false,
                        reason = REASON_AFTER_RELOCATION_COMPENSATION
                    )
                    // A rejected follow-up segment contributes no points, and the relocation route
                    // points are still returned.
                    return MileageRecorderResult.Accepted(
                        points = relocationPoints +
                            (afterRelocation as? MileageRecorderResult.Accepted).orEmptyPoints(),
                        reason = REASON_RELOCATION_ROUTE_COMPENSATION
                    )
                }
            }

            // The move to the candidate is recorded as a PauseAnchor with zero distance, so the
            // relocation itself adds no mileage.
            val reanchorPoint = candidate.toDraft(
                distanceMeters = 0.0,
                pointType = MileageLedgerPointType.PauseAnchor,
                locationTypeLabel = candidate.locationTypeLabel,
                isAnchor = true,
                reason = REASON_RELOCATION_CONFIRMED_REANCHOR
            )
            anchor = candidate.asAnchor()
            rememberTrustedHistory(candidate)
            val afterRelocation = acceptSegment(
                currentAnchor = candidate.asAnchor(),
                input = lookahead,
                forceRouteCompensation = false,
                reason = REASON_AFTER_RELOCATION
            )
            // The reanchor point always comes first; the reason reports whether the lookahead
            // segment was also recorded.
            return when (afterRelocation) {
                is MileageRecorderResult.Accepted -> afterRelocation.copy(
                    listOf(reanchorPoint) + afterRelocation.points,
                    REASON_RELOCATION_CONFIRMED
                )
                is MileageRecorderResult.Buffered -> MileageRecorderResult.Accepted(
                    points = listOf(reanchorPoint),
                    reason = REASON_RELOCATION_CONFIRMED_PENDING_NEXT
                )
                is MileageRecorderResult.Rejected -> MileageRecorderResult.Accepted(
                    points = listOf(reanchorPoint),
                    reason = REASON_RELOCATION_CONFIRMED_REANCHOR
                )
            }
        }

        // Only reached from finalize: the lookahead is the finish, so it is either compensated
        // from the anchor at a plausible speed or made a zero-distance reanchor, and it is never
        // buffered.
        if (finalizeOnUnresolvedSuspicious) {
            pendingSuspiciousInput = null
            if (
                lookaheadFromCurrentDistance > 0.0 &&
                lookaheadSpeedKmh <= configuration.maximumImpliedSpeedKmh
            ) {
                return acceptSegment(
                    currentAnchor = currentAnchor,
                    input = lookahead,
                    forceRouteCompensation = true,
                    reason = REASON_FINISH_SUSPICIOUS_COMPENSATION,
                    allowStraightFallback = false
                )
            }
            anchor = lookahead.asAnchor()
            lastHandledAtEpochMillis = lookahead.sourceTimestampEpochMillis
            rememberTrustedHistory(lookahead)
            return MileageRecorderResult.Accepted(
                points = listOf(
                    lookahead.toDraft(
                        distanceMeters = 0.0,
                        pointType = MileageLedgerPointType.PauseAnchor,
                        locationTypeLabel = lookahead.locationTypeLabel,
                        isAnchor = true,
                        reason = REASON_FINISH_UNCONFIRMED_REANCHOR
                    )
                ),
                reason = REASON_FINISH_UNCONFIRMED_REANCHOR
            )
        }

        // Nothing settled the candidate, so it is dropped and the lookahead waits in its place; a
        // run of suspicious fixes keeps only the latest one.
        pendingSuspiciousInput = lookahead
        return MileageRecorderResult.Buffered(REASON_SUSPICIOUS_LOCATION_REPLACED)
    }

    /**
     * Records one segment from currentAnchor to input and advances the anchor. Gaps up to
     * routeCorrectMillis become a single Gps point carrying the straight distance, unless
     * compensation is forced. Longer gaps go through buildCompensationPoints with the given reason
     * and fallback rule.
     */
    private suspend fun acceptSegment(
        currentAnchor: Anchor,
        input: MileageRecorderInput,
        forceRouteCompensation: Boolean = false,
        reason: String = REASON_ROUTE_COMPENSATION,
        allowStraightFallback: Boolean = true
    ): MileageRecorderResult {
        val straightDistance = mileageHaversineMeters(currentAnchor.coordinate, input.coordinate)
        // A rejection here returns before the anchor or the trusted history changes.
        if (straightDistance <= 0.0) {
            return MileageRecorderResult.Rejected(REASON_ZERO_DISTANCE)
        }

        val gapMillis = input.sourceTimestampEpochMillis - currentAnchor.timestampEpochMillis
        if (gapMillis <= 0L) {
            return MileageRecorderResult.Rejected(REASON_NON_INCREASING_TIME)
        }

        val shouldCompensate = forceRouteCompensation || gapMillis > configuration.routeCorrectMillis
        val points = if (!shouldCompensate) {
            listOf(
                input.toDraft(
                    distanceMeters = straightDistance,
                    pointType = MileageLedgerPointType.Gps,
                    locationTypeLabel = input.locationTypeLabel,
                    reason = REASON_GPS
                )
            )
        } else {
            buildCompensationPoints(
                currentAnchor = currentAnchor,
                input = input,
                straightDistance = straightDistance,
                reason = reason,
                allowStraightFallback = allowStraightFallback
            )
        }

        anchor = input.asAnchor()
        rememberTrustedHistory(input)
        return MileageRecorderResult.Accepted(
            points = points,
            reason = if (shouldCompensate) {
                resolveCompensationResultReason(reason, points)
            } else {
                // When no compensation happened, the default route_compensation reason is reported
                // as gps, while any caller-supplied reason is kept.
                reason.takeIf { it != REASON_ROUTE_COMPENSATION } ?: REASON_GPS
            }
        )
    }

    /**
     * Flags a hop as suspicious when its implied speed exceeds maximumImpliedSpeedKmh. It is also
     * flagged when the fix carries a usable reported speed, the hop is at least
     * suspiciousSegmentMinimumMeters, and the implied speed beats a threshold scaled from that
     * reported speed. Example: at 10 m/s (36 km/h), with a multiplier of 2 and a buffer of 20, the
     * threshold is max(suspiciousMinimumImpliedSpeedKmh, 92).
     */
    private fun isSuspiciousSegment(
        input: MileageRecorderInput,
        straightDistance: Double,
        gapMillis: Long
    ): Boolean {
        val implausibleSpeed = impliedSpeedKmh(
            distanceMeters = straightDistance,
            elapsedMillis = gapMillis
        )
        // A zero or negative gap gives infinite speed, so it always lands here.
        if (implausibleSpeed > configuration.maximumImpliedSpeedKmh) {
            return true
        }

        // Negative, NaN or infinite reported speeds count as absent, which leaves only the
        // implied-speed test.
        val reportedSpeed = input.speedMetersPerSecond
            ?.takeIf { it.isFinite() && it >= 0f }
        return reportedSpeed != null &&
            straightDistance >= configuration.suspiciousSegmentMinimumMeters &&
            implausibleSpeed > max(
                configuration.suspiciousMinimumImpliedSpeedKmh,
                reportedSpeed * 3.6f * configuration.suspiciousReportedSpeedMultiplier +
                    configuration.suspiciousReportedSpeedBufferKmh
            )
    }

    /**
     * A fast, long jump counts as a possible replay when it lands on a trusted history point other
     * than the two newest ones; with five entries (latestIndex 4), only matches at indices 0 to 2
     * qualify.
     */
    private fun isHistoricalReplayCandidate(
        currentAnchor: Anchor,
        input: MileageRecorderInput,
        straightDistance: Double,
        gapMillis: Long
    ): Boolean {
        if (trustedHistory.size < 3 || straightDistance < configuration.historicalReplayMinimumDistanceMeters) {
            return false
        }
        val speedKmh = impliedSpeedKmh(straightDistance, gapMillis)
        if (speedKmh < configuration.historicalReplayMinimumSpeedKmh) {
            return false
        }
        val latestIndex = trustedHistory.lastIndex
        val matchedIndex = findTrustedHistoryMatch(input.coordinate) ?: return false
        return matchedIndex < latestIndex - 1 &&
            mileageHaversineMeters(currentAnchor.coordinate, input.coordinate) >=
            configuration.historicalReplayMinimumDistanceMeters
    }

    /**
     * Checks whether candidate and lookahead both replay history. The candidate must match a point
     * older than the newest one. A lookahead that matches the newest point ends the replay and
     * discards the candidate; a lookahead that matches an older point stays buffered. The Accepted
     * results carry no points and leave the anchor unchanged.
     */
    private suspend fun resolveHistoricalReplay(
        currentAnchor: Anchor,
        candidate: MileageRecorderInput,
        lookahead: MileageRecorderInput
    ): MileageRecorderResult? {
        if (trustedHistory.size < 3) return null
        val latestIndex = trustedHistory.lastIndex
        val candidateIndex = findTrustedHistoryMatch(candidate.coordinate) ?: return null
        if (candidateIndex >= latestIndex) return null
        val lookaheadIndex = findTrustedHistoryMatch(lookahead.coordinate) ?: return null

        return when {
            lookaheadIndex <= latestIndex -> {
                pendingSuspiciousInput = if (lookaheadIndex == latestIndex) null else lookahead
                MileageRecorderResult.Accepted(
                    points = emptyList(),
                    reason = if (lookaheadIndex == latestIndex) {
                        REASON_HISTORICAL_REPLAY_DISCARDED
                    } else {
                        REASON_HISTORICAL_REPLAY_BUFFERED
                    }
                )
            }
            else -> {
                pendingSuspiciousInput = null
                acceptSegment(
                    currentAnchor = currentAnchor,
                    input = lookahead,
                    forceRouteCompensation = true,
                    reason = REASON_HISTORICAL_REPLAY_DISCARDED_COMPENSATION
                )
            }
        }
    }

    /**
     * Linear scan returning the index of the nearest trusted point within
     * historicalReplayMatchMaximumMeters, or null when none is that close; among equal distances,
     * minByOrNull keeps the earliest index.
     */
    private fun findTrustedHistoryMatch(coordinate: DriverMapCoordinate): Int? {
        return trustedHistory.asSequence()
            .mapIndexed { index, point -> index to mileageHaversineMeters(point.coordinate, coordinate) }
            .filter { (_, distance) -> distance <= configuration.historicalReplayMatchMaximumMeters }
            .minByOrNull { (_, distance) -> distance }
            ?.first
    }

    /**
     * Keeps at most trustedHistoryMaximumPoints entries by dropping from the front; say the limit
     * is 50 and the list reaches 51, then one oldest entry is removed, and coerceAtLeast stops a
     * negative count when the list is under the limit.
     */
    private fun rememberTrustedHistory(input: MileageRecorderInput) {
        trustedHistory.add(TrustedHistoryPoint(input.coordinate, input.sourceTimestampEpochMillis))
        val overflow = trustedHistory.size - configuration.trustedHistoryMaximumPoints
        repeat(overflow.coerceAtLeast(0)) { trustedHistory.removeAt(0) }
    }

    /**
     * Builds the whole trip as one compensated segment from a stored ledger start point to the
     * finish. It works independently of the current anchor and sets the anchor to the finish.
     * Straight fallback is allowed, and the distance is already bounded, so the returned list is
     * not empty.
     */
    suspend fun fallbackWholeTrip(
        startPoint: MileageLedgerPoint,
        finishInput: MileageRecorderInput
    ): MileageRecorderResult {
        validateFinishInput(finishInput)?.let { reason ->
            return MileageRecorderResult.Rejected("fallback_$reason")
        }

        val fallbackAnchor = Anchor(
            coordinate = startPoint.coordinate,
            rawCoordinate = startPoint.rawCoordinate,
            timestampEpochMillis = startPoint.timestampEpochMillis
        )
        val straightDistance = mileageHaversineMeters(fallbackAnchor.coordinate, finishInput.coordinate)
        // Trips under 100 m straight-line, or beyond distanceByErrorMeters, are rejected.
        if (
            straightDistance < 100.0 ||
            straightDistance > configuration.distanceByErrorMeters
        ) {
            return MileageRecorderResult.Rejected(REASON_FALLBACK_DISTANCE_NOT_REQUIRED)
        }

        val points = buildCompensationPoints(
            currentAnchor = fallbackAnchor,
            input = finishInput,
            straightDistance = straightDistance,
            reason = REASON_FALLBACK_WHOLE_TRIP
        )
        anchor = finishInput.asAnchor()
        lastHandledAtEpochMillis = finishInput.sourceTimestampEpochMillis
        return MileageRecorderResult.Accepted(
            points = points,
            reason = resolveCompensationResultReason(REASON_FALLBACK_WHOLE_TRIP, points)
        )
    }

    /**
     * Appends the straight suffix when no RouteCompensation point is present, for example
     * zero_distance_whole_trip_fallback_straight.
     */
    private fun resolveCompensationResultReason(
        baseReason: String,
        points: List<MileageLedgerPointDraft>
    ): String {
        return if (points.any { it.pointType == MileageLedgerPointType.RouteCompensation }) {
            baseReason
        } else {
            "${baseReason}_$REASON_STRAIGHT_FALLBACK"
        }
    }

    /**
     * Returns the first failing reason or null. The source must have isAmapLocation set, the
     * coordinate must be valid and inside the bounding box, the timestamp must not be too far
     * ahead or too old, and the accuracy must be below precisionFilterMeters.
     */
    private fun validate(input: MileageRecorderInput): String? {
        if (!input.isAmapLocation) return REASON_NON_AMAP_SOURCE
        if (!isValidCoordinate(input.coordinate)) return REASON_INVALID_COORDINATE
        if (!isInChina(input.coordinate)) return REASON_COORDINATE_OUT_OF_CHINA
        // The source time may run at most 5_000 ms past the receive time: a fix stamped 4 s after
        // receipt passes, and one stamped 6 s after is rejected.
        if (input.sourceTimestampEpochMillis <= 0L || input.sourceTimestampEpochMillis > input.receivedAtEpochMillis + 5_000L) {
            return REASON_INVALID_LOCATION_TIME
        }
        if (input.receivedAtEpochMillis - input.sourceTimestampEpochMillis > configuration.staleLocationMaxAgeMillis) {
            return REASON_STALE_LOCATION
        }
        // A negative accuracy is rejected, and so is one equal to the filter value, since the
        // bound is exclusive.
        if (input.accuracyMeters < 0f || input.accuracyMeters >= configuration.precisionFilterMeters) return REASON_LOW_ACCURACY
        return null
    }

    /**
     * Looser check for finish inputs: the source flag, staleness and accuracy are not checked.
     */
    private fun validateFinishInput(input: MileageRecorderInput): String? {
        if (!isValidCoordinate(input.coordinate)) return REASON_INVALID_COORDINATE
        if (!isInChina(input.coordinate)) return REASON_COORDINATE_OUT_OF_CHINA
        if (input.sourceTimestampEpochMillis <= 0L || input.sourceTimestampEpochMillis > input.receivedAtEpochMillis + 5_000L) {
            return REASON_INVALID_LOCATION_TIME
        }
        return null
    }

    /**
     * Returns the drafts that fill a gap from the anchor to input, or an empty list when the
     * straight distance is zero or above distanceByErrorMeters. A usable planned route is
     * densified, and its planned distance is spread over the points. Without a usable route, the
     * result is straight-line points, or nothing when allowStraightFallback is false. The planner
     * is a suspend call, so cancellation is rethrown.
     */
    private suspend fun buildCompensationPoints(
        currentAnchor: Anchor,
        input: MileageRecorderInput,
        straightDistance: Double,
        reason: String,
        allowStraightFallback: Boolean = true
    ): List<MileageLedgerPointDraft> {
        if (straightDistance <= 0.0 || straightDistance > configuration.distanceByErrorMeters) {
            return emptyList()
        }

        // Any exception from the planner other than cancellation is treated the same as having no route.
        val route = runCatching {
            routeCompensator.plan(
                start = currentAnchor.coordinate,
                end = input.coordinate
            )
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        // A route counts as unusable when its distance is non-positive, longer than three times
        // the straight distance, or has fewer than two coordinates; a 1000 m gap with a 3500 m
        // route falls back.
        if (
            route == null ||
            route.distanceMeters <= 0.0 ||
            route.distanceMeters > straightDistance * 3.0 ||
            route.coordinates.size < 2
        ) {
            if (!allowStraightFallback) return emptyList()
            return buildStraightCompensationPoints(
                currentAnchor = currentAnchor,
                input = input,
                straightDistance = straightDistance,
                reason = "${reason}_$REASON_STRAIGHT_FALLBACK"
            )
        }

        // The route is pinned to the exact anchor and input coordinates, then split so that no
        // piece is longer than maxCompensationSegmentMeters.
        val coordinates = densifyCompensationCoordinates(
            normalizeRouteCoordinates(
                start = currentAnchor.coordinate,
                end = input.coordinate,
                routeCoordinates = route.coordinates
            )
        )
        val segmentDistances = coordinates
            .zipWithNext { start, end ->
                mileageHaversineMeters(start, end).coerceAtLeast(0.0)
            }
        val totalSegmentDistance = segmentDistances.sum()
        // Elapsed time is at least 1 ms, so interpolated timestamps never run backwards past the
        // anchor time.
        val elapsedMillis = (input.sourceTimestampEpochMillis - currentAnchor.timestampEpochMillis)
            .coerceAtLeast(1L)
        var cumulativeDistance = 0.0
        // The planned route distance is spread over the points in proportion to their segment lengths.
        return coordinates.mapIndexed { index, coordinate ->
            if (index > 0) {
                cumulativeDistance += segmentDistances[index - 1]
            }
            // Each point's share of the gap follows distance along the path; when every segment
            // has zero length, the share falls back to an even split by index.
            val fraction = when {
                totalSegmentDistance > 0.0 -> cumulativeDistance / totalSegmentDistance
                coordinates.lastIndex > 0 -> index.toDouble() / coordinates.lastIndex.toDouble()
                else -> 1.0
            }
            // Index 0 is the anchor coordinate itself, carrying zero delta and the gap boundary.
            // The deltas sum to route.distanceMeters: with segments of 300 m and 100 m and a route
            // of 500 m, the deltas are 0, 375 and 125. Only the last point carries the input's
            // accuracy.
            MileageLedgerPointDraft(
                coordinate = coordinate,
                rawCoordinate = coordinate,
                timestampEpochMillis = currentAnchor.timestampEpochMillis + (elapsedMillis * fraction).toLong(),
                receivedAtEpochMillis = input.receivedAtEpochMillis,
                accuracyMeters = if (index == coordinates.lastIndex) input.accuracyMeters else 0f,
                speedKmh = input.speedMetersPerSecond?.let { it * 3.6 },
                deltaMeters = when {
                    index == 0 -> 0.0
                    totalSegmentDistance <= 0.0 ->
                        if (index == coordinates.lastIndex) route.distanceMeters else 0.0
                    else -> route.distanceMeters * (segmentDistances[index - 1] / totalSegmentDistance)
                },
                pointType = MileageLedgerPointType.RouteCompensation,
                locType = "路线补偿",
                isGapBoundary = index == 0,
                isCompensated = true,
                reason = reason
            )
        }
    }

    /**
     * Splits the straight gap into ceil(distance / maxCompensationSegmentMeters) equal steps by
     * linear steps in latitude and longitude. Unlike the route path, the anchor itself is not
     * repeated: with 950 m and a 200 m limit, this gives 5 points of 190 m each, ending exactly at
     * input.
     */
    private fun buildStraightCompensationPoints(
        currentAnchor: Anchor,
        input: MileageRecorderInput,
        straightDistance: Double,
        reason: String
    ): List<MileageLedgerPointDraft> {
        val pointCount = ceil(straightDistance / configuration.maxCompensationSegmentMeters).toInt().coerceAtLeast(1)
        val elapsedMillis = (input.sourceTimestampEpochMillis - currentAnchor.timestampEpochMillis)
            .coerceAtLeast(1L)
        return (1..pointCount).map { step ->
            val fraction = step.toDouble() / pointCount.toDouble()
            val coordinate = DriverMapCoordinate(
                latitude = currentAnchor.coordinate.latitude +
                    (input.coordinate.latitude - currentAnchor.coordinate.latitude) * fraction,
                longitude = currentAnchor.coordinate.longitude +
                    (input.coordinate.longitude - currentAnchor.coordinate.longitude) * fraction
            )
            MileageLedgerPointDraft(
                coordinate = coordinate,
                rawCoordinate = coordinate,
                timestampEpochMillis = currentAnchor.timestampEpochMillis + (elapsedMillis * fraction).toLong(),
                receivedAtEpochMillis = input.receivedAtEpochMillis,
                accuracyMeters = if (step == pointCount) input.accuracyMeters else 0f,
                speedKmh = input.speedMetersPerSecond?.let { it * 3.6 },
                deltaMeters = straightDistance / pointCount.toDouble(),
                pointType = MileageLedgerPointType.RouteCompensationStraight,
                locType = "路线补偿直线",
                isGapBoundary = step == 1,
                isCompensated = true,
                reason = reason
            )
        }
    }

    /**
     * Puts start first, drops invalid route coordinates and consecutive repeats compared with !=,
     * and ensures end is last, so the distance sums cover exactly anchor to input.
     */
    private fun normalizeRouteCoordinates(
        start: DriverMapCoordinate,
        end: DriverMapCoordinate,
        routeCoordinates: List<DriverMapCoordinate>
    ): List<DriverMapCoordinate> {
        val normalized = mutableListOf<DriverMapCoordinate>()
        normalized += start
        routeCoordinates
            .filter(::isValidCoordinate)
            .forEach { coordinate ->
                if (normalized.lastOrNull() != coordinate) {
                    normalized += coordinate
                }
            }
        if (normalized.lastOrNull() != end) normalized += end
        return normalized
    }

    /**
     * Keeps the first coordinate once, then replaces each leg with ceil(length /
     * maxCompensationSegmentMeters) equal steps ending on the original vertex; a 450 m leg with a
     * 200 m limit becomes 3 steps of 150 m. An empty input gives an empty list.
     */
    private fun densifyCompensationCoordinates(
        coordinates: List<DriverMapCoordinate>
    ): List<DriverMapCoordinate> {
        val firstCoordinate = coordinates.firstOrNull() ?: return emptyList()
        val densified = mutableListOf(firstCoordinate)
        coordinates.zipWithNext { start, end ->
            val segmentCount = ceil(
                mileageHaversineMeters(start, end) / configuration.maxCompensationSegmentMeters
            ).toInt().coerceAtLeast(1)
            for (step in 1..segmentCount) {
                val fraction = step.toDouble() / segmentCount.toDouble()
                densified += DriverMapCoordinate(
                    latitude = start.latitude + (end.latitude - start.latitude) * fraction,
                    longitude = start.longitude + (end.longitude - start.longitude) * fraction
                )
            }
        }
        return densified
    }

    /**
     * The anchor takes the fix's source timestamp, not the receive time, so later gaps compare
     * source times.
     */
    private fun MileageRecorderInput.asAnchor(): Anchor {
        return Anchor(
            coordinate = coordinate,
            rawCoordinate = rawCoordinate,
            timestampEpochMillis = sourceTimestampEpochMillis
        )
    }

    /**
     * Converts the reported speed from m/s to km/h by multiplying by 3.6; a null speed stays null.
     */
    private fun MileageRecorderInput.toDraft(
        distanceMeters: Double,
        pointType: MileageLedgerPointType,
        locationTypeLabel: String,
        isAnchor: Boolean = false,
        isGapBoundary: Boolean = false,
        isCompensated: Boolean = false,
        reason: String
    ): MileageLedgerPointDraft {
        return MileageLedgerPointDraft(
            coordinate = coordinate,
            rawCoordinate = rawCoordinate,
            timestampEpochMillis = sourceTimestampEpochMillis,
            receivedAtEpochMillis = receivedAtEpochMillis,
            accuracyMeters = accuracyMeters,
            speedKmh = speedMetersPerSecond?.let { it * 3.6 },
            deltaMeters = distanceMeters,
            pointType = pointType,
            locType = locationTypeLabel,
            isAnchor = isAnchor,
            isGapBoundary = isGapBoundary,
            isCompensated = isCompensated,
            reason = reason
        )
    }

    /**
     * Speed in km/h from metres and milliseconds: 1000 m over 60_000 ms gives 60 km/h. A
     * non-positive elapsed time returns infinity, which exceeds any finite limit.
     */
    private fun impliedSpeedKmh(distanceMeters: Double, elapsedMillis: Long): Double {
        if (elapsedMillis <= 0L) return Double.POSITIVE_INFINITY
        return distanceMeters / (elapsedMillis / 3_600_000.0) / 1_000.0
    }

    private data class TrustedHistoryPoint(
        val coordinate: DriverMapCoordinate,
        val timestampEpochMillis: Long
    )

    private data class Anchor(
        val coordinate: DriverMapCoordinate,
        val rawCoordinate: DriverMapCoordinate,
        val timestampEpochMillis: Long
    )

    /**
     * These strings are the reason values returned in results; finalize and fallbackWholeTrip
     * prefix validation reasons with finish_ and fallback_.
     */
    private companion object {
        const val REASON_NON_AMAP_SOURCE = "non_amap_location_source"
        const val REASON_LOW_ACCURACY = "low_accuracy"
        const val REASON_INVALID_COORDINATE = "invalid_coordinate"
        const val REASON_COORDINATE_OUT_OF_CHINA = "coordinate_out_of_china"
        const val REASON_INVALID_LOCATION_TIME = "invalid_location_time"
        const val REASON_STALE_LOCATION = "stale_location"
        const val REASON_ZERO_DISTANCE = "zero_distance"
        const val REASON_DUPLICATE_INTERVAL = "duplicate_location_interval"
        const val REASON_DISTANCE_BY_ERROR = "distance_by_error"
        const val REASON_NON_INCREASING_TIME = "non_increasing_location_time"
        const val REASON_SERVICE_ANCHOR = "service_anchor_set"
        const val REASON_GPS = "gps"
        const val REASON_ROUTE_COMPENSATION = "route_compensation"
        const val REASON_SUSPICIOUS_LOCATION = "suspicious_location_buffered"
        const val REASON_HISTORICAL_REPLAY_CANDIDATE_BUFFERED = "historical_replay_candidate_buffered"
        const val REASON_HISTORICAL_REPLAY_BUFFERED = "historical_replay_buffered"
        const val REASON_SUSPICIOUS_SPEED_CONFIRMED = "suspicious_speed_confirmed"
        const val REASON_AFTER_SUSPICIOUS_SPEED_CONFIRMED = "gps_after_suspicious_speed"
        const val REASON_SUSPICIOUS_LOCATION_REPLACED = "suspicious_location_replaced"
        const val REASON_OUTLIER_DISCARDED = "outlier_discarded"
        const val REASON_OUTLIER_ROUTE_COMPENSATION = "outlier_discarded_route_compensation"
        const val REASON_HISTORICAL_REPLAY_DISCARDED = "historical_replay_discarded"
        const val REASON_HISTORICAL_REPLAY_DISCARDED_COMPENSATION =
            "historical_replay_discarded_route_compensation"
        const val REASON_FINISH_GAP_NOT_REQUIRED = "finish_gap_not_required"
        const val REASON_FINISH_DISTANCE_NOT_REQUIRED = "finish_distance_not_required"
        const val REASON_FALLBACK_DISTANCE_NOT_REQUIRED = "fallback_distance_not_required"
        const val REASON_FINISH_ROUTE_COMPENSATION = "finish_route_compensation"
        const val REASON_FINISH_CONFIRMED_TERMINAL_COMPENSATION =
            "finish_confirmed_terminal_route_compensation"
        const val REASON_FINISH_TERMINAL_LOCATION_UNCONFIRMED =
            "finish_terminal_location_unconfirmed"
        const val REASON_FINISH_SUSPICIOUS_COMPENSATION =
            "finish_suspicious_route_compensation"
        const val REASON_FINISH_UNCONFIRMED_REANCHOR = "finish_unconfirmed_location_reanchor"
        const val REASON_RELOCATION_ROUTE_COMPENSATION = "relocation_route_compensation"
        const val REASON_AFTER_RELOCATION_COMPENSATION =
            "gps_after_relocation_route_compensation"
        const val REASON_RELOCATION_CONFIRMED = "relocation_confirmed"
        const val REASON_RELOCATION_CONFIRMED_PENDING_NEXT = "relocation_confirmed_pending_next"
        const val REASON_RELOCATION_CONFIRMED_REANCHOR = "relocation_confirmed_reanchor"
        const val REASON_FALLBACK_WHOLE_TRIP = "zero_distance_whole_trip_fallback"
        const val REASON_FINISH_ROUTE_COMPENSATION_UNAVAILABLE =
            "finish_route_compensation_unavailable"
        const val REASON_STRAIGHT_FALLBACK = "straight"
        const val REASON_FINISH_WITHOUT_ANCHOR = "finish_without_anchor"
        const val REASON_AFTER_RELOCATION = "gps_after_relocation"
    }
}

/**
 * Lets a failed or non-Accepted follow-up contribute no points instead of needing a branch.
 */
private fun MileageRecorderResult.Accepted?.orEmptyPoints(): List<MileageLedgerPointDraft> {
    return this?.points.orEmpty()
}

/**
 * Requires latitude and longitude within their degree ranges, bounds inclusive, and rejects
 * exactly (0.0, 0.0).
 */
private fun isValidCoordinate(coordinate: DriverMapCoordinate): Boolean {
    return coordinate.latitude in -90.0..90.0 &&
        coordinate.longitude in -180.0..180.0 &&
        !(coordinate.latitude == 0.0 && coordinate.longitude == 0.0)
}

/**
 * Inclusive latitude and longitude rectangle; any point inside the rectangle passes, whatever its
 * exact position within it.
 */
private fun isInChina(coordinate: DriverMapCoordinate): Boolean {
    return coordinate.latitude in 3.815..53.595 && coordinate.longitude in 73.615..135.095
}

/**
 * Great-circle distance in metres on a sphere with a 6,371,000 m mean Earth radius; a change of
 * 0.001 degrees of latitude gives about 111 m.
 */
fun mileageHaversineMeters(start: DriverMapCoordinate, end: DriverMapCoordinate): Double {
    val radiusMeters = 6_371_000.0
    val latRadiansDelta = Math.toRadians(end.latitude - start.latitude)
    val lonRadiansDelta = Math.toRadians(end.longitude - start.longitude)
    val startLatitudeRadians = Math.toRadians(start.latitude)
    val endLatitudeRadians = Math.toRadians(end.latitude)
    val haversine =
        sin(latRadiansDelta / 2.0).pow(2) +
            cos(startLatitudeRadians) * cos(endLatitudeRadians) * sin(lonRadiansDelta / 2.0).pow(2)
    // Clamping keeps rounding error from pushing the value outside [0, 1], where sqrt or asin
    // would return NaN.
    val centralAngle = 2.0 * asin(sqrt(haversine.coerceIn(0.0, 1.0)))
    return radiusMeters * centralAngle
}
