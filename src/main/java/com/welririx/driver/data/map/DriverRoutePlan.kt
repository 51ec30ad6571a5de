/*
 * Holds one route lookup result, which is either a path with distance, duration and a strategy
 * label, or an error message. The unavailable factory fills in only the message.
 */
package com.welririx.driver.data.map

import com.welririx.driver.app.DriverMapCoordinate

data class DriverRoutePlan(
    val path: List<DriverMapCoordinate> = emptyList(),
    val distanceMeters: Int? = null,
    val durationSeconds: Long? = null,
    val strategyLabel: String = "",
    val errorMessage: String? = null,
) {
    /**
     * Needs at least two points and both numbers. A plan with a path but no duration still counts
     * as unavailable.
     */
    val isAvailable: Boolean
        get() = path.size >= 2 && distanceMeters != null && durationSeconds != null

    fun summaryLabel(): String {
        // For example, 12345 meters becomes "12.3km" and 45 seconds becomes "1分", because minutes
        // are rounded up to at least 1. Missing parts are dropped before joining.
        val distanceLabel = distanceMeters?.let { String.format("%.1fkm", it / 1000.0) }.orEmpty()
        val durationLabel = durationSeconds?.let { "${(it / 60).coerceAtLeast(1)}分" }.orEmpty()
        return listOf(distanceLabel, durationLabel).filter { it.isNotBlank() }.joinToString(" · ")
    }

    companion object {
        fun unavailable(message: String? = null): DriverRoutePlan = DriverRoutePlan(errorMessage = message)
    }
}
