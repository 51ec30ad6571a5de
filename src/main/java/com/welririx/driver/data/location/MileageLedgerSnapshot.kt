/*
 * Derives an order's distance totals, next point index and drawable route from its points list on
 * every read, so nothing is cached. The total trusts the last point's running figure, while the
 * split figures sum each point's delta by type.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class MileageLedgerSnapshot(
    val orderNo: String,
    val sessionId: String,
    val points: List<MileageLedgerPoint> = emptyList(),
) {
    /**
     * Reads only the last point, so the list must be in order; an empty list or a negative total
     * gives 0.0.
     */
    val totalMeters: Double
        get() = points.lastOrNull()?.totalMeters?.coerceAtLeast(0.0) ?: 0.0

    val gpsDistanceMeters: Double
        get() = points.sumOf { point ->
            when (point.pointType) {
                MileageLedgerPointType.Gps,
                MileageLedgerPointType.Migration,
                -> point.deltaMeters

                else -> 0.0
            }
        }.coerceAtLeast(0.0)

    val routeCompensationDistanceMeters: Double
        get() = points.sumOf { point ->
            when (point.pointType) {
                MileageLedgerPointType.RouteCompensation,
                MileageLedgerPointType.RouteCompensationStraight,
                -> point.deltaMeters

                else -> 0.0
            }
        }.coerceAtLeast(0.0)

    /**
     * Unlike the other sums, this one is not clamped, so it can come out negative.
     */
    val manualAdjustmentMeters: Double
        get() = points.sumOf { point ->
            if (point.pointType == MileageLedgerPointType.ManualAdjustment) {
                point.deltaMeters
            } else {
                0.0
            }
        }

    /**
     * For example, a last index of 7 gives 8, and an empty list gives 0.
     */
    val nextPointIndex: Int
        get() = (points.lastOrNull()?.pointIndex ?: -1) + 1

    val lastAnchorPoint: MileageLedgerPoint?
        get() = points.lastOrNull { it.pointType != MileageLedgerPointType.ManualAdjustment }

    // Route-visible coordinates with consecutive duplicates collapsed.
    val routeCoordinates: List<DriverMapCoordinate>
        get() = buildList {
            var last: DriverMapCoordinate? = null
            points
                .asSequence()
                .filter { it.pointType.isRouteVisible }
                .map { it.coordinate }
                .forEach { coordinate ->
                    if (last != coordinate) {
                        add(coordinate)
                        last = coordinate
                    }
                }
        }
}
