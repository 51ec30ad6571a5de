/*
 * Holds one grab-hall order as immutable values: customer contact, route text, distance, duration
 * and price estimates, plus nullable template and coordinate strings.
 */
package com.welririx.driver.data.backend

/**
 * Equality, hashing and copy cover all sixteen constructor values.
 */
data class DriverBackendGrabHallOrder(
    val sendOrderId: Long,
    val customerName: String,
    val customerPhone: String,
    val pickup: String,
    val destination: String,
    val cityName: String,
    val dispatchTypeLabel: String,
    val pickupDistanceKm: Double,
    val estimatedDistanceKm: Double,
    val estimatedServiceMinutes: Int,
    val estimatedPriceYuan: Double,
    val serviceStartMinuteOfDay: Int,
    val createdAtLabel: String,
    val templateId: String?,
    val startCoordinate: String?,
    val destinationCoordinate: String?,
)
