package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverWorkStatus
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private const val DRIVER_LEGACY_SERVER_BASE_URL = "https://driver-backend.example"

private const val DRIVER_OSS_UPLOAD_TICKET_PATH = "/api/driver/ossUploadTicket"

private const val DRIVER_OSS_CATEGORY_COLLECTION_QR = "collection_qr"

private const val DRIVER_OSS_CATEGORY_COMMON_FILE = "common_file"

/**
 * Only Busy maps to "1"; every other status is sent as "0".
 */
private fun DriverWorkStatus.toBackendDriverStatus(): String {
    return when (this) {
        DriverWorkStatus.Busy -> "1"
        DriverWorkStatus.Listening,
        DriverWorkStatus.OnDuty,
        DriverWorkStatus.Offline,
        -> "0"
    }
}

private fun currentDriverAppVersionLabel(): String = "3.0.72(30072)"

/**
 * Keeps at most the last four characters of the trimmed value, and blank input gives "". For
 * example, "13800001234" gives "1234".
 */
private fun String.maskSensitiveDigits(): String {
    val value = trim()
    return when {
        value.isBlank() -> ""
        value.length > 4 -> value.takeLast(4)
        else -> value
    }
}

/**
 * The trimmed text must match yyyy-MM-dd HH:mm:ss exactly; anything else gives null rather than an
 * exception.
 */
private fun String.parseBackendDateTimeOrNull(): LocalDateTime? {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    return runCatching { LocalDateTime.parse(trim(), formatter) }.getOrNull()
}
