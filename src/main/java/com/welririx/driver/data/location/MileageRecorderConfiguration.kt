/*
 * Groups the numeric thresholds for mileage recording into one immutable value, with a default for
 * every field, so a single setting can change without restating the rest.
 */
package com.welririx.driver.data.location

/**
 * As a data class it gets equals, hashCode and copy, so copy(precisionFilterMeters = 50f) keeps
 * the other nineteen defaults; the constructor accepts any values without range checks.
 */
data class MileageRecorderConfiguration(
    val minPointIntervalMillis: Long = 4_000L,
    val precisionFilterMeters: Float = 100f,
    val staleLocationMaxAgeMillis: Long = 30_000L,
    val routeCorrectMillis: Long = 20_000L,
    val finishRoutePlanMillis: Long = 20_000L,
    val distanceByErrorMeters: Double = 100_000.0,
    val maximumImpliedSpeedKmh: Double = 180.0,
    val suspiciousSegmentMinimumMeters: Double = 250.0,
    val suspiciousReportedSpeedMultiplier: Double = 2.0,
    val suspiciousReportedSpeedBufferKmh: Double = 20.0,
    val suspiciousMinimumImpliedSpeedKmh: Double = 90.0,
    val outlierReturnRatio: Double = 0.35,
    val outlierReturnMaximumMeters: Double = 150.0,
    val historicalReplayMatchMaximumMeters: Double = 80.0,
    val historicalReplayMinimumDistanceMeters: Double = 250.0,
    val historicalReplayMinimumSpeedKmh: Double = 90.0,
    val trustedHistoryMaximumPoints: Int = 120,
    val maxCompensationSegmentMeters: Double = 500.0,
    val relocationRouteCompensationMinimumGapMillis: Long = 60_000L,
    val terminalLocationConfirmationMinimumMeters: Double = 250.0,
)
