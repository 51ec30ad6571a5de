/*
 * Preference names and keys for the stored session, plus the rule that merges a restored session
 * with the current order, setting and permission. resolveDriverRecordingState keeps a same-order
 * session that is Recording, Saved or Error as it is, with a refreshed permission flag and elapsed
 * time. In every other case it rebuilds the state as PermissionMissing, Ready or Disabled. Segment
 * history, queue and error carry over only when the order number matches; a different order starts
 * with empty lists.
 */
package com.welririx.driver.data.audio

private const val RECORDING_PREFS_NAME = "thw_driver_recording_session"

private const val KEY_ORDER_NO = "order_no"

private const val KEY_STATUS = "status"

private const val KEY_ERROR_MESSAGE = "error_message"

private const val KEY_STARTED_AT = "started_at"

private const val KEY_CURRENT_FILE = "current_file"

private const val KEY_LAST_SAVED_FILE = "last_saved_file"

private const val KEY_SEGMENT_COUNT = "segment_count"

private const val KEY_SAVED_SEGMENT_FILES = "saved_segment_files"

private const val KEY_QUEUED_SEGMENT_FILES = "queued_segment_files"

fun resolveDriverRecordingState(
    orderNo: String?,
    recordingEnabled: Boolean,
    permissionGranted: Boolean,
    persistedState: DriverRecordingState,
    nowEpochMillis: Long = System.currentTimeMillis(),
): DriverRecordingState {
    // With no current order, the status becomes disabled, but the previous file lists, count and
    // error are kept so pending segments are not lost.
    if (orderNo == null) {
        return DriverRecordingState.disabled(permissionGranted = permissionGranted).copy(
            lastSavedFileName = persistedState.lastSavedFileName,
            segmentCount = persistedState.segmentCount,
            savedSegmentFileNames = persistedState.savedSegmentFileNames,
            queuedSegmentFileNames = persistedState.queuedSegmentFileNames,
            errorMessage = persistedState.errorMessage,
        )
    }

    val sameOrder = persistedState.orderNo == orderNo
    // Elapsed time is counted only for a same-order session that is still recording. For example,
    // a start at 1_000 and now at 66_500 give 65 seconds. A missing start time, or a clock that
    // moved backwards, gives 0.
    val elapsedSeconds = if (sameOrder && persistedState.status == DriverRecordingStatus.Recording) {
        (((nowEpochMillis - (persistedState.startedAtEpochMillis ?: nowEpochMillis)) / 1000L).toInt()).coerceAtLeast(0)
    } else {
        0
    }

    val baseState = persistedState.copy(
        permissionGranted = permissionGranted,
        elapsedSeconds = elapsedSeconds,
    )

    // These three statuses are returned without checking recordingEnabled, so turning the setting
    // off or losing permission does not change them here; only permissionGranted and
    // elapsedSeconds are updated.
    if ((sameOrder && persistedState.status == DriverRecordingStatus.Recording) ||
        (sameOrder && persistedState.status == DriverRecordingStatus.Saved) ||
        (sameOrder && persistedState.status == DriverRecordingStatus.Error)
    ) {
        return baseState
    }

    // Here the persisted session is either for another order or in some other status, so the
    // status is rebuilt from the setting and permission.
    return when {
        // Missing permission is reported only when recording is enabled; with recording disabled,
        // the else branch wins whatever the permission.
        recordingEnabled && !permissionGranted -> DriverRecordingState(
            orderNo = orderNo,
            permissionGranted = false,
            status = DriverRecordingStatus.PermissionMissing,
            lastSavedFileName = if (sameOrder) persistedState.lastSavedFileName else "",
            segmentCount = if (sameOrder) persistedState.segmentCount else 0,
            savedSegmentFileNames = if (sameOrder) persistedState.savedSegmentFileNames else emptyList(),
            queuedSegmentFileNames = if (sameOrder) persistedState.queuedSegmentFileNames else emptyList(),
            errorMessage = if (sameOrder) persistedState.errorMessage else null,
        )

        recordingEnabled -> DriverRecordingState(
            orderNo = orderNo,
            permissionGranted = true,
            status = DriverRecordingStatus.Ready,
            lastSavedFileName = if (sameOrder) persistedState.lastSavedFileName else "",
            segmentCount = if (sameOrder) persistedState.segmentCount else 0,
            savedSegmentFileNames = if (sameOrder) persistedState.savedSegmentFileNames else emptyList(),
            queuedSegmentFileNames = if (sameOrder) persistedState.queuedSegmentFileNames else emptyList(),
            errorMessage = if (sameOrder) persistedState.errorMessage else null,
        )

        else -> DriverRecordingState(
            orderNo = orderNo,
            permissionGranted = permissionGranted,
            status = DriverRecordingStatus.Disabled,
            lastSavedFileName = if (sameOrder) persistedState.lastSavedFileName else "",
            segmentCount = if (sameOrder) persistedState.segmentCount else 0,
            savedSegmentFileNames = if (sameOrder) persistedState.savedSegmentFileNames else emptyList(),
            queuedSegmentFileNames = if (sameOrder) persistedState.queuedSegmentFileNames else emptyList(),
            errorMessage = if (sameOrder) persistedState.errorMessage else null,
        )
    }
}
