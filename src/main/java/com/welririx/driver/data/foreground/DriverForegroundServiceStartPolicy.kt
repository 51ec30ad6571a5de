/*
 * Decides if a location or recording foreground service may start: runtime permission first, then
 * visibility or an already-foreground service.
 */
package com.welririx.driver.data.foreground

import android.app.ActivityManager

internal fun resolveLocationServiceStartDecision(
    foregroundLocationPermissionGranted: Boolean,
    backgroundLocationPermissionGranted: Boolean,
    appProcessVisible: Boolean,
    serviceAlreadyForeground: Boolean = false,
): DriverForegroundServiceStartDecision = when {
    !foregroundLocationPermissionGranted -> {
        DriverForegroundServiceStartDecision.MissingRuntimePermission
    }

    // Any of background permission, visibility or already-foreground lifts this; e.g. hidden, not
    // yet foreground, no background permission gives BackgroundRestricted.
    !backgroundLocationPermissionGranted &&
        !appProcessVisible &&
        !serviceAlreadyForeground -> {
        DriverForegroundServiceStartDecision.BackgroundRestricted
    }

    else -> DriverForegroundServiceStartDecision.Start
}

internal fun resolveRecordingServiceStartDecision(
    microphonePermissionGranted: Boolean,
    appProcessVisible: Boolean,
    serviceAlreadyForeground: Boolean = false,
): DriverForegroundServiceStartDecision = when {
    !microphonePermissionGranted -> {
        DriverForegroundServiceStartDecision.MissingRuntimePermission
    }

    // Unlike location, only visibility or an already-foreground service avoids the restriction.
    !appProcessVisible && !serviceAlreadyForeground -> {
        DriverForegroundServiceStartDecision.BackgroundRestricted
    }

    else -> DriverForegroundServiceStartDecision.Start
}

internal fun isAppProcessVisible(): Boolean {
    val info = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(info)
    // Lower importance values rank higher, so foreground and visible processes both count.
    return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
}
