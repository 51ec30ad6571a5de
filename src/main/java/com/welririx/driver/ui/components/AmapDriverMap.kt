package com.welririx.driver.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.data.map.DriverRoutePlan
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.warningColor

// Map surface with a gradient header showing the title, subtitle, status chips,
// route text and a location-permission button on top of the map.
@Composable
fun DriverMapStage(
    title: String,
    subtitle: String,
    scene: DriverMapScene,
    driverCoordinate: DriverMapCoordinate? = null,
    driverPath: List<DriverMapCoordinate> = emptyList(),
    plannedRouteOverride: DriverRoutePlan? = null,
    onLocationPermissionChanged: ((Boolean) -> Unit)? = null,
    requestLocationPermissionOnEntry: Boolean = false,
    requestBackgroundLocationPermission: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The header is drawn over the map as the surface's overlay content. The surface supplies
    // overlayState and the permission-request callback. The gradient fades to transparent so the
    // map stays visible below the text.
    DriverMapSurface(
        scene = scene,
        driverCoordinate = driverCoordinate,
        driverPath = driverPath,
        plannedRouteOverride = plannedRouteOverride,
        onLocationPermissionChanged = onLocationPermissionChanged,
        requestLocationPermissionOnEntry = requestLocationPermissionOnEntry,
        requestBackgroundLocationPermission = requestBackgroundLocationPermission,
        modifier = modifier,
        title = title,
        subtitle = subtitle
    ) { overlayState, requestMapLocationPermission ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            brandPrimary.copy(alpha = 0.86f),
                            brandAccent.copy(alpha = 0.62f),
                            Color.Transparent
                        )
                    )
                )
        ) {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    StatusChip("高德地图", surfaceStrong.copy(alpha = 0.20f))
                    // A blank city name falls back to a generic placeholder chip.
                    StatusChip(
                        text = scene.cityName.ifBlank { "城市视角" },
                        color = surfaceStrong.copy(alpha = 0.20f)
                    )
                    // The chip's text and colour both follow the same permission flag.
                    StatusChip(
                        text = if (overlayState.locationPermissionGranted) "定位已授权" else "未授权定位",
                        color = if (overlayState.locationPermissionGranted) infoColor else warningColor
                    )
                }
                Text(
                    text = title,
                    color = surfaceStrong,
                    style = MaterialTheme.typography.headlineMedium
                )
                Text(
                    text = subtitle,
                    color = surfaceStrong.copy(alpha = 0.84f),
                    style = MaterialTheme.typography.bodyMedium
                )
                // The status line appears only when the scene has markers but none has resolved
                // yet. With no markers it stays hidden. geocodeFailed picks between the failure
                // text and the in-progress text.
                if (scene.markers.isNotEmpty() && overlayState.resolvedMarkerCount == 0) {
                    Text(
                        text = if (overlayState.geocodeFailed) {
                            "地图暂时无法显示地点，可先继续填写地址或稍后再试。"
                        } else {
                            "正在解析上车点和目的地。"
                        },
                        color = surfaceStrong,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                if (overlayState.plannedRoute.isAvailable) {
                    // The strategy label is appended with a " · " separator only when it is
                    // non-blank. A blank label leaves the summary with no trailing separator.
                    Text(
                        text = "规划路线 ${overlayState.plannedRoute.summaryLabel()}" +
                            overlayState.plannedRoute.strategyLabel.takeIf { it.isNotBlank() }
                                ?.let { " · $it" }
                                .orEmpty(),
                        color = surfaceStrong,
                        style = MaterialTheme.typography.bodySmall
                    )
                } else if (
                    overlayState.resolvedMarkerCount >= 2 &&
                    overlayState.plannedRoute.errorMessage != null
                ) {
                    Text(
                        text = overlayState.plannedRoute.errorMessage.orEmpty(),
                        color = surfaceStrong,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The button shows only while location permission is not granted. Tapping it runs
                // the request callback supplied by the surface.
                if (!overlayState.locationPermissionGranted) {
                    CompactActionButton(
                        text = "开启定位权限",
                        filled = true,
                        onClick = requestMapLocationPermission
                    )
                }
            }
        }
    }
}
