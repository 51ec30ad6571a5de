package com.welririx.driver.data.backend

/**
 * 发布订单请求体。
 */
data class DriverBackendCreateOrderPayload(
    val clientRequestId: String,
    val customerPhone: String,
    val pickup: String,
    val destination: String,
    val cityName: String,
    val startedAtLabel: String,
    val routeDistanceKm: Double,
    val routeDurationMinutes: Int,
    val estimatedAmountYuan: Double,
    val startCoordinate: String?,
    val destinationCoordinate: String?,
    val templateId: String?,
    val weatherMultiplier: Double,
    val msgSendStart: Boolean = false,
    val msgSendEnd: Boolean = false,
    val pricingSource: String = "driver",
    val driverAppVersion: String = "3.0.72(30072)",
)
