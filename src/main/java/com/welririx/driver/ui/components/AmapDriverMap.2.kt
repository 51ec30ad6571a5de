package com.welririx.driver.ui.components

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.maps.TextureMapView
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapPreviewStyle
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.data.location.hasBackgroundLocationPermission
import com.welririx.driver.data.location.hasLocationPermission
import com.welririx.driver.data.map.DriverRoutePlan
import com.welririx.driver.data.map.resolveDriveRoute
import com.welririx.driver.data.permissions.DriverPermissionPromptStorage
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.dividerColor
import kotlin.math.max

@Composable
internal fun DriverMapSurface(
    scene: DriverMapScene,
    driverCoordinate: DriverMapCoordinate? = null,
    driverPath: List<DriverMapCoordinate> = emptyList(),
    plannedRouteOverride: DriverRoutePlan? = null,
    onLocationPermissionChanged: ((Boolean) -> Unit)? = null,
    requestLocationPermissionOnEntry: Boolean = false,
    requestBackgroundLocationPermission: Boolean = false,
    instanceKey: Any = Unit,
    cameraBehavior: DriverMapCameraBehavior? = null,
    pauseDynamicRendering: Boolean = false,
    recreateOnDetach: Boolean = false,
    recreateOnStop: Boolean = false,
    allowScrollGestures: Boolean = true,
    allowZoomGestures: Boolean = true,
    showDriverMarker: Boolean = true,
    driverMarkerLabel: String? = null,
    showSystemLocationLayer: Boolean = true,
    onCorrectionTapDown: ((String, Float, Float) -> Unit)? = null,
    modifier: Modifier = Modifier,
    placeholderTitle: String = "地图预览",
    placeholderSubtitle: String = "地图暂时不可用",
    overlay: @Composable BoxScope.(DriverMapOverlayState, () -> Unit) -> Unit = { _, _ -> }
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    var locationPermissionGranted by remember { mutableStateOf(hasLocationPermission(context)) }
    val permissionPromptStorage = remember(context) { DriverPermissionPromptStorage(context) }
    var showLocationPermissionPurpose by rememberSaveable { mutableStateOf(false) }
    var backgroundLocationPermissionGranted by remember { mutableStateOf(hasBackgroundLocationPermission(context)) }
    // Keyed on the request flag, so turning background requests off or on drops any pending
    // dialog.
    var showBackgroundLocationPurpose by rememberSaveable(requestBackgroundLocationPermission) { mutableStateOf(false) }
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // Both states are re-read from the system rather than taken from the result map. The
        // result covers only the requested permissions.
        locationPermissionGranted = hasLocationPermission(context)
        backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
        showLocationPermissionPurpose = false
    }
    val backgroundPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) {
        backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
        showBackgroundLocationPurpose = false
    }

    fun launchLocationPermissionRequest() {
        permissionLauncher.launch(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    fun requestLocationPermission() {
        // Showing the dialog by hand also spends the automatic foreground prompt allowance.
        permissionPromptStorage.consumeForegroundLocationAutomaticPrompt()
        showLocationPermissionPurpose = true
    }

    var geocodeFailed by remember(scene) { mutableStateOf(false) }
    var selectedLiveMarker by remember { mutableStateOf<DriverMapLiveMarker?>(null) }
    val resolvedMarkers by produceState(initialValue = emptyList<ResolvedMapMarker>(), scene) {
        geocodeFailed = false
        // Markers that fail to resolve are dropped, and any failure sets geocodeFailed. Route
        // indices therefore refer to this shortened list, not to scene.markers.
        value = scene.markers.mapNotNull { marker ->
            resolveMarker(context, marker) ?: run {
                geocodeFailed = true
                null
            }
        }
    }
    val plannedRoute by produceState(
        initialValue = plannedRouteOverride ?: DriverRoutePlan.unavailable(),
        resolvedMarkers,
        plannedRouteOverride,
        driverCoordinate,
        scene
    ) {
        // An explicit override always wins over any computed route.
        if (plannedRouteOverride != null) {
            value = plannedRouteOverride
            return@produceState
        }
        val routeTargetMarker = scene.routeTargetMarkerIndex?.let { index ->
            resolvedMarkers.getOrNull(index)
        }
        value = when {
            !scene.showPlannedRoute -> DriverRoutePlan.unavailable()
            // Without a valid target index, two or more markers give a route from the first to the
            // last. A single marker gives a route only in order preview when the driver position
            // is known.
            routeTargetMarker == null -> {
                when {
                    resolvedMarkers.size >= 2 -> resolveDriveRoute(
                        context,
                        resolvedMarkers.first().coordinate,
                        resolvedMarkers.last().coordinate,
                        scene.routeMode
                    )
                    resolvedMarkers.size == 1 &&
                        scene.previewStyle == DriverMapPreviewStyle.AmapOrderPreview &&
                        driverCoordinate != null -> resolveDriveRoute(
                        context,
                        driverCoordinate,
                        resolvedMarkers.first().coordinate,
                        scene.routeMode
                    )
                    else -> DriverRoutePlan.unavailable()
                }
            }
            else -> resolveDriveRoute(
                context,
                driverCoordinate ?: scene.fallbackCenter,
                routeTargetMarker.coordinate,
                scene.routeMode
            )
        }
    }
    // -1 means no generation, since real generations are never compared against it as loaded.
    var lastScheduledLoadRecoveryGeneration by remember(instanceKey) { mutableIntStateOf(-1) }
    var lastLoadedMapGeneration by remember(instanceKey) { mutableIntStateOf(-1) }
    val mapViewHandle = rememberManagedPlatformView(
        instanceKey,
        "gaode_map",
        "DriverMapSurface",
        { viewContext -> TextureMapView(viewContext).apply { onCreate(null) } },
        { view -> view.onResume() },
        { view -> view.onPause() },
        { view -> view.onDestroy() },
        recreateOnDetach,
        recreateOnStop
    )
    // Without a map view, only the placeholder and overlay are shown. Recenter and permission
    // callbacks are no-ops because no camera exists.
    if (mapViewHandle == null) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(dividerColor)
        ) {
            MapStagePlaceholder(
                placeholderTitle,
                placeholderSubtitle,
                Modifier.align(Alignment.TopCenter)
            )
            overlay(
                DriverMapOverlayState(
                    locationPermissionGranted,
                    geocodeFailed,
                    resolvedMarkers.size,
                    plannedRoute,
                    selectedLiveMarker,
                    { selectedLiveMarker = null },
                    {}
                ),
                {}
            )
        }
        return
    }
    var forceRecenterToken by remember { mutableStateOf(0L) }
    val resolvedCameraBehavior = remember(scene, cameraBehavior, forceRecenterToken) {
        // The default behavior never zooms out past 16.8; a scene zoom of 12 becomes 16.8.
        val baseBehavior = cameraBehavior ?: DriverMapCameraBehavior(
            scene.preferDriverFocus,
            max(scene.zoom, 16.8f)
        )
        // Takes the larger of the caller's token and the local one, so a recenter request from
        // either source wins over an older one.
        baseBehavior.copy(forceRecenterToken = max(baseBehavior.forceRecenterToken, forceRecenterToken))
    }
    val latestRenderRequest = remember(
        scene,
        resolvedMarkers,
        locationPermissionGranted,
        driverCoordinate,
        driverPath,
        plannedRoute.path,
        showDriverMarker,
        driverMarkerLabel,
        resolvedCameraBehavior
    ) {
        DriverMapRenderRequest(
            scene,
            resolvedMarkers,
            locationPermissionGranted,
            driverCoordinate,
            driverPath,
            plannedRoute.path,
            showDriverMarker,
            driverMarkerLabel,
            resolvedCameraBehavior
        )
    }
    // Single-slot arrays hold values that must survive recomposition without triggering one when
    // written.
    val lastRenderRequestRef = remember { arrayOfNulls<DriverMapRenderRequest>(1) }
    val lastLocationLayerConfigSignatureRef = remember { arrayOfNulls<String>(1) }
    val cameraState = remember { DriverMapCameraState() }

    LaunchedEffect(context) {
        locationPermissionGranted = hasLocationPermission(context)
        backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
    }
    // Permissions may change in system settings while the app is in the background.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                locationPermissionGranted = hasLocationPermission(context)
                backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    LaunchedEffect(requestBackgroundLocationPermission, locationPermissionGranted, backgroundLocationPermissionGranted) {
        // Background location is a separate permission only from Android Q on. The stored prompt
        // allowance is checked last, so it is consumed only when every other condition holds.
        if (requestBackgroundLocationPermission &&
            locationPermissionGranted &&
            !backgroundLocationPermissionGranted &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            permissionPromptStorage.consumeBackgroundLocationAutomaticPrompt()
        ) {
            Log.i("DriverMapSurface", "background location automatic permission prompt")
            showBackgroundLocationPurpose = true
        }
    }
    // A new map view generation starts from a clean render and camera state.
    LaunchedEffect(instanceKey, mapViewHandle.generation) {
        lastRenderRequestRef[0] = null
        lastLocationLayerConfigSignatureRef[0] = null
        cameraState.lastMode = null
        cameraState.lastSignature = null
        cameraState.lastFocusCoordinate = null
        cameraState.autoCameraLockedByUserGesture = false
        cameraState.lastHandledForceRecenterToken = 0L
        lastScheduledLoadRecoveryGeneration = -1
        lastLoadedMapGeneration = -1
        Log.d(
            "DriverMapSurface",
            "map_generation_reset instanceKey=$instanceKey generation=${mapViewHandle.generation} scene=${scene.cityName}"
        )
    }
    LaunchedEffect(locationPermissionGranted) {
        onLocationPermissionChanged?.invoke(locationPermissionGranted)
    }
    // Keep the selection pointing at the matching marker of the refreshed list.
    LaunchedEffect(scene.liveMarkers) {
        // Matches by driverId when both sides have one, else by non-blank phone number, else by
        // title. If no candidate matches, the selection becomes null and the detail is dismissed.
        selectedLiveMarker = selectedLiveMarker?.let { selected ->
            scene.liveMarkers.firstOrNull { candidate ->
                if (selected.driverId != null && candidate.driverId != null) {
                    candidate.driverId == selected.driverId
                } else if (selected.phoneNumber.isNotBlank() && candidate.phoneNumber.isNotBlank()) {
                    candidate.phoneNumber == selected.phoneNumber
                } else {
                    candidate.title == selected.title
                }
            }
        }
    }
    // The automatic prompt allowance is consumed last, only when the request flag is set and
    // permission is still missing.
    LaunchedEffect(true, requestLocationPermissionOnEntry, locationPermissionGranted) {
        if (requestLocationPermissionOnEntry &&
            !locationPermissionGranted &&
            permissionPromptStorage.consumeForegroundLocationAutomaticPrompt()
        ) {
            Log.i("DriverMapSurface", "foreground location automatic permission prompt")
            showLocationPermissionPurpose = true
        }
    }
    if (showLocationPermissionPurpose) {
        PermissionPurposeDialog(
            "定位权限使用说明",
            "定位权限用于工作台定位、听单、订单轨迹和里程计费。定位过程中，高德定位服务可能使用 GNSS、Wi-Fi 状态、SSID、BSSID、基站及加速度传感器信息来提高位置和轨迹准确度。",
            { showLocationPermissionPurpose = false },
            { launchLocationPermissionRequest() }
        )
    }
    if (showBackgroundLocationPurpose) {
        PermissionPurposeDialog(
            "后台定位使用说明",
            "开启听单或订单服务后，即使退出后台、锁屏或息屏，应用仍需要持续获取定位，用于计算服务公里数、记录订单轨迹和完成计费。仅在听单或订单服务期间使用，不会在您离线后持续定位。请在系统权限设置中选择“始终允许”。",
            { showBackgroundLocationPurpose = false },
            {
                showBackgroundLocationPurpose = false
                // Only on Q can the background permission be granted from the in-app request. On
                // later versions the user is sent to the app's settings page to pick "always
                // allow".
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    backgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                } else {
                    // If the settings page cannot be opened, the runtime request is used as a
                    // fallback. A return from settings produces no result callback, so the
                    // ON_RESUME observer picks up the new state.
                    runCatching {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.parse("package:${context.packageName}")
                        context.startActivity(intent)
                    }.onFailure {
                        backgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    }
                }
            }
        )
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(dividerColor)
    ) {
        ManagedPlatformViewHost(
            mapViewHandle,
            Modifier
                .fillMaxSize()
                .background(brandPrimary.copy(alpha = 0.08f))
        ) { view: TextureMapView ->
            view.map.setOnMapLoadedListener {
                // Logs only the first load of each generation. The listener can fire again for the
                // same view.
                if (lastLoadedMapGeneration != mapViewHandle.generation) {
                    Log.d(
                        "DriverMapSurface",
                        "map_loaded instanceKey=$instanceKey generation=${mapViewHandle.generation} scene=${scene.cityName} size=${view.width}x${view.height}"
                    )
                }
                lastLoadedMapGeneration = mapViewHandle.generation
                // Clearing the marker after a load lets a later generation arm its own watch. The
                // reset on a new generation also sets it back to -1.
                if (lastScheduledLoadRecoveryGeneration == mapViewHandle.generation) {
                    lastScheduledLoadRecoveryGeneration = -1
                }
            }
            // Arms at most one load watch per generation, and only once the view has a real size
            // and is resumed. An earlier timeout would measure time when the map could not load at
            // all.
            if (lastLoadedMapGeneration != mapViewHandle.generation &&
                lastScheduledLoadRecoveryGeneration != mapViewHandle.generation &&
                view.width > 0 &&
                view.height > 0 &&
                mapViewHandle.lifecycleState.isAtLeast(Lifecycle.State.RESUMED)
            ) {
                lastScheduledLoadRecoveryGeneration = mapViewHandle.generation
                Log.d(
                    "DriverMapSurface",
                    "map_load_watch instanceKey=$instanceKey generation=${mapViewHandle.generation} scene=${scene.cityName} size=${view.width}x${view.height}"
                )
                // Recreate the map view if it has not reported loaded within the timeout.
                view.postDelayed({
                    // Checked again when the timer fires, since the map may have loaded or the
                    // view may have been detached or shrunk to zero during the 1500 ms.
                    if (lastLoadedMapGeneration != mapViewHandle.generation &&
                        view.isAttachedToWindow &&
                        view.width > 0 &&
                        view.height > 0
                    ) {
                        Log.w(
                            "DriverMapSurface",
                            "map_load_timeout instanceKey=$instanceKey generation=${mapViewHandle.generation} scene=${scene.cityName}"
                        )
                        mapViewHandle.scheduleRecreation("map_not_loaded")
                    }
                }, 1500L)
            }
            view.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    Log.d("DriverMapSurface", "[THWCorrection][android] touch source=standard_map_view point=${event.x.toInt()},${event.y.toInt()} instanceKey=$instanceKey")
                    onCorrectionTapDown?.invoke("standard_map_view", event.x, event.y)
                }
                handleMapTouch(view.map, event, resolvedCameraBehavior.lockAutoCameraOnGesture, cameraState)
                // Returning false leaves the touch unconsumed, so the map view still gets its
                // normal pan and zoom handling.
                false
            }
            view.map.setOnMapTouchListener { event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    Log.d("DriverMapSurface", "[THWCorrection][android] touch source=standard_map_amap point=${event.x.toInt()},${event.y.toInt()} instanceKey=$instanceKey")
                }
                handleMapTouch(view.map, event, resolvedCameraBehavior.lockAutoCameraOnGesture, cameraState)
            }
            view.map.setOnMarkerClickListener { marker ->
                val liveMarker = marker.`object` as? DriverMapLiveMarker
                if (liveMarker != null) {
                    selectedLiveMarker = liveMarker
                    // Live-marker clicks are consumed and become the selection. Other markers
                    // return false and are left to the map's own click handling.
                    true
                } else {
                    false
                }
            }
            // The location layer is reconfigured only when permission or the layer flag changes.
            // Both values are folded into one string so either change is detected.
            val locationLayerSignature = "$locationPermissionGranted:$showSystemLocationLayer"
            if (lastLocationLayerConfigSignatureRef[0] != locationLayerSignature) {
                configureMapLocationLayer(view.map, locationPermissionGranted, showSystemLocationLayer)
                lastLocationLayerConfigSignatureRef[0] = locationLayerSignature
            }
            val lastRenderRequest = lastRenderRequestRef[0]
            // Only the first render after a generation reset ignores pauseDynamicRendering. While
            // paused, later changes to the request are held back. They are drawn on the first
            // update after the pause ends, because the stored request still differs.
            if (lastRenderRequest == null || !pauseDynamicRendering && lastRenderRequest != latestRenderRequest) {
                renderMap(
                    context,
                    view.map,
                    scene,
                    resolvedMarkers,
                    driverCoordinate,
                    driverPath,
                    plannedRoute.path,
                    showDriverMarker,
                    driverMarkerLabel,
                    resolvedCameraBehavior,
                    cameraState,
                    allowScrollGestures,
                    allowZoomGestures
                )
                lastRenderRequestRef[0] = latestRenderRequest
            }
        }
        overlay(
            DriverMapOverlayState(
                locationPermissionGranted,
                geocodeFailed,
                resolvedMarkers.size,
                plannedRoute,
                selectedLiveMarker,
                {
                    selectedLiveMarker = null
                },
                {
                    cameraState.autoCameraLockedByUserGesture = false
                    // Keeps the token strictly increasing even if two taps land in the same
                    // millisecond or the clock moves back. For example, token 1000 with clock 1000
                    // gives 1001, so the camera behavior is recomputed and a recenter is forced.
                    forceRecenterToken = max(System.currentTimeMillis(), forceRecenterToken + 1L)
                }
            ),
            ::requestLocationPermission
        )
    }
}
