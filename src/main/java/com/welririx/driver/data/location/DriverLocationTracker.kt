package com.welririx.driver.data.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.welririx.driver.app.DriverMapCoordinate

const val DEFAULT_LOCATION_INTERVAL_MILLIS = 8_000L
const val ACTIVE_SERVICE_LOCATION_INTERVAL_MILLIS = 4_000L
private const val LOCATION_HTTP_TIMEOUT_MILLIS = 10_000L
private const val DRIVER_REGEOCODE_RADIUS_METERS = 120f
private const val RECOVERABLE_LOCATION_RESTART_THRESHOLD = 3
private const val RECOVERABLE_LOCATION_RESTART_COOLDOWN_MILLIS = 15_000L
/**
 * 3 × 60,000 ms = 180,000 ms, three minutes.
 */
private const val RECOVERABLE_LOCATION_ERROR_PRESERVE_WINDOW_MILLIS = 3 * 60_000L
private const val DRIVER_LOCATION_TRACKER_TAG = "ThwLocationTracker"

/**
 * Either fine or coarse is enough, so coarse-only access counts as having location permission.
 */
fun hasLocationPermission(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION,
    ) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
}

fun hasBackgroundLocationPermission(context: Context): Boolean {
    // Below Android 10 there is no separate background permission, so this returns true without
    // checking anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return true
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Any nonzero errorCode yields an error snapshot and discards the coordinates.
 */
private fun AMapLocation.toDriverLocationSnapshot(): DriverLocationSnapshot {
    if (errorCode != 0) {
        // Blank counts as missing: errorInfo, then locationDetail, then a generic text carrying
        // the code.
        val errorMessage = errorInfo
            ?.takeIf(String::isNotBlank)
            ?: locationDetail
                ?.takeIf(String::isNotBlank)
                ?: "高德定位返回错误码 $errorCode"
        return DriverLocationSnapshot.error(
            message = errorMessage,
            errorCode = errorCode,
        )
    }
    // Fall back to the address parts when the SDK returns no formatted address.
    val resolvedAddress = address
        ?.takeIf(String::isNotBlank)
        ?: listOf(
            province.orEmpty(),
            city.orEmpty(),
            district.orEmpty(),
            street.orEmpty(),
            streetNum.orEmpty(),
        ).filter(String::isNotBlank).joinToString("")
    // The address parts are joined with no separator and may be empty. A non-positive time falls
    // back to now, negative accuracy or speed becomes null, and a blank city falls back to
    // province. Type 9 is flagged as mock.
    return DriverLocationSnapshot(
        status = DriverLocationStatus.Tracking,
        coordinate = DriverMapCoordinate(
            latitude = latitude,
            longitude = longitude,
        ),
        updatedAtEpochMillis = time.takeIf { it > 0L } ?: System.currentTimeMillis(),
        accuracyMeters = accuracy.takeIf { it >= 0f },
        speedMetersPerSecond = speed.takeIf { it >= 0f },
        province = province.orEmpty(),
        city = city.orEmpty().ifBlank { province.orEmpty() },
        district = district.orEmpty(),
        address = resolvedAddress,
        locationType = locationType.toLocationTypeLabel(),
        sourceLocationType = locationType,
        mock = locationType == 9,
    )
}

/**
 * Unlisted types get a generic label; the raw code is kept in sourceLocationType.
 */
private fun Int.toLocationTypeLabel(): String {
    return when (this) {
        1 -> "GPS 定位"
        5 -> "Wi-Fi 定位"
        6 -> "基站定位"
        7 -> "融合定位"
        8 -> "离线定位"
        9 -> "缓存定位"
        11 -> "粗略定位"
        else -> "高德定位"
    }
}

// AMap error codes that are treated as transient and worth retrying.
private fun Int?.isRecoverableLocationError(): Boolean {
    // A null or unlisted code is never recoverable.
    return when (this) {
        4, 8, 10, 11, 12, 13, 18, 19, 20 -> true
        else -> false
    }
}
