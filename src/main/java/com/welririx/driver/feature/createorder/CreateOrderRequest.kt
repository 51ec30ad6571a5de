/*
 * Holds the inputs for creating an order as one immutable value: customer and route text, pricing
 * inputs (template, estimated yuan, distance, durations, weather surcharge), recording and message
 * switches, and network condition. The coordinates are nullable but have no default, so callers
 * must pass them, even as null.
 */
package com.welririx.driver.feature.createorder

import com.welririx.driver.app.NetworkCondition

data class CreateOrderRequest(
    val orderNo: String,
    val customerName: String,
    val customerPhone: String,
    val pickup: String,
    val destination: String,
    val cityName: String,
    val startedAtLabel: String,
    val pricingTemplateId: String? = null,
    val estimatedAmountYuan: Double,
    val startCoordinate: String?,
    val destinationCoordinate: String?,
    val startMinuteOfDay: Int,
    val traveledDistanceKm: Double,
    val serviceDurationMinutes: Int,
    val waitingDurationMinutes: Int,
    val applyWeatherSurcharge: Boolean,
    val weatherSurchargePercent: Int = 0,
    val recordingEnabled: Boolean,
    val msgSendStart: Boolean = false,
    val msgSendEnd: Boolean = false,
    val networkCondition: NetworkCondition,
    val plannedDistanceKm: Double? = null,
    val plannedDurationMinutes: Int? = null,
)
