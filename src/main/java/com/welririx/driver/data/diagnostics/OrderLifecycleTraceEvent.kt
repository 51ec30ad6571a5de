/*
 * Holds one immutable order lifecycle trace record: required identity and text fields, plus
 * optional metrics left null when not reported.
 */
package com.welririx.driver.data.diagnostics

import com.welririx.driver.app.currentEpochMillis

/**
 * The timestamp defaults to the clock at construction; copy() keeps the original value unless one
 * is passed.
 */
data class OrderLifecycleTraceEvent(
    val id: String,
    val type: String,
    val level: String,
    val title: String,
    val detail: String,
    val route: String? = null,
    val phase: String? = null,
    val serviceStage: String? = null,
    val traveledDistanceKm: Double? = null,
    val serviceDurationMinutes: Int? = null,
    val waitingDurationMinutes: Int? = null,
    val billingTotalYuan: Double? = null,
    val trackPointCount: Int? = null,
    val ignoredPointCount: Int? = null,
    val coordinate: String? = null,
    val restoredFromLocalCache: Boolean? = null,
    val createdAtEpochMillis: Long = currentEpochMillis()
)
