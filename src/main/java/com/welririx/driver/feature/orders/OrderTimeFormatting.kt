/*
 * Converts order timestamps in several shapes into epoch milliseconds for duration math, and into
 * uniform yyyy/MM/dd HH:mm:ss labels for display. Both paths strip a T separator, a +offset suffix
 * and fractional seconds. They read all-digit text of up to ten characters as epoch seconds and
 * longer digits as milliseconds. Wall-clock text is read in the fixed Asia/Shanghai zone, trying
 * patterns in order until one succeeds.
 */
package com.welririx.driver.feature.orders

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val ORDER_DISPLAY_OUTPUT_FORMATTER = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
private val DRIVER_ORDER_ZONE_ID: ZoneId = ZoneId.of("Asia/Shanghai")

internal fun resolveOrderServiceDurationMinutes(
    startedAtLabel: String?,
    completedAtLabel: String?,
    fallbackMinutes: Int? = null,
    waitingMinutes: Int = 0
): Int? {
    // A label that is null or unparseable yields null here, which sends the call to the fallback.
    val startedAt = startedAtLabel?.parseOrderEpochMillis()
    val completedAt = completedAtLabel?.parseOrderEpochMillis()
    if (startedAt != null && completedAt != null) {
        // Negative spans clamp to zero and partial minutes truncate: 10:00 to 10:45 with 5 waiting
        // minutes gives 45 - 5 = 40.
        val totalMinutes = ((completedAt - startedAt).coerceAtLeast(0L) / 60_000L).toInt() - waitingMinutes.coerceAtLeast(0)
        return totalMinutes.coerceAtLeast(0)
    }
    return fallbackMinutes
}

private fun String.parseOrderEpochMillis(): Long? {
    val normalized = trim()
        .replace('T', ' ')
        .substringBefore('+')
        .substringBefore('.')
        .trim()
    if (normalized.isBlank()) return null
    // A value such as 1700000000 has ten digits, so it is taken as seconds and multiplied by 1000.
    normalized.toLongOrNull()?.let { epoch ->
        return if (normalized.length <= 10) epoch * 1000L else epoch
    }
    listOf(
        "yyyy-MM-dd HH:mm:ss",
        "yyyy/MM/dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy/MM/dd HH:mm"
    ).forEach { pattern ->
        val parsed = runCatching {
            LocalDateTime.parse(normalized, DateTimeFormatter.ofPattern(pattern))
                .atZone(DRIVER_ORDER_ZONE_ID)
                .toInstant()
                .toEpochMilli()
        }.getOrNull()
        // The first pattern that parses wins; a failure is swallowed and the next pattern is
        // tried.
        if (parsed != null) return parsed
    }
    return null
}

internal fun String.toOrderDisplayDateTimeLabel(today: LocalDate = LocalDate.now()): String {
    val source = trim()
    if (source.isBlank()) return "--"
    // Epoch input is shown in the Shanghai zone, not the device zone.
    source.toLongOrNull()?.let { epoch ->
        return Instant
            .ofEpochMilli(if (source.length <= 10) epoch * 1000L else epoch)
            .atZone(DRIVER_ORDER_ZONE_ID)
            .toLocalDateTime()
            .format(ORDER_DISPLAY_OUTPUT_FORMATTER)
    }
    // These prefixes attach the trailing time to today or to the day before.
    if (source.startsWith("今天")) {
        return formatWithDate(today, source.removePrefix("今天").trim())
    }
    if (source.startsWith("昨天")) {
        return formatWithDate(today.minusDays(1), source.removePrefix("昨天").trim())
    }
    var normalized = source
        .replace("-", "/")
        .replace('T', ' ')
        .substringBefore("+")
        .substringBefore(".")
        .trim()
    listOf(
        "yyyy/MM/dd HH:mm:ss",
        "yyyy/MM/dd HH:mm",
        "yyyy/M/d HH:mm:ss",
        "yyyy/M/d HH:mm"
    ).forEach { pattern ->
        runCatching {
            LocalDateTime.parse(normalized, DateTimeFormatter.ofPattern(pattern))
                .format(ORDER_DISPLAY_OUTPUT_FORMATTER)
        }.onSuccess { return it }
    }
    // When no pattern matched, a slash-dated string is cut to 19 characters.
    if (normalized.length >= 19 && normalized.getOrNull(4) == '/' && normalized.getOrNull(7) == '/') {
        return normalized.substring(0, 19)
    }
    if (normalized.length >= 16 && normalized.getOrNull(4) == '/' && normalized.getOrNull(7) == '/') {
        return "${normalized.substring(0, 16)}:00"
    }
    // A month/day form such as MM/dd HH:mm:ss is 14 characters long and gets the current year
    // prefixed.
    if (normalized.length >= 14 && normalized.getOrNull(2) == '/' && normalized.getOrNull(5) == ' ') {
        return "${today.year}/${normalized.substring(0, 14)}"
    }
    // The 11-character MM/dd HH:mm form gets the year and ":00" seconds.
    if (normalized.length >= 11 && normalized.getOrNull(2) == '/' && normalized.getOrNull(5) == ' ') {
        return "${today.year}/${normalized.substring(0, 11)}:00"
    }
    if (normalized.length >= 5 && normalized.contains(":")) {
        normalized = formatWithDate(today, normalized)
    }
    return normalized
}

private fun formatWithDate(date: LocalDate, time: String): String {
    val parts = time.trim().split(":")
    // Out-of-range parts clamp and missing ones become 0, so "25:7" gives 23:07:00.
    val hour = parts.getOrNull(0)?.toIntOrNull()?.coerceIn(0, 23) ?: 0
    val minute = parts.getOrNull(1)?.toIntOrNull()?.coerceIn(0, 59) ?: 0
    val second = parts.getOrNull(2)?.toIntOrNull()?.coerceIn(0, 59) ?: 0
    return date.atTime(hour, minute, second).format(ORDER_DISPLAY_OUTPUT_FORMATTER)
}
