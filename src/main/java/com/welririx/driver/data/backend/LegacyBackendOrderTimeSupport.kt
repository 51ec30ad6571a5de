/*
 * Turns a backend order JSON, whose time fields arrive under several alias names, into display
 * labels. resolveDriverBackendOrderTimeLabels picks the first non-blank alias for each time, then
 * formats it. The list label becomes an HH:mm clock, and the full labels become yyyy/MM/dd
 * HH:mm:ss. Epoch values are rendered in a fixed zone, and the today parameter supplies the date
 * when a value carries only a clock time.
 */
package com.welririx.driver.data.backend

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The fixed zone makes epoch timestamps render the same whatever the device zone is.
 */
private val DRIVER_ORDER_TIME_ZONE: TimeZone = TimeZone.getTimeZone("Asia/Shanghai")

fun resolveDriverBackendOrderTimeLabels(
    orderJson: JSONObject,
    today: LocalDate = LocalDate.now()
): DriverBackendOrderTimeLabels {
    val serviceStartedAt = orderJson.firstNonBlankString(
        "kaishishijian",
        "serviceStartedAt",
        "serviceStartTime"
    )
    val serviceCompletedAt = orderJson.firstNonBlankString(
        "jieshushijian",
        "serviceCompletedAt",
        "serviceEndTime",
        "wanchengTime"
    )
    val startTime = orderJson.firstNonBlankString("startTime")
    val createTime = orderJson.firstNonBlankString("createTime", "createdAt")
    // The clock prefers service start, then startTime, then createTime.
    val serviceClockSourceTime = serviceStartedAt.ifBlank { startTime.ifBlank { createTime } }
    // Unlike the clock above, the full label falls back to createTime before startTime.
    val serviceStartedAtLabel = when {
        serviceStartedAt.isNotBlank() -> toBackendFullDateTimeLabel(serviceStartedAt, today = today)
        createTime.isNotBlank() -> toBackendFullDateTimeLabel(createTime, today = today)
        else -> toBackendFullDateTimeLabel(startTime, today = today)
    }

    return DriverBackendOrderTimeLabels(
        // Driver lists must show the actual service clock time (e.g. 15:03),
        // not order-created time (e.g. 13:00).
        listStartedAtLabel = toBackendClockLabel(serviceClockSourceTime),
        startedAtFullLabel = serviceStartedAtLabel,
        startedAtLabel = serviceStartedAtLabel,
        completedAtLabel = if (serviceCompletedAt.isBlank()) {
            // Null, rather than an empty label, marks an order with no completion time.
            null
        } else {
            toBackendFullDateTimeLabel(serviceCompletedAt, today = today)
        }
    )
}

private fun org.json.JSONObject.firstNonBlankString(vararg names: String): String {
    for (name in names) {
        val value = optString(name).trim()
        // Literal "null" text is treated as missing, so a JSON null never becomes a label.
        if (value.isNotBlank() && value != "null") {
            return value
        }
    }
    return ""
}

private fun toBackendClockLabel(value: String): String {
    val normalized = value.trim()
    // A dash-dated value such as "yyyy-MM-dd HH:mm:ss" yields the HH:mm at indexes 11 to 15.
    if (normalized.length >= 16 && normalized.getOrNull(4) == '-') {
        return normalized.substring(11, 16)
    }
    if (normalized.length >= 5 && normalized.contains(':')) {
        // A time-only value such as "15:03:22" takes the text after the last space and keeps
        // "15:03".
        return normalized.substringAfterLast(' ').take(5)
    }
    return normalized
}

private fun toBackendFullDateTimeLabel(value: String, today: LocalDate): String {
    val normalized = value.trim()
    if (normalized.isBlank()) return ""

    normalized.toLongOrNull()?.let { timestamp ->
        val timestampMillis = if (normalized.length <= 10) timestamp * 1_000L else timestamp
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).apply {
            timeZone = DRIVER_ORDER_TIME_ZONE
        }
        return formatter.format(Date(timestampMillis))
    }

    // ISO text is normalized: T becomes a space, dashes become slashes, and anything after "+" or
    // the first "." is cut off.
    val replaced = normalized
        .replace('T', ' ')
        .replace("-", "/")
        .substringBefore("+")
        .substringBefore(".")
        .trim()

    // A full date and time with seconds is truncated to exactly 19 characters.
    if (replaced.length >= 19 && replaced.getOrNull(4) == '/' && replaced.getOrNull(7) == '/') {
        return replaced.substring(0, 19)
    }

    if (replaced.length >= 16 && replaced.getOrNull(4) == '/' && replaced.getOrNull(7) == '/') {
        // A value with only minute precision gets ":00" appended.
        return replaced.substring(0, 16) + ":00"
    }

    if (replaced.length >= 5 && replaced.contains(':')) {
        // A bare time such as "15:03" gets today's date, giving "<today> 15:03:00".
        return today.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) +
            " " + replaced.take(5) + ":00"
    }
    // Anything unrecognized is returned in its normalized form.
    return replaced
}
