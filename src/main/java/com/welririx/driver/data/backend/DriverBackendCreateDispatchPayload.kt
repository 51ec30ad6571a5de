/*
 * Bundles the values for one dispatch-creation request (customer phone, pickup and destination
 * text, city, route distance, weather multiplier and dispatch mode) into an immutable data class
 * with value equality and copy().
 */
package com.welririx.driver.data.backend

/**
 * The nullable estimate, coordinates and templateId have no defaults, so callers must pass them,
 * even as null. The driver, team and detail fields default to null, and both msgSend flags default
 * to false.
 */
data class DriverBackendCreateDispatchPayload(
    val customerPhone: String,
    val pickup: String,
    val destination: String,
    val cityName: String,
    val startedAtLabel: String,
    val routeDistanceKm: Double,
    val estimatedAmountYuan: Double?,
    val startCoordinate: String?,
    val destinationCoordinate: String?,
    val templateId: String?,
    val weatherMultiplier: Double,
    val dispatchMode: DriverBackendDispatchMode,
    val assignedDriverId: Long? = null,
    val teamId: Long? = null,
    val pickupDetail: String? = null,
    val destinationDetail: String? = null,
    val msgSendStart: Boolean = false,
    val msgSendEnd: Boolean = false,
)
