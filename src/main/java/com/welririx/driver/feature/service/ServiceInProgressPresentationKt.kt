/*
 * Turns an active order into the headline, summary, bottom insets and map camera settings of the
 * in-progress service screen. Each value is chosen by phase. The headline also depends on the
 * waiting and skip-to-pickup flags, and the summary uses addresses shortened by
 * toServiceKeyAddress, falling back to the raw text. The zoom is different again for an in-service
 * order that has neither destination text nor a destination coordinate.
 */
@file:JvmName("ServiceInProgressPresentationKt")

package com.welririx.driver.feature.service

import androidx.compose.ui.unit.dp
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.ui.components.DriverMapCameraBehavior

// Strips region, province and city prefixes so only the local part of the address remains.
fun String.toServiceKeyAddress(): String {
    // Both ASCII spaces and full-width (U+3000) spaces are removed before any marker is matched.
    val normalized = trim()
        .replace(" ", "")
        .replace("　", "")
    if (normalized.isBlank()) {
        return ""
    }
    var result = normalized
    listOf("特别行政区", "自治区", "自治州").forEach { marker ->
        if (result.contains(marker)) {
            result = result.substringAfterLast(marker)
        }
    }
    // For example, 广东省深圳市南山区科技园 matches no marker, 省 leaves 深圳市南山区科技园, and then 市 leaves 南山区科技园.
    if (result.contains("省")) {
        result = result.substringAfterLast("省")
    }
    // Only the first matching branch applies, and it cuts after the first occurrence, unlike 省 and
    // the markers, which cut after the last one.
    result = when {
        result.contains("市") -> result.substringAfter("市")
        result.contains("地区") -> result.substringAfter("地区")
        result.contains("盟") -> result.substringAfter("盟")
        else -> result
    }
    // If stripping leaves nothing, as with 北京市, the trimmed original is returned with its inner
    // spaces kept.
    return result.trim().ifBlank { trim() }
}

fun ActiveServiceOrder.toServiceInProgressPresentation(): ServiceInProgressPresentation {
    // None of the whens over phase has an else branch, so adding a phase stops compilation until
    // every one of them is extended.
    val headline = when (phase) {
        ActiveServicePhase.ToPickup -> "前往预约地"
        ActiveServicePhase.Waiting -> when {
            isWaitingActive -> "等待客户中"
            skipToPickupStage -> "待发车"
            else -> "已到预约地"
        }
        ActiveServicePhase.InService -> when {
            isWaitingActive -> "中途等待"
            destination.isNotBlank() -> "前往目的地"
            else -> "服务进行中"
        }
    }
    val summary = when (phase) {
        ActiveServicePhase.ToPickup -> pickup.toServiceKeyAddress().ifBlank { pickup }
        ActiveServicePhase.Waiting -> if (skipToPickupStage) {
            // Falls back from destination to pickup, shortening each one first.
            destination.toServiceKeyAddress().ifBlank { destination.ifBlank { pickup.toServiceKeyAddress().ifBlank { pickup } } }
        } else {
            pickup.toServiceKeyAddress().ifBlank { pickup }
        }
        ActiveServicePhase.InService -> destination.toServiceKeyAddress().ifBlank {
            destination.ifBlank { "目的地待补充" }
        }
    }
    val cameraZoom = when {
        // This branch must stay before the general InService branch, which would otherwise catch
        // this case.
        phase == ActiveServicePhase.InService && destination.isBlank() && destinationCoordinate.isNullOrBlank() -> 17.7f
        phase == ActiveServicePhase.InService -> 17.1f
        phase == ActiveServicePhase.ToPickup -> 17.3f
        else -> 16.8f
    }
    val cameraBehavior = DriverMapCameraBehavior(
        lockAutoCameraOnGesture = true,
        followDriverZoom = cameraZoom,
        navigationTilt = if (phase == ActiveServicePhase.InService) 7f else 10f,
        followDriverWhenAvailable = true,
        preferDriverPathBounds = phase == ActiveServicePhase.ToPickup || phase == ActiveServicePhase.InService,
        boundsPaddingPx = when (phase) {
            ActiveServicePhase.ToPickup, ActiveServicePhase.InService -> 48
            ActiveServicePhase.Waiting -> 0
        }
    )
    val detailDrawerBottomPadding = when {
        phase == ActiveServicePhase.InService -> 112.dp
        else -> 98.dp
    }
    val navigationCanvasBottomInset = when (phase) {
        ActiveServicePhase.ToPickup -> 148.dp
        ActiveServicePhase.Waiting -> 156.dp
        ActiveServicePhase.InService -> 172.dp
    }
    return ServiceInProgressPresentation(
        headline = headline,
        summary = summary,
        detailDrawerBottomPadding = detailDrawerBottomPadding,
        navigationCanvasBottomInset = navigationCanvasBottomInset,
        cameraBehavior = cameraBehavior
    )
}
