/*
 * Constants for the recording foreground service: notification channel and id, segment rotation
 * period, and heartbeat timing kept in its own preferences. appendIfMissing is the list-level
 * dedup helper.
 */
package com.welririx.driver.data.audio

private const val RECORDING_CHANNEL_ID = "thw_driver_recording"

private const val RECORDING_CHANNEL_NAME = "服务录音"

private const val RECORDING_NOTIFICATION_ID = 20031

private const val RECORDING_SEGMENT_ROTATE_INTERVAL_MILLIS = 60_000L

private const val RECORDING_SERVICE_HEARTBEAT_INTERVAL_MILLIS = 10_000L

/**
 * 25,000 ms equals two and a half 10,000 ms heartbeat intervals.
 */
private const val RECORDING_SERVICE_HEARTBEAT_STALE_MILLIS = 25_000L

private const val RECORDING_SERVICE_HEARTBEAT_PREFS_NAME = "thw_driver_recording_service"

private const val KEY_RECORDING_SERVICE_ORDER_NO = "recording_service_order_no"

private const val KEY_RECORDING_SERVICE_HEARTBEAT_AT = "recording_service_heartbeat_at"

private const val RECORDING_SERVICE_LOG_TAG = "DriverRecordingFgService"

/**
 * Returns the receiver itself when the name is blank or already present; otherwise it returns a
 * new list with the name appended at the end.
 */
internal fun List<String>.appendIfMissing(fileName: String): List<String> =
    if (fileName.isBlank() || fileName in this) this else this + fileName
