/*
 * Immutable value for one dispatch order, with money amounts in yuan and optional assignment,
 * coordinate and team fields.
 */
package com.welririx.driver.app

/**
 * dispatchStatusLabel is stored apart from dispatchStatus, so nothing here keeps it equal to
 * dispatchStatus.label; customerPhone defaults to an empty string.
 */
data class DispatchOrderCandidate(
    val sendOrderId: Long,
    val orderNo: String,
    val customerName: String,
    val customerPhone: String = "",
    val pickup: String,
    val destination: String,
    val cityName: String,
    val serviceStartLabel: String,
    val dispatchStatus: DispatchOrderStatus,
    val dispatchStatusLabel: String,
    val estimatedDistanceKm: Double,
    val estimatedPriceYuan: Double,
    val expectedIncomeYuan: Double,
    val commissionAmountYuan: Double,
    val templateName: String,
    val assignedDriverName: String? = null,
    val assignedDriverId: Long? = null,
    val createdAtLabel: String,
    val startCoordinate: String? = null,
    val destinationCoordinate: String? = null,
    val teamId: Long? = null
)
