/*
 * Turns an active service order into a ServiceSyncEvent stamped with the current epoch time; the
 * id joins order number, type name and time, so order A1 with type T at 1700 gets A1_T_1700.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.currentEpochMillis

import org.json.JSONObject

private const val KEY_SYNC_SNAPSHOT = "sync_snapshot"
private const val SYNC_PREFS_NAME = "thw_driver_sync_queue"

fun ActiveServiceOrder.toSyncEvent(
    type: ServiceSyncEventType,
    payloadSummary: String,
): ServiceSyncEvent =
    ServiceSyncEvent(
        id = "${orderNo}_${type.name}_${currentEpochMillis()}",
        orderNo = orderNo,
        type = type,
        createdAtEpochMillis = currentEpochMillis(),
        payloadSummary = payloadSummary,
    )
