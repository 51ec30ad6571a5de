/*
 * Holds a single location reading, or a non-tracking state, and derives all of its display and
 * summary text from it. Success requires both Tracking status and a non-null coordinate. Text
 * labels fall back from the address to the locality, and then to status-specific text. The
 * companion factories build the non-tracking states with a coordinate left null.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.formatSyncTime
import java.util.Locale

data class DriverLocationSnapshot(
    val status: DriverLocationStatus,
    val coordinate: DriverMapCoordinate? = null,
    val updatedAtEpochMillis: Long? = null,
    val accuracyMeters: Float? = null,
    val speedMetersPerSecond: Float? = null,
    val provinceName: String = "",
    val cityName: String = "",
    val districtName: String = "",
    val addressLabel: String = "",
    val locationTypeLabel: String = "",
    val locationTypeCode: Int? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
    val isCachedFallback: Boolean = false,
    // Set from AMap location type 9 in toDriverLocationSnapshot.
    val mock: Boolean = false,
) {
    /**
     * A Tracking snapshot with a null coordinate is not successful. Without an address,
     * displayAddress then reaches the final waiting text.
     */
    val isSuccessful: Boolean
        get() = status == DriverLocationStatus.Tracking && coordinate != null

    /**
     * Only fresh, successful fixes without an error code count for metering.
     */
    val isMeteringEligible: Boolean
        get() = isSuccessful && !isCachedFallback && errorCode == null

    /**
     * Blank parts are dropped and repeated names are collapsed before joining with no separator.
     * For example, province "A", city "A" and district "B" yield "AB".
     */
    val localityLabel: String
        get() = listOf(provinceName, cityName, districtName)
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString("")

    /**
     * This is true when either the explicit address or any locality part is present, even if the
     * fix itself failed.
     */
    val hasResolvedAddress: Boolean
        get() = addressLabel.isNotBlank() || localityLabel.isNotBlank()

    /** Prefers the address label, then the locality, then a generic current-location label. */
    val pickupPrefillLabel: String
        get() = when {
            addressLabel.isNotBlank() -> addressLabel
            localityLabel.isNotBlank() -> localityLabel
            isSuccessful -> "当前位置"
            else -> ""
        }

    /**
     * Non-success states fall back to built-in text only when errorMessage is null. An empty
     * errorMessage is returned as an empty label.
     */
    val displayAddress: String
        get() = when {
            addressLabel.isNotBlank() -> addressLabel
            localityLabel.isNotBlank() -> localityLabel
            isSuccessful -> "已获取当前位置"
            status == DriverLocationStatus.PermissionMissing -> errorMessage ?: "未开启定位权限，轨迹采集暂停。"
            status == DriverLocationStatus.BackgroundRestricted -> errorMessage ?: "后台定位权限不足，返回前台后仍可继续定位。"
            status == DriverLocationStatus.Error -> errorMessage ?: "定位服务暂不可用。"
            else -> "正在等待首个定位点。"
        }

    /**
     * A fixed locale keeps six-decimal "lat, lng" output independent of the device locale. A
     * missing coordinate gives "--".
     */
    fun coordinateLabel(): String =
        coordinate?.let {
            String.format(Locale.CHINA, "%.6f, %.6f", it.latitude, it.longitude)
        } ?: "--"

    fun accuracyLabel(): String =
        accuracyMeters?.let {
            // The accuracy is rounded to whole meters, so 12.6 becomes "13m".
            String.format(Locale.CHINA, "%.0fm", it)
        } ?: "--"

    fun lastUpdateLabel(): String =
        updatedAtEpochMillis?.let(::formatSyncTime) ?: "未采集"

    fun statusDetail(): String = when (status) {
        DriverLocationStatus.Idle -> "服务页已打开，等待高德返回当前位置。"
        DriverLocationStatus.PermissionMissing -> errorMessage ?: "请允许定位权限，否则地图只能展示地址点位，无法采集真实轨迹。"
        DriverLocationStatus.BackgroundRestricted -> errorMessage
            ?: "当前是“仅使用期间允许”，前台可以定位；退出后台或锁屏后无法持续采集。建议开启“始终允许”。"
        DriverLocationStatus.Error -> errorMessage ?: "定位服务暂不可用。"
        // The Tracking case does not check the coordinate. It joins the address text and the type
        // label, skipping blanks.
        DriverLocationStatus.Tracking -> listOf(displayAddress, locationTypeLabel)
            .filter { it.isNotBlank() }
            .joinToString(" · ")
    }

    fun toTrackPayloadSummary(): String {
        // Without a coordinate, the status explanation stands in for the track point.
        if (coordinate == null) return statusDetail()
        val details = buildList {
            add("轨迹点 ${coordinateLabel()}")
            accuracyMeters?.let { add("精度 ${accuracyLabel()}") }
            // For example, a coordinate with null accuracy and a blank type label produces only
            // the track-point entry.
            locationTypeLabel.takeIf { it.isNotBlank() }?.let(::add)
        }
        return details.joinToString(" · ")
    }

    companion object {
        fun idle() = DriverLocationSnapshot(status = DriverLocationStatus.Idle)

        fun permissionMissing(message: String = "定位权限未开启。") = DriverLocationSnapshot(
            status = DriverLocationStatus.PermissionMissing,
            errorMessage = message,
        )

        fun backgroundRestricted(
            message: String = "当前仅允许使用期间定位，退出后台或锁屏后无法持续采集。建议开启“始终允许”。",
        ) = DriverLocationSnapshot(
            status = DriverLocationStatus.BackgroundRestricted,
            errorMessage = message,
        )

        fun error(message: String, code: Int? = null) = DriverLocationSnapshot(
            status = DriverLocationStatus.Error,
            errorCode = code,
            errorMessage = message,
        )
    }
}
