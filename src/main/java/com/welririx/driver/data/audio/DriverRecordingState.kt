/*
 * Immutable snapshot of one order's driver recording session: status, start time, elapsed seconds,
 * current and saved audio file names, queued segments and an optional error. The companion builds
 * a blank disabled state, and two helpers turn the snapshot into a mm:ss duration and a
 * status-specific message.
 */
package com.welririx.driver.data.audio

import java.util.Locale

data class DriverRecordingState(
    val orderNo: String = "",
    val permissionGranted: Boolean = false,
    val status: DriverRecordingStatus = DriverRecordingStatus.Disabled,
    val startedAtEpochMillis: Long? = null,
    val elapsedSeconds: Int = 0,
    val currentFileName: String = "",
    val lastSavedFileName: String = "",
    val segmentCount: Int = 0,
    val savedSegmentFileNames: List<String> = emptyList(),
    val queuedSegmentFileNames: List<String> = emptyList(),
    val errorMessage: String? = null,
    // Set by the recording service while it runs for an order.
    val isServiceEnabled: Boolean = false,
) {
    companion object {
        /**
         * Every field except the permission flag takes its default, so any earlier order, file or
         * error data is dropped.
         */
        fun disabled(permissionGranted: Boolean): DriverRecordingState = DriverRecordingState(
            permissionGranted = permissionGranted,
            status = DriverRecordingStatus.Disabled,
        )
    }

    fun durationLabel(): String {
        // Negative counts clamp to zero, and minutes are not capped; for example, 125 gives 02:05
        // and 3700 gives 61:40.
        val safeSeconds = elapsedSeconds.coerceAtLeast(0)
        val minutes = safeSeconds / 60
        val seconds = safeSeconds % 60
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds)
    }

    fun detailLabel(): String = when (status) {
        DriverRecordingStatus.Disabled -> "当前订单未启用录音，结算前不会生成音频文件。"
        DriverRecordingStatus.PermissionMissing -> "需要麦克风权限后，才能开始服务录音。"
        DriverRecordingStatus.Ready -> "录音功能已准备，服务开始后会自动生成音频文件。"
        DriverRecordingStatus.Recording -> "当前正在录音，可在结算前核对录音时长。"
        DriverRecordingStatus.Saved -> "录音已保存，可在异常订单时回放核查。"
        // Only the Error case uses errorMessage, and it falls back to generic text when that is
        // null.
        DriverRecordingStatus.Error -> errorMessage ?: "录音启动失败，请检查权限和设备状态。"
    }
}
