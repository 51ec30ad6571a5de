package com.welririx.driver.data.location

/**
 * 30,000 ms is the maximum age of location input.
 */
private const val LOCATION_INPUT_MAX_AGE_MILLIS = 30_000L

private const val LOCATION_SERVICE_LOG_TAG = "DriverLocationFgService"

private const val LOCATION_CHANNEL_NAME = "后台定位"

private const val LOCATION_NOTIFICATION_ID = 20032

private const val LOCATION_WATCHDOG_INTERVAL_MILLIS = 15_000L
