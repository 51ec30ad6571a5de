/*
 * Holds one dispatch order as an immutable data class, so equality, hashing and copy come from its
 * constructor values.
 */
package com.welririx.driver.data.backend

/**
 * Driver assignment, both coordinates and team id are nullable and may be absent; money amounts
 * are Double, so sums can carry floating-point rounding.
 */
data class DriverBackendDispatchOrder(
    val sendOrderId: Long,
    val orderNo: String,
    val customerName: String,
    val customerPhone: String,
    val pickup: String,
    val destination: String,
    val cityName: String,
    val serviceStartLabel: String,
    val dispatchStatus: Int,
    val dispatchStatusLabel: String,
    val estimatedDistanceKm: Double,
    val estimatedPriceYuan: Double,
    val expectedIncomeYuan: Double,
    val commissionAmountYuan: Double,
    val templateName: String,
    val assignedDriverName: String?,
    val assignedDriverId: Long?,
    val createdAtLabel: String,
    val startCoordinate: String?,
    val destinationCoordinate: String?,
    val teamId: Long?,
)
