/*
 * Holds the unique WorkManager names and the delays, in seconds, that the scheduler and the worker
 * use.
 */
package com.welririx.driver.data.backend

internal const val ORDER_UPLOAD_SYNC_WORK_IMMEDIATE = "thw_driver_order_upload_sync_immediate"

internal const val ORDER_UPLOAD_SYNC_WORK_DELAYED = "thw_driver_order_upload_sync_delayed"

internal const val ORDER_UPLOAD_SYNC_DELAY_SECONDS = 25L

internal const val ORDER_UPLOAD_SYNC_CONTINUE_DELAY_SECONDS = 60L
