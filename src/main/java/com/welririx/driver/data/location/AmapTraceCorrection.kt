/*
 * Sends a mileage ledger's route points to the AMap trace service and keeps the snapped route only
 * if it passes sanity checks. correctAmapTrace filters and deduplicates the points, converts them
 * to TraceLocation, then suspends until the listener reports a result or 8 seconds pass. The two
 * checks below judge the answer: one on the ratio of corrected to raw distance, one on endpoint
 * offsets and segment lengths. Timeouts, client or request failures, too few points and failed
 * checks all give null.
 */
package com.welririx.driver.data.location

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.trace.LBSTraceClient
import com.amap.api.trace.TraceListener
import com.amap.api.trace.TraceLocation
import com.welririx.driver.app.DriverMapCoordinate
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TRACE_CORRECTION_MINIMUM_POINTS = 3
private const val TRACE_CORRECTION_MINIMUM_DISTANCE_METERS = 100.0
private const val TRACE_CORRECTION_MINIMUM_RATIO = 0.5
private const val TRACE_CORRECTION_MAXIMUM_RATIO = 1.5
private const val TRACE_CORRECTION_MAXIMUM_ENDPOINT_OFFSET_METERS = 300.0
private const val TRACE_CORRECTION_MAXIMUM_SEGMENT_METERS = 1_500.0
private const val TRACE_CORRECTION_TIMEOUT_MILLIS = 8_000L

@Suppress("unused")
fun isUsableTraceCorrection(
    rawDistanceMeters: Double,
    correctedDistanceMeters: Double,
    correctedPointCount: Int,
): Boolean {
    // A NaN or infinite distance would make the ratio test below meaningless, so such input is
    // rejected up front.
    if (rawDistanceMeters.isInfinite() || rawDistanceMeters.isNaN()) return false
    if (correctedDistanceMeters.isInfinite() || correctedDistanceMeters.isNaN()) return false
    // Trips shorter than 100 m of raw distance are never accepted.
    if (rawDistanceMeters < TRACE_CORRECTION_MINIMUM_DISTANCE_METERS) return false
    if (correctedDistanceMeters <= 0.0) return false
    if (correctedPointCount < 2) return false
    // Both bounds are inclusive: raw 1000 m with corrected 1400 m gives 1.4 and passes, while
    // corrected 1600 m gives 1.6 and fails.
    val ratio = correctedDistanceMeters / rawDistanceMeters
    return ratio in TRACE_CORRECTION_MINIMUM_RATIO..TRACE_CORRECTION_MAXIMUM_RATIO
}

fun hasUsableTraceCorrectionGeometry(
    rawCoordinates: List<DriverMapCoordinate>,
    correctedCoordinates: List<DriverMapCoordinate>,
): Boolean {
    // An empty list on either side rejects the correction.
    val rawStart = rawCoordinates.firstOrNull() ?: return false
    val rawEnd = rawCoordinates.lastOrNull() ?: return false
    val correctedStart = correctedCoordinates.firstOrNull() ?: return false
    val correctedEnd = correctedCoordinates.lastOrNull() ?: return false
    // Each corrected endpoint must lie within 300 m of the matching raw endpoint.
    if (mileageHaversineMeters(rawStart, correctedStart) > TRACE_CORRECTION_MAXIMUM_ENDPOINT_OFFSET_METERS) {
        return false
    }
    if (mileageHaversineMeters(rawEnd, correctedEnd) > TRACE_CORRECTION_MAXIMUM_ENDPOINT_OFFSET_METERS) {
        return false
    }
    // Any jump over 1,500 m between consecutive corrected points rejects the route; a single
    // corrected point has no pairs, so this step passes.
    return correctedCoordinates
        .zipWithNext { first, second -> mileageHaversineMeters(first, second) }
        .all { distance -> distance <= TRACE_CORRECTION_MAXIMUM_SEGMENT_METERS }
}

@Suppress("ReturnCount")
suspend fun correctAmapTrace(
    context: Context,
    points: List<MileageLedgerPoint>,
): AmapTraceCorrectionResult? {
    // Points sharing timestamp, latitude and longitude are dropped after the first, so repeated
    // samples are not sent twice.
    val routePoints = points
        .filter { it.pointType.isRouteVisible }
        .distinctBy {
            Triple(it.timestampEpochMillis, it.coordinate.latitude, it.coordinate.longitude)
        }

    // Fewer than three usable points returns null without contacting the service.
    if (routePoints.size < TRACE_CORRECTION_MINIMUM_POINTS) return null

    // Negative deltas count as zero, so the raw total never shrinks.
    val rawDistanceMeters = routePoints.sumOf { it.deltaMeters.coerceAtLeast(0.0) }
    // Speed goes from km/h to m/s, so 36 km/h becomes 10 m/s; a missing speed is sent as 0.
    val traceLocations = routePoints.map { point ->
        TraceLocation(
            point.coordinate.latitude,
            point.coordinate.longitude,
            point.speedKmh?.let { (it / 3.6).toFloat() } ?: 0.0f,
            0.0f,
            point.timestampEpochMillis,
        )
    }

    // If no callback arrives within 8 seconds the coroutine is cancelled and the function returns
    // null, as it does when null is resumed.
    val correction = withTimeoutOrNull(TRACE_CORRECTION_TIMEOUT_MILLIS) {
        suspendCancellableCoroutine<AmapTraceCorrectionResult?> { continuation ->
            val client = runCatching {
                LBSTraceClient.getInstance(context.applicationContext)
            }.getOrNull()

            // A client that cannot be obtained ends the wait at once with null.
            if (client == null) {
                continuation.resume(null)
                return@suspendCancellableCoroutine
            }

            runCatching {
                client.queryProcessedTrace(
                    1,
                    traceLocations,
                    1,
                    object : TraceListener {
                        override fun onRequestFailed(processId: Int, failureReason: String?) {
                            // The isActive check keeps a late callback from resuming an already
                            // finished or cancelled continuation.
                            if (continuation.isActive) {
                                continuation.resume(null)
                            }
                        }

                        override fun onTraceProcessing(
                            processId: Int,
                            currentIndex: Int,
                            correctTraceList: MutableList<LatLng>?,
                        ) {
                            // Keep waiting for the final correction.
                        }

                        override fun onFinished(
                            processId: Int,
                            correctTraceList: MutableList<LatLng>?,
                            totalDistance: Int,
                            totalWaitingTime: Int,
                        ) {
                            // A null corrected list becomes an empty coordinate list, which the
                            // geometry check then rejects.
                            if (!continuation.isActive) return
                            continuation.resume(
                                AmapTraceCorrectionResult(
                                    distanceMeters = totalDistance.toDouble(),
                                    coordinates = correctTraceList
                                        .orEmpty()
                                        .map { point -> DriverMapCoordinate(point.latitude, point.longitude) },
                                ),
                            )
                        }
                    },
                )
            }.onFailure {
                // An exception thrown by the query call itself also resumes with null.
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        }
    } ?: return null

    val rawCoordinates = routePoints.map { it.coordinate }
    // takeIf gives null unless both the distance check and the geometry check pass.
    return correction.takeIf {
        isUsableTraceCorrection(
            rawDistanceMeters = rawDistanceMeters,
            correctedDistanceMeters = it.distanceMeters,
            correctedPointCount = it.coordinates.size,
        ) &&
            hasUsableTraceCorrectionGeometry(rawCoordinates, it.coordinates)
    }
}
