/*
 * Describes one queued repair of an order's sync with the backend: the driver, order number and
 * backend id, a task type, nullable payload fields set as that type needs, and retry bookkeeping
 * (attempt count, last error, next retry time).
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.currentEpochMillis

/**
 * Each default timestamp calls currentEpochMillis separately, so a newly built task's retry,
 * creation and update times are all around its construction time and may differ by a few
 * milliseconds.
 */
data class RuntimeSyncRepairTask(
    val id: String,
    val driverId: Long,
    val orderNo: String,
    val backendOrderId: Long,
    val type: RuntimeSyncRepairTaskType,
    val orderStatus: Long? = null,
    val amountYuan: Double? = null,
    val mileageKm: Double? = null,
    val waitingMinutes: Int? = null,
    val startedAtEpochMillis: Long? = null,
    val endedAtEpochMillis: Long? = null,
    val gaodeTerminalId: String? = null,
    val gaodeTrackId: String? = null,
    val audioUrl: String? = null,
    val destinationCoordinate: String? = null,
    val destinationAddress: String? = null,
    val longitude: Double? = null,
    val latitude: Double? = null,
    val trackPointIndex: Int? = null,
    val clientTimestampEpochMillis: Long? = null,
    val attemptCount: Int = 0,
    val lastErrorMessage: String? = null,
    val nextRetryAtEpochMillis: Long = currentEpochMillis(),
    val createdAtEpochMillis: Long = currentEpochMillis(),
    val updatedAtEpochMillis: Long = currentEpochMillis(),
)
