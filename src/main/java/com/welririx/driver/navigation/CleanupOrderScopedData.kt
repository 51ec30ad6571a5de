package com.welririx.driver.navigation

import android.content.Context

import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.SharedPreferencesCompletedOrderUploadQueueStorage

/**
 * Clears what the device still keeps for an order the backend already holds as completed: its
 * recording session (only when the stored session is this order's; another order's is left
 * alone) and its queued archive upload. The upload queue is opened the way the upload worker
 * opens it, from the context and the environment.
 */
internal fun cleanupOrderScopedData(
    environment: AppEnvironment,
    driverId: Long,
    orderNo: String,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    context: Context,
    removeOrderRecording: Boolean,
    removeTask: Boolean,
) {
    if (removeOrderRecording && recordingStorage.restore().orderNo == orderNo) {
        recordingStorage.clear()
    }
    if (removeTask) {
        DriverCompletedOrderUploadRepository(
            context,
            SharedPreferencesCompletedOrderUploadQueueStorage(context),
            environment,
        ).removeTask(actorDriverId = driverId, orderNo = orderNo)
    }
}
