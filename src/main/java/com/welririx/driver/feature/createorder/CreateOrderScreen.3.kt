package com.welririx.driver.feature.createorder

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.pricing.domain.BillingTemplate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The backend expects coordinates as "longitude,latitude".
private fun CreateOrderAddressSuggestion.toBackendCoordinateString(): String = "$longitude,$latitude"
private fun DriverMapCoordinate.toBackendCoordinateString(): String = "$longitude,$latitude"

private fun String?.toDriverMapCoordinateOrNull(): DriverMapCoordinate? {
    val parts = this.orEmpty()
        .trim()
        .split(',')
        .map { it.trim() }
    if (parts.size != 2) return null
    // The first field is longitude, matching the backend order above.
    val longitude = parts[0].toDoubleOrNull() ?: return null
    val latitude = parts[1].toDoubleOrNull() ?: return null
    return DriverMapCoordinate(latitude = latitude, longitude = longitude)
}

private fun buildPreviewError(
    customerName: String,
    pickupAddress: String,
    serviceCity: String,
    startTime: String,
    distanceText: String,
    serviceMinutesText: String,
    waitMinutesText: String,
    weatherEnabled: Boolean,
    weatherSurchargeText: String,
): String = when {
    // Only the first failing field is reported, in this order.
    customerName.isBlank() -> "请填写客户姓名。"
    pickupAddress.isBlank() -> "请填写上车地点。"
    serviceCity.isBlank() -> "请填写服务城市。"
    parseMinuteOfDay(startTime) == null -> "开始时间格式应为 HH:mm，例如 21:20。"
    distanceText.toDoubleOrNull() == null -> "已行驶公里请输入数字。"
    serviceMinutesText.toIntOrNull() == null -> "服务时长请输入整数分钟。"
    waitMinutesText.toIntOrNull() == null -> "等待时长请输入整数分钟。"
    parseCreateOrderWeatherSurchargePercent(weatherEnabled, weatherSurchargeText) == null -> {
        "天气涨价请输入大于 100 的百分比，例如 120。"
    }
    else -> "请检查表单信息。"
}

/**
 * Negative distances show as "0.0".
 */
private fun formatCreateOrderDistanceInput(distanceKm: Double): String =
    String.format(Locale.CHINA, "%.1f", distanceKm.coerceAtLeast(0.0))

private fun inferCreateOrderCityFromAddress(address: String): String {
    val normalizedAddress = address.trim()
    if (normalizedAddress.isBlank()) return ""
    // The last prefecture-level match wins and its suffix is dropped, so "广东省深圳市南山区" gives "深圳".
    val prefecturePattern = Regex("([^省市区县州盟\\s]{2,8})(?:市|地区|盟)")
    return prefecturePattern.findAll(normalizedAddress)
        .lastOrNull()
        ?.groupValues
        ?.getOrNull(1)
        .orEmpty()
}

private fun parseMinuteOfDay(value: String): Int? {
    val parts = value.trim().split(":")
    if (parts.size != 2) return null
    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null
    // 24:00 is accepted as the end of the day and becomes 1440, one past the 0..1439 range of
    // ordinary times.
    if (hour == 24 && minute == 0) return 24 * 60
    if (hour !in 0..23 || minute !in 0..59) return null
    return hour * 60 + minute
}

/**
 * Keeps the low 11 digits of the epoch milliseconds.
 */
private fun buildDraftOrderNo(): String = "THW${System.currentTimeMillis().toString().takeLast(11)}"

private fun defaultCreateOrderStartTimeLabel(): String =
    SimpleDateFormat("HH:mm", Locale.CHINA).format(Date())

private fun buildCreateOrderServiceTypeLabel(pricingTemplate: BillingTemplate, customerName: String): String {
    val templateName = pricingTemplate.name
    val fallback = templateName
        .removePrefix(customerName)
        .replace("计费模板", "")
        .replace("模板", "")
        .trim()
    return fallback.ifBlank { "标准业务" }
}

private fun defaultCreateOrderWeatherTotalPercent(templateWeatherSurchargePercent: Int): Int =
    100 + (templateWeatherSurchargePercent.takeIf { it > 0 } ?: 20)

private fun resolveCreateOrderWeatherRateOption(value: String): CreateOrderWeatherRateOption =
    when (value.toIntOrNull()) {
        120 -> CreateOrderWeatherRateOption.Rate120
        130 -> CreateOrderWeatherRateOption.Rate130
        150 -> CreateOrderWeatherRateOption.Rate150
        else -> CreateOrderWeatherRateOption.Custom
    }

// The input is a total percentage (e.g. 120); the result is the surcharge above 100.
private fun parseCreateOrderWeatherSurchargePercent(enabled: Boolean, value: String): Int? {
    // A disabled surcharge is 0, not null, so the form check does not flag it.
    if (!enabled) return 0
    val totalPercent = value
        .filter { it.isDigit() }
        .toIntOrNull()
        ?: return null
    // Non-digits are dropped first, so "120%" gives 20; totals of 100 or less give null.
    return totalPercent.takeIf { it > 100 }?.minus(100)
}
