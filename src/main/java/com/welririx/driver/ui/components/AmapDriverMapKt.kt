package com.welririx.driver.ui.components

import android.Manifest
import android.content.Context
import android.graphics.Color as AndroidColor
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.NavigateArrowOptions
import com.amap.api.maps.model.PolylineOptions
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapMarkerTone
import com.welririx.driver.app.DriverMapPreviewStyle
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.data.location.hasLocationPermission
import com.welririx.driver.data.map.DriverRoutePlan
import com.welririx.driver.data.permissions.DriverPermissionPromptStorage
import kotlin.math.max

/**
 * The overlay count adds static and live markers. A null plan becomes the unavailable plan, so the
 * state never holds a null plan.
 */
private fun buildFallbackOverlayState(
    context: Context,
    scene: DriverMapScene,
    plan: DriverRoutePlan?
): DriverMapOverlayState {
    return DriverMapOverlayState(
        hasLocationPermission(context),
        false,
        scene.markers.size + scene.liveMarkers.size,
        plan ?: DriverRoutePlan.unavailable()
    )
}

private fun MutableState<Boolean>.readFirstFlag(): Boolean = value
private fun MutableState<Boolean>.writeFirstFlag(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.readSecondFlag(): Boolean = value
private fun MutableState<Boolean>.writeSecondFlag(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.readThirdFlag(): Boolean = value
private fun MutableState<Boolean>.writeThirdFlag(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.readFourthFlag(): Boolean = value
private fun MutableState<Boolean>.writeFourthFlag(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.readFifthFlag(): Boolean = value
private fun MutableState<Boolean>.writeFifthFlag(value: Boolean) {
    this.value = value
}

private fun MutableState<DriverMapLiveMarker?>.readLiveMarkerState(): DriverMapLiveMarker? = value
private fun MutableIntState.readIntState(): Int = intValue
private fun MutableIntState.readSecondIntState(): Int = intValue
private fun MutableState<Long>.readLongState(): Long = value
private fun MutableState<Long>.writeLongState(value: Long) {
    this.value = value
}

/**
 * This records the automatic prompt with storage and sets the requested flag. It does not open the
 * permission dialog.
 */
private fun requestLocationPermission(
    storage: DriverPermissionPromptStorage,
    requestedState: MutableState<Boolean>
) {
    storage.consumeForegroundLocationAutomaticPrompt()
    requestedState.writeSecondFlag(true)
}

private fun launchLocationPermissionRequest(
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    // Fine and coarse location are requested together, so the user may grant only coarse.
    launcher.launch(
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    )
}

// Draws routes and markers for the scene, then moves the camera according to the camera behavior.
private fun renderMap(
    context: Context,
    map: AMap,
    scene: DriverMapScene,
    markers: List<ResolvedMapMarker>,
    driverCoordinate: DriverMapCoordinate?,
    driverPath: List<DriverMapCoordinate>,
    routePoints: List<DriverMapCoordinate>,
    showDriverMarker: Boolean,
    driverMarkerLabel: String?,
    cameraBehavior: DriverMapCameraBehavior,
    cameraState: DriverMapCameraState,
    allowScrollGestures: Boolean,
    allowZoomGestures: Boolean
) {
    // The map's own location is used only when the caller passes no driver coordinate.
    val myLocationCoordinate = map.myLocation.toDriverMapCoordinateOrNull()
    val effectiveDriverCoordinate = driverCoordinate ?: myLocationCoordinate
    // A force-recenter request makes autoCameraLocked false for this render, so a camera move can
    // happen even after a user gesture locked the camera.
    val shouldIgnoreAutoCamera = consumeForceRecenter(cameraState, cameraBehavior.forceRecenterToken)
    val autoCameraLocked =
        cameraBehavior.lockAutoCameraOnGesture &&
            cameraState.autoCameraLockedByUserGesture &&
            !shouldIgnoreAutoCamera
    val orderPreviewStyle = scene.previewStyle == DriverMapPreviewStyle.AmapOrderPreview

    // Rotate and tilt gestures stay off, so only the navigation camera ever sets a bearing or
    // tilt.
    map.uiSettings.apply {
        isZoomControlsEnabled = false
        isScrollGesturesEnabled = allowScrollGestures
        isZoomGesturesEnabled = allowZoomGestures
        isRotateGesturesEnabled = false
        isTiltGesturesEnabled = false
        isMyLocationButtonEnabled = false
    }
    // Every overlay is removed and redrawn on each render, so nothing drawn by an earlier scene
    // survives.
    map.clear()
    map.mapType = AMap.MAP_TYPE_NORMAL
    map.isTrafficEnabled = false
    // With nothing to show, the camera goes to the scene's fallback centre. The signature rounds
    // the centre to 4 decimals, so a repeat render at the same spot does not move it again.
    if (markers.isEmpty() && scene.liveMarkers.isEmpty() && effectiveDriverCoordinate == null && driverPath.isEmpty() && routePoints.isEmpty()) {
        if (
            shouldMoveCamera(
                cameraState = cameraState,
                cameraMode = DriverMapCameraMode.Fallback,
                signature = "fallback:${scene.fallbackCenter.toStableKey(precision = 4)}:${scene.zoom}",
                shouldIgnoreAutoCamera = shouldIgnoreAutoCamera,
                autoCameraLocked = autoCameraLocked
            )
        ) {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(scene.fallbackCenter.latitude, scene.fallbackCenter.longitude),
                    scene.zoom
                )
            )
            freezeAutoCameraAfterMove(cameraBehavior, cameraState)
        }
        return
    }

    val bounds = LatLngBounds.builder()
    var pointCount = 0
    // A route needs at least two points to form a line. A one-point route is neither drawn nor
    // included in the bounds.
    if (routePoints.size >= 2) {
        val routeLatLngs = routePoints.map { point ->
            LatLng(point.latitude, point.longitude)
        }
        routeLatLngs.forEach(bounds::include)
        pointCount += routeLatLngs.size
        if (orderPreviewStyle) {
            renderOrderPreviewRoute(map = map, points = routeLatLngs)
        } else {
            map.addPolyline(
                PolylineOptions()
                    .addAll(routeLatLngs)
                    .width(18f)
                    .color(AndroidColor.parseColor("#8EC5FF"))
                    .transparency(0.08f)
                    .setDottedLine(false)
                    .zIndex(1f)
            )
            map.addNavigateArrow(
                NavigateArrowOptions()
                    .addAll(routeLatLngs)
                    .width(30f)
                    .topColor(AndroidColor.parseColor("#2F80FF"))
                    .sideColor(AndroidColor.parseColor("#165CCF"))
                    .set3DModel(false)
                    .zIndex(2.2f)
            )
            addDirectionalArrowMarkers(
                map = map,
                points = routeLatLngs,
                accentColor = "#2F80FF",
                spacingMeters = 180f,
                zIndex = 3.1f
            )
        }
    }
    var servicePathBounds: LatLngBounds? = null
    if (driverPath.size >= 2) {
        val driverPathLatLngs = driverPath.map { point ->
            LatLng(point.latitude, point.longitude)
        }
        driverPathLatLngs.forEach(bounds::include)
        // This extent is kept apart from the shared builder because the camera may fit the driver
        // path alone.
        servicePathBounds = LatLngBounds.builder().apply {
            driverPathLatLngs.forEach { include(it) }
        }.build()
        pointCount += driverPathLatLngs.size
        renderServiceTrackRoute(map = map, points = driverPathLatLngs)
    }
    // In the order preview, the driver marker is hidden when it sits close to the pickup marker.
    val suppressDriverMarkerForOrderPreview = if (showDriverMarker) {
        if (!orderPreviewStyle || effectiveDriverCoordinate == null) {
            false
        } else {
            markers.any { marker ->
                marker.tone == DriverMapMarkerTone.Pickup &&
                    distanceBetweenMeters(marker.coordinate, effectiveDriverCoordinate) <= 35f
            }
        }
    } else {
        true
    }
    if (effectiveDriverCoordinate != null) {
        val displayDriverCoordinate = if (suppressDriverMarkerForOrderPreview) {
            null
        } else {
            effectiveDriverCoordinate
        }
        if (displayDriverCoordinate != null) {
            val driverLatLng = LatLng(
                displayDriverCoordinate.latitude,
                displayDriverCoordinate.longitude
            )
            bounds.include(driverLatLng)
            pointCount += 1
            map.addMarker(
                MarkerOptions()
                    .position(driverLatLng)
                    .title("司机当前位置")
                    .snippet("服务中实时定位")
                    .anchor(0.5f, if (driverMarkerLabel.isNullOrBlank()) 0.5f else 0.74f)
                    .zIndex(if (orderPreviewStyle) 4.1f else 3.6f)
                    .icon(
                        if (orderPreviewStyle) {
                            BitmapDescriptorFactory.fromBitmap(
                                buildOrderPreviewDriverDotBitmap(context)
                            )
                        } else if (driverMarkerLabel.isNullOrBlank()) {
                            BitmapDescriptorFactory.defaultMarker(120f)
                        } else {
                            BitmapDescriptorFactory.fromBitmap(buildDriverBadgeBitmap(context, driverMarkerLabel))
                        }
                    )
            )
        }
    }
    scene.liveMarkers.forEach { liveMarker ->
        val latLng = LatLng(liveMarker.coordinate.latitude, liveMarker.coordinate.longitude)
        bounds.include(latLng)
        pointCount += 1
        map.addMarker(
            MarkerOptions()
                .position(latLng)
                .title(liveMarker.title)
                .snippet(liveMarker.summary)
                .anchor(0.5f, 1f)
                .zIndex(4f)
                .icon(BitmapDescriptorFactory.fromBitmap(buildLiveMarkerBitmap(context, liveMarker)))
        )?.setObject(liveMarker)
    }
    markers.forEach { marker ->
        val latLng = LatLng(marker.coordinate.latitude, marker.coordinate.longitude)
        bounds.include(latLng)
        pointCount += 1
        map.addMarker(
            MarkerOptions()
                .position(latLng)
                .title(marker.title)
                .snippet(marker.address)
                .anchor(0.5f, 1f)
                .zIndex(if (orderPreviewStyle) 4.4f else 4f)
                .icon(
                    if (orderPreviewStyle || marker.tone.isOrderEndpoint()) {
                        BitmapDescriptorFactory.fromBitmap(
                            buildOrderPreviewEndpointMarkerBitmap(
                                context = context,
                                tone = marker.tone,
                                label = marker.title
                            )
                        )
                    } else {
                        BitmapDescriptorFactory.defaultMarker(marker.tone.toHue())
                    }
                )
        )
    }

    // A lone pickup in order preview takes priority over driver following. It requires exactly one
    // marker both before and after resolution, with no live markers and no driver path. The camera
    // then centres 650 m south of the pickup, so the pickup shows above the screen centre while
    // the map faces north.
    if (
        orderPreviewStyle &&
        markers.size == 1 &&
        scene.markers.size == 1 &&
        markers.first().tone == DriverMapMarkerTone.Pickup &&
        scene.liveMarkers.isEmpty() &&
        driverPath.isEmpty()
    ) {
        val pickupMarker = markers.first()
        val adjustedCenter = pickupMarker.coordinate.shiftedSouthByMeters(650.0)
        if (
            shouldMoveCamera(
                cameraState = cameraState,
                cameraMode = DriverMapCameraMode.SinglePoint,
                signature = "order_single_pickup:${pickupMarker.title}:${adjustedCenter.toStableKey(4)}:${scene.zoom}",
                focusCoordinate = adjustedCenter,
                movementThresholdMeters = 24f,
                shouldIgnoreAutoCamera = shouldIgnoreAutoCamera,
                autoCameraLocked = autoCameraLocked
            )
        ) {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(adjustedCenter.latitude, adjustedCenter.longitude),
                    scene.zoom
                )
            )
            freezeAutoCameraAfterMove(cameraBehavior, cameraState)
        }
        return
    }

    // With no live position, following uses the last recorded path point.
    val followCoordinate = effectiveDriverCoordinate ?: driverPath.lastOrNull()
    if (cameraBehavior.followDriverWhenAvailable && followCoordinate != null) {
        val followSignature = buildFollowCameraSignature(scene, markers, routePoints)
        // Animation happens only when continuing the same follow: the mode and signature must
        // match the last move, and there must be a previous focus. Any other change snaps the
        // camera straight to the target.
        val shouldAnimateFollow =
            cameraBehavior.animateDriverFollow &&
                cameraState.lastMode == DriverMapCameraMode.FollowDriver &&
                cameraState.lastSignature == followSignature &&
                cameraState.lastFocusCoordinate != null
        // The follow camera stays put until the focus moves past followMovementThresholdMeters, or
        // the signature or mode changes.
        if (
            !shouldMoveCamera(
                cameraState = cameraState,
                cameraMode = DriverMapCameraMode.FollowDriver,
                signature = followSignature,
                focusCoordinate = followCoordinate,
                movementThresholdMeters = cameraBehavior.followMovementThresholdMeters,
                shouldIgnoreAutoCamera = shouldIgnoreAutoCamera,
                autoCameraLocked = autoCameraLocked
            )
        ) {
            return
        }
        val latLng = LatLng(followCoordinate.latitude, followCoordinate.longitude)
        val bearing =
            if (cameraBehavior.navigationMode) {
                resolveNavigationBearing(
                    currentCoordinate = followCoordinate,
                    routePoints = routePoints,
                    driverPath = driverPath
                )
            } else {
                null
            }
        val followCameraUpdate =
            if (cameraBehavior.navigationMode) {
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        latLng,
                        max(scene.zoom, cameraBehavior.followDriverZoom),
                        cameraBehavior.navigationTilt.coerceAtLeast(0f),
                        bearing ?: 0f
                    )
                )
            } else {
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    max(scene.zoom, cameraBehavior.followDriverZoom)
                )
            }
        if (shouldAnimateFollow) {
            // If animateCamera throws, the same update is applied instantly, so the camera still
            // reaches the target.
            runCatching { map.animateCamera(followCameraUpdate) }
                .onFailure { map.moveCamera(followCameraUpdate) }
        } else {
            map.moveCamera(followCameraUpdate)
        }
        freezeAutoCameraAfterMove(cameraBehavior, cameraState)
        return
    }

    // pointCount counts only drawn items. Routes and paths each add at least two, so a count of
    // one means a single marker or a single driver position. The candidates are tried in this
    // order: driver, last path point, first live marker, first marker.
    if (pointCount == 1) {
        val singlePoint =
            effectiveDriverCoordinate
                ?: driverPath.lastOrNull()
                ?: scene.liveMarkers.firstOrNull()?.coordinate
                ?: markers.firstOrNull()?.coordinate
                ?: return
        if (
            !shouldMoveCamera(
                cameraState = cameraState,
                cameraMode = DriverMapCameraMode.SinglePoint,
                signature = "single:${singlePoint.toStableKey(precision = 4)}:${scene.zoom}",
                focusCoordinate = singlePoint,
                movementThresholdMeters = 24f,
                shouldIgnoreAutoCamera = shouldIgnoreAutoCamera,
                autoCameraLocked = autoCameraLocked
            )
        ) {
            return
        }
        map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(singlePoint.latitude, singlePoint.longitude),
                scene.zoom
            )
        )
        freezeAutoCameraAfterMove(cameraBehavior, cameraState)
        return
    }

    // The padding is part of the signature, so changing it triggers a new fit even when the points
    // stay the same.
    val boundsSignature =
        buildBoundsCameraSignature(
            scene = scene,
            markers = markers,
            liveMarkers = scene.liveMarkers,
            routePoints = routePoints,
            driverPath = driverPath,
            preferDriverPathBounds = cameraBehavior.preferDriverPathBounds,
            boundsPaddingPx = cameraBehavior.boundsPaddingPx
        )
    if (
        !shouldMoveCamera(
            cameraState = cameraState,
            cameraMode = DriverMapCameraMode.Bounds,
            signature = boundsSignature,
            shouldIgnoreAutoCamera = shouldIgnoreAutoCamera,
            autoCameraLocked = autoCameraLocked
        )
    ) {
        return
    }
    val boundsToUse =
        if (cameraBehavior.preferDriverPathBounds) {
            // With preferDriverPathBounds, only the driver path's extent is fitted when that path
            // has at least two points. Otherwise the extent of everything drawn is used.
            servicePathBounds ?: bounds.build()
        } else {
            bounds.build()
        }
    moveCameraToSceneBounds(
        context = context,
        map = map,
        bounds = boundsToUse,
        previewStyle = scene.previewStyle,
        boundsPaddingPx = cameraBehavior.boundsPaddingPx
    )
    freezeAutoCameraAfterMove(cameraBehavior, cameraState)
}
