package com.welririx.driver.navigation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.driverRecordingEnabledByPolicy
import com.welririx.driver.data.audio.DriverRecordingStatus
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage

/**
 * What is wrong with the order's recording at settlement, as a line for the diagnostics, or null
 * when nothing is. An order that records nothing (its own switch or the policy) has nothing wrong.
 * The permission is asked of the system as well, since the held flag may be from before the
 * driver changed it. Settlement never waits on this: the caller only logs it.
 */
internal fun recordingBlockerForSettlement(
    context: Context,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    hasAudioPermission: Boolean,
    activeOrder: ActiveServiceOrder,
): String? {
    if (!activeOrder.recordingEnabled || !driverRecordingEnabledByPolicy()) return null
    val permissionGranted = hasAudioPermission ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    if (!permissionGranted) {
        return "未获得麦克风权限，本单录音可能缺失。"
    }
    val stored = recordingStorage.restore()
    return when {
        stored.orderNo != activeOrder.orderNo -> "录音服务没有本单的录音记录，结算后可能没有录音文件。"
        stored.status == DriverRecordingStatus.Error -> stored.errorMessage ?: "本单录音异常，请在订单详情中核对录音。"
        stored.status != DriverRecordingStatus.Recording && stored.status != DriverRecordingStatus.Saved ->
            "本单录音未在进行（${stored.status.label}），录音可能不完整。"
        else -> null
    }
}
