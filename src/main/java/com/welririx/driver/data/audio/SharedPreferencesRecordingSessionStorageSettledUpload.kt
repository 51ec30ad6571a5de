package com.welririx.driver.data.audio

import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Whether a settled order's recording may go up: the recording is this order's and at least one
 * segment was saved, and the meter (when it names an order) metered this same order, so a
 * leftover session of another order is never sent under this one.
 */
@Suppress("UnusedReceiverParameter")
fun SharedPreferencesRecordingSessionStorage.settledUploadAllowed(
    recordingState: DriverRecordingState,
    orderNo: String,
    serviceAutoMeterState: ServiceAutoMeterState,
): Boolean {
    if (orderNo.isBlank() || recordingState.orderNo != orderNo) return false
    val hasSavedSegment = recordingState.savedSegmentFileNames.isNotEmpty() ||
        recordingState.lastSavedFileName.isNotBlank()
    val meterMatches = serviceAutoMeterState.orderNo.isBlank() || serviceAutoMeterState.orderNo == orderNo
    return hasSavedSegment && meterMatches
}
