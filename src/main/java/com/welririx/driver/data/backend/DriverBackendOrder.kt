/*
 * Holds one driver order as an immutable value: identity, customer, route, timing, status, fare,
 * per-fee amounts and tracking fields, with no behavior of its own.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.pricing.domain.BillingBreakdownItem

/**
 * listStartedAtLabel defaults to startedAtLabel, but copy() with only a new startedAtLabel keeps
 * the old list label. Per-fee amounts default to 0.0 and feeBreakdownItems to an empty list, so an
 * omitted fee reads as zero rather than missing.
 */
data class DriverBackendOrder(
    val orderId: Long,
    val orderNo: String,
    val customerName: String,
    val customerPhone: String,
    val pickup: String,
    val destination: String,
    val pickupDetail: String,
    val destinationDetail: String,
    val cityName: String,
    val startedAtLabel: String,
    val listStartedAtLabel: String = startedAtLabel,
    val createdAtEpochMillis: Long? = null,
    val orderStatus: Long,
    val orderStatusLabel: String,
    val orderType: Long?,
    val amountYuan: Double,
    val mileageKm: Double,
    val waitingMinutes: Int,
    val serviceDurationMinutes: Int?,
    val feeBreakdownItems: List<BillingBreakdownItem> = emptyList(),
    val waitingFeeYuan: Double = 0.0,
    val returnFeeYuan: Double = 0.0,
    val weatherFeeYuan: Double = 0.0,
    val mileageCostYuan: Double = 0.0,
    val parkingFeeYuan: Double = 0.0,
    val tollFeeYuan: Double = 0.0,
    val refuelingFeeYuan: Double = 0.0,
    val otherFeeYuan: Double = 0.0,
    val cancelReason: String?,
    val templateId: String?,
    val gaodeTerminalId: String?,
    val gaodeTrackId: String?,
    val gaodeAppKey: String?,
    val gaodeSid: String?,
    val gaodeWebKey: String?,
    val startCoordinate: String?,
    val destinationCoordinate: String?,
    val weatherMultiplier: Double? = null,
    val settlementSnapshot: DriverBackendSettlementSnapshot? = null,
    val startedAtFullLabel: String? = null,
    val completedAtLabel: String? = null,
)
