/*
 * Applies a recording-permission result to two shared holders, so the standalone flag and the
 * recording state's permissionGranted field stay in step.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.data.audio.DriverRecordingState

internal class RecordingPermissionHandler(
    private val recordingPermissionGrantedState: MutableState<Boolean>,
    private val recordingStateState: MutableState<DriverRecordingState>
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        recordingPermissionGrantedState.value = granted
        recordingStateState.value = recordingStateState.value.copy(
            permissionGranted = granted
        )
    }
}
