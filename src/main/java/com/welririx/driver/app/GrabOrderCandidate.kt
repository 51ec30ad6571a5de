/*
 * Carries one order a driver may grab as an immutable value of labels, places and numeric
 * estimates in kilometres, minutes and yuan.
 */
package com.welririx.driver.app

/**
 * Both order ids, template id and coordinates default to null, and customer phone defaults to
 * empty.
 */
data class GrabOrderCandidate(
    val sendOrderId: Long? = null,
    val backendOrderId: Long? = null,
    val orderNo: String,
    val customerName: String,
    val customerPhone: String = "",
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
    val templateId: String? = null,
    val startCoordinate: String? = null,
    val destinationCoordinate: String? = null,
)
