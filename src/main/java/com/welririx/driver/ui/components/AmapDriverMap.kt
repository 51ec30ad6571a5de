/*
 * Shows an AMap TextureMapView in Compose for driver screens and draws overlays above it.
 * DriverMapSurface turns scene address markers into coordinates, taken from the marker itself, the
 * process-wide geocode cache or an AMap geocode request. It then picks a drive route, or uses a
 * given override, and packs every draw input into a render request. The platform-view update block
 * calls renderMap only when that request differs from the last one drawn; renderMap clears the
 * map, redraws routes and markers, then picks one camera mode. A DriverMapCameraState kept across
 * renders lets shouldMoveCamera skip repeated moves and lets touch gestures hold off automatic
 * moves until a recenter token is consumed. Purpose dialogs come before the system location
 * prompts, and cached bitmap builders draw the custom marker icons.
 */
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
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.data.map.DriverRoutePlan
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.warningColor
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.maps.TextureMapView
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapPreviewStyle
import com.welririx.driver.data.location.hasBackgroundLocationPermission
import com.welririx.driver.data.location.hasLocationPermission
import com.welririx.driver.data.map.resolveDriveRoute
import com.welririx.driver.data.permissions.DriverPermissionPromptStorage
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import kotlin.math.max
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.NavigateArrowOptions
import com.amap.api.maps.model.PolylineOptions
import com.welririx.driver.app.DriverMapLiveMarkerTone
import com.welririx.driver.app.resolvedDisplayTone
import android.graphics.Color
import android.location.Location
import com.welririx.driver.app.DriverMapMarkerTone
import java.util.Locale
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.welririx.driver.app.DriverMapAddressMarker
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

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
    // Passes every map input straight to DriverMapSurface and only supplies the header overlay.
    // The lambda gets the current overlay state and a permission callback; that callback is a
    // no-op while no map view could be created.
    DriverMapSurface(
        scene = scene,
        driverCoordinate = driverCoordinate,
        driverPath = driverPath,
        plannedRouteOverride = plannedRouteOverride,
        onLocationPermissionChanged = onLocationPermissionChanged,
        requestLocationPermissionOnEntry = requestLocationPermissionOnEntry,
        requestBackgroundLocationPermission = requestBackgroundLocationPermission,
        modifier = modifier,
        placeholderTitle = title,
        placeholderSubtitle = subtitle
    ) { overlayState, requestMapLocationPermission ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            brandPrimary.copy(alpha = 0.86f),
                            brandAccent.copy(alpha = 0.62f),
                            ComposeColor.Transparent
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
                    // A blank city name falls back to a generic label, so the chip is never empty.
                    StatusChip(
                        text = scene.cityName.ifBlank { "城市视角" },
                        containerColor = surfaceStrong.copy(alpha = 0.20f)
                    )
                    // Colour and text follow locationPermissionGranted, so the chip changes after
                    // the surface re-checks permissions on ON_RESUME.
                    StatusChip(
                        text = if (overlayState.locationPermissionGranted) "定位已授权" else "未授权定位",
                        containerColor = if (overlayState.locationPermissionGranted) infoColor else warningColor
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
                // The hint shows only while the scene has address markers and none has resolved
                // yet. Once any marker resolves it disappears, even if another marker failed to
                // geocode.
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
                // The strategy label is appended after a " · " separator only when it is not
                // blank; a blank strategy leaves just the prefix and the summary.
                if (overlayState.plannedRoute.isAvailable) {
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
                    // Route errors are shown only once at least two markers have resolved, so a
                    // one-marker scene whose route request fails shows no error line here.
                    Text(
                        text = overlayState.plannedRoute.errorMessage.orEmpty(),
                        color = surfaceStrong,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The button appears only while permission is missing. Its callback opens the
                // purpose dialog; the system prompt is launched only from that dialog.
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

/**
 * Hosts the map view, keeps permission, geocoding and route state, and pushes render requests into
 * the view. instanceKey scopes the managed view and its load-tracking counters. recreateOnDetach
 * and recreateOnStop are handed to the managed view. pauseDynamicRendering still allows the first
 * render of each view generation but blocks later redraws. The overlay is drawn in both the
 * placeholder branch and the live-map branch.
 */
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
    // Plain remember, not rememberSaveable: the value is re-read from the system on first
    // composition, in the context effect and on every ON_RESUME, so it never has to survive
    // process death.
    var locationPermissionGranted by remember { mutableStateOf(hasLocationPermission(context)) }
    val permissionPromptStorage = remember(context) { DriverPermissionPromptStorage(context) }
    // Saved state keeps an open purpose dialog across configuration changes.
    var showLocationPermissionPurpose by rememberSaveable(init = DriverMapSurfaceShowLocationPermissionPurposeInit)
    var backgroundLocationPermissionGranted by remember { mutableStateOf(hasBackgroundLocationPermission(context)) }
    // Keyed on requestBackgroundLocationPermission, so switching that input drops the saved dialog
    // flag back to its initial value.
    var showBackgroundLocationPurpose by rememberSaveable(requestBackgroundLocationPermission, init = DriverMapSurfaceShowBackgroundLocationPurposeInit)
    // The callback ignores the returned grant map and re-reads both permissions, so a coarse-only
    // grant is judged by hasLocationPermission's own rule. It also closes the purpose dialog.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) {
        locationPermissionGranted = hasLocationPermission(context)
        backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
        showLocationPermissionPurpose = false
    }
    // Used only for the single background-location permission; the result is re-read from the
    // system rather than taken from the callback argument.
    val backgroundPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) {
        backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
        showBackgroundLocationPurpose = false
    }

    // Fine and coarse are requested together, so the system dialog can offer an
    // approximate-location choice.
    fun launchLocationPermissionRequest() {
        permissionLauncher.launch(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
    }

    // A user-initiated request spends the automatic-prompt allowance first, so the entry effect
    // further down cannot show the same dialog again later. It then opens the purpose dialog
    // instead of the system prompt.
    fun requestLocationPermission() {
        permissionPromptStorage.consumeForegroundLocationAutomaticPrompt()
        showLocationPermissionPurpose = true
    }

    // Reset to false for each new scene, and again when the marker producer restarts.
    var geocodeFailed by remember(scene) { mutableStateOf(false) }
    var selectedLiveMarker by remember { mutableStateOf<DriverMapLiveMarker?>(null) }
    // Restarts on each new scene. Markers are resolved one after another, each suspending until
    // its geocode answers, and the list is published once at the end, so the UI sees an empty list
    // until every marker is done. Markers that fail are dropped and raise geocodeFailed, so the
    // list can be shorter than scene.markers.
    val resolvedMarkers by produceState(initialValue = emptyList<ResolvedMapMarker>(), scene) {
        geocodeFailed = false
        value = scene.markers.mapNotNull { marker ->
            resolveMarker(context, marker) ?: run {
                geocodeFailed = true
                null
            }
        }
    }
    // Keys include driverCoordinate, so each new driver fix restarts this producer and requests
    // the route again unless an override is set. Until the first result the value is the override
    // or an unavailable plan.
    val plannedRoute by produceState(
        initialValue = plannedRouteOverride ?: DriverRoutePlan.unavailable(),
        resolvedMarkers,
        plannedRouteOverride,
        driverCoordinate,
        scene
    ) {
        // An override is published as is, and no route request is made.
        if (plannedRouteOverride != null) {
            value = plannedRouteOverride
            return@produceState
        }
        // The index points into resolvedMarkers; an index past its end gives null, which sends the
        // decision into the no-target branch.
        val routeTargetMarker = scene.routeTargetMarkerIndex?.let { index ->
            resolvedMarkers.getOrNull(index)
        }
        // Examples: with showPlannedRoute true and no target index, two resolved markers give a
        // route from the first to the last. One resolved marker in the order preview with a driver
        // fix gives driver to that marker. A resolved target gives driver (or fallbackCenter) to
        // the target.
        value = when {
            !scene.showPlannedRoute -> DriverRoutePlan.unavailable()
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
    // A value of -1 means no generation is recorded yet. Both counters are keyed on instanceKey
    // and reset by the generation effect below.
    var lastScheduledLoadRecoveryGeneration by remember(instanceKey) { mutableIntStateOf(-1) }
    var lastLoadedMapGeneration by remember(instanceKey) { mutableIntStateOf(-1) }
    // Yields null when no map view can be created. Otherwise it owns the TextureMapView and
    // forwards lifecycle through the given resume, pause and destroy actions, rebuilding it on
    // detach or stop when the flags ask.
    val mapViewHandle = rememberManagedPlatformView(
        instanceKey,
        "gaode_map",
        "DriverMapSurface",
        TextureMapViewFactory,
        TextureMapViewResume,
        TextureMapViewPause,
        TextureMapViewDestroy,
        recreateOnDetach,
        recreateOnStop
    )
    // Without a view, a placeholder and the overlay are shown with no-op recenter and permission
    // callbacks. Because of the early return, none of the effects below are registered here: no
    // permission re-checks, prompts or purpose dialogs.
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
                    DriverMapSurfaceRecenterNoOp
                ),
                DriverMapSurfaceLocationPermissionRequestNoOp
            )
        }
        return
    }
    // Bumped by the overlay's recenter action; it feeds resolvedCameraBehavior, which renderMap
    // checks through consumeForceRecenter.
    var forceRecenterToken by remember { mutableStateOf(0L) }
    // Without a caller behavior, the scene decides driver focus and the zoom is at least 16.8:
    // scene zoom 14 gives 16.8, and 18 stays 18. The larger of the caller's token and the local
    // token wins, so either source can start a recenter.
    val resolvedCameraBehavior = remember(scene, cameraBehavior, forceRecenterToken) {
        val baseBehavior = cameraBehavior ?: DriverMapCameraBehavior(
            scene.preferDriverFocus,
            max(scene.zoom, 16.8f)
        )
        baseBehavior.copy(forceRecenterToken = max(baseBehavior.forceRecenterToken, forceRecenterToken))
    }
    // Snapshot of exactly what renderMap draws from. Equality with the last rendered request
    // decides whether to redraw. Only plannedRoute.path is included, so a plan whose labels change
    // but whose path stays the same causes no redraw.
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
    // One-element arrays act as mutable holders that survive recomposition without triggering it;
    // they are read and written inside the view update block.
    val lastRenderRequestRef = remember { arrayOfNulls<DriverMapRenderRequest>(1) }
    val lastLocationLayerConfigSignatureRef = remember { arrayOfNulls<String>(1) }
    // Shared by renderMap, both touch listeners and the recenter callback. It is a plain object,
    // not snapshot state, so changing it never recomposes.
    val cameraState = remember { DriverMapCameraState() }

    // Re-reads both permissions whenever the context changes.
    LaunchedEffect(context) {
        locationPermissionGranted = hasLocationPermission(context)
        backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
    }
    // Permissions may change in system settings while the app is in the background.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME triggers a re-check, which covers returning from the settings screen
        // opened for background location.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                locationPermissionGranted = hasLocationPermission(context)
                backgroundLocationPermissionGranted = hasBackgroundLocationPermission(context)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The returned object is what DisposableEffect runs when lifecycleOwner changes or the
        // surface leaves composition.
        PermissionRecheckObserverDisposable(lifecycleOwner, observer)
    }
    // The background prompt needs foreground permission already granted and Android 10 or later,
    // where background location is a separate permission. The allowance is consumed last, so &&
    // short-circuiting spends it only when every other condition holds.
    LaunchedEffect(requestBackgroundLocationPermission, locationPermissionGranted, backgroundLocationPermissionGranted) {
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
        // A new view starts unlocked so that it can position itself on first render.
        cameraState.autoCameraLockedByUserGesture = false
        // Resetting to 0 makes a token that was already handled count as new again, so the first
        // render of the new generation runs one forced recenter when the current token is
        // non-zero.
        cameraState.lastHandledForceRecenterToken = 0L
        // Back to -1, so the load watcher can be armed again for the new generation.
        lastScheduledLoadRecoveryGeneration = -1
        lastLoadedMapGeneration = -1
        Log.d(
            "DriverMapSurface",
            "map_generation_reset instanceKey=$instanceKey generation=${mapViewHandle.generation} scene=${scene.cityName}"
        )
    }
    // Fires once on first composition with the initial value, then after every change.
    LaunchedEffect(locationPermissionGranted) {
        onLocationPermissionChanged?.invoke(locationPermissionGranted)
    }
    // Keep the selection pointing at the matching marker of the refreshed list.
    LaunchedEffect(scene.liveMarkers) {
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
    // The constant key adds nothing, so the effect relaunches only when the entry flag or the
    // permission changes. The allowance is consumed last and is spent only when a prompt is really
    // shown.
    LaunchedEffect(true, requestLocationPermissionOnEntry, locationPermissionGranted) {
        if (requestLocationPermissionOnEntry &&
            !locationPermissionGranted &&
            permissionPromptStorage.consumeForegroundLocationAutomaticPrompt()
        ) {
            Log.i("DriverMapSurface", "foreground location automatic permission prompt")
            showLocationPermissionPurpose = true
        }
    }
    // One callback only hides the dialog; the other launches the system request, whose result
    // callback then hides it.
    if (showLocationPermissionPurpose) {
        PermissionPurposeDialog(
            "定位权限使用说明",
            "定位权限用于工作台定位、听单、订单轨迹和里程计费。定位过程中，高德定位服务可能使用 GNSS、Wi-Fi 状态、SSID、BSSID、基站及加速度传感器信息来提高位置和轨迹准确度。",
            { showLocationPermissionPurpose = false },
            { launchLocationPermissionRequest() }
        )
    }
    // Background purpose dialog. On confirm it either asks through the system dialog or sends the
    // user to app settings; the new state is read on the next ON_RESUME.
    if (showBackgroundLocationPurpose) {
        PermissionPurposeDialog(
            "后台定位使用说明",
            "开启听单或订单服务后，即使退出后台、锁屏或息屏，应用仍需要持续获取定位，用于计算服务公里数、记录订单轨迹和完成计费。仅在听单或订单服务期间使用，不会在您离线后持续定位。请在系统权限设置中选择“始终允许”。",
            { showBackgroundLocationPurpose = false },
            {
                // Hidden before launching, because the settings route has no result callback that
                // would hide it.
                showBackgroundLocationPurpose = false
                // Only Android 10 asks through the runtime dialog; later versions go to the app
                // details screen, where the always-allow choice is made. If starting that activity
                // throws, the runtime request is used instead.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    backgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                } else {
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
        // Listeners are set again each time this block runs, replacing the earlier ones, so they
        // capture the latest state.
        ManagedPlatformViewHost(
            mapViewHandle,
            Modifier
                .fillMaxSize()
                .background(brandPrimary.copy(alpha = 0.08f))
        ) { view: TextureMapView ->
            view.map.setOnMapLoadedListener {
                // Logs only the first load report of each generation; repeated load callbacks stay
                // quiet.
                if (lastLoadedMapGeneration != mapViewHandle.generation) {
                    Log.d(
                        "DriverMapSurface",
                        "map_loaded instanceKey=$instanceKey generation=${mapViewHandle.generation} scene=${scene.cityName} size=${view.width}x${view.height}"
                    )
                }
                lastLoadedMapGeneration = mapViewHandle.generation
                // A load clears the pending watch marker for this generation, so the delayed check
                // below finds the map loaded and does nothing.
                if (lastScheduledLoadRecoveryGeneration == mapViewHandle.generation) {
                    lastScheduledLoadRecoveryGeneration = -1
                }
            }
            // Arms at most one watch per generation, and only once the view has a non-zero size
            // and its lifecycle is at least RESUMED, so a hidden or paused view is never counted
            // as failing to load.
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
                    // Re-checked after 1500 ms. A view that has been detached or has lost its size
                    // is left alone. The watch marker stays set, so this generation gets no second
                    // watch.
                    if (lastLoadedMapGeneration != mapViewHandle.generation &&
                        view.isAttachedToWindow &&
                        view.width > 0 &&
                        view.height > 0
                    ) {
                        Log.w(
                            "DriverMapSurface",
                            "map_load_timeout instanceKey=$instanceKey generation=${mapViewHandle.generation} scene=${scene.cityName}"
                        )
                        // Asks the handle to rebuild the view; the reason string goes along with
                        // the request.
                        mapViewHandle.scheduleRecreation("map_not_loaded")
                    }
                }, 1500L)
            }
            // Returns false so the touch still reaches the map. Only ACTION_DOWN is reported to
            // onCorrectionTapDown, with view-local coordinates.
            view.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    Log.d("DriverMapSurface", "[THWCorrection][android] touch source=standard_map_view point=${event.x.toInt()},${event.y.toInt()} instanceKey=$instanceKey")
                    onCorrectionTapDown?.invoke("standard_map_view", event.x, event.y)
                }
                handleMapTouch(view.map, event, resolvedCameraBehavior.lockAutoCameraOnGesture, cameraState)
                false
            }
            // The map's own touch stream feeds the same lock logic. When both listeners see one
            // gesture, setting the lock twice does no harm.
            view.map.setOnMapTouchListener { event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    Log.d("DriverMapSurface", "[THWCorrection][android] touch source=standard_map_amap point=${event.x.toInt()},${event.y.toInt()} instanceKey=$instanceKey")
                }
                handleMapTouch(view.map, event, resolvedCameraBehavior.lockAutoCameraOnGesture, cameraState)
            }
            // Only markers carrying a DriverMapLiveMarker object, attached in renderMap, are
            // consumed here. Returning false leaves other markers to the map's default click
            // handling.
            view.map.setOnMarkerClickListener { marker ->
                val liveMarker = marker.`object` as? DriverMapLiveMarker
                if (liveMarker != null) {
                    selectedLiveMarker = liveMarker
                    true
                } else {
                    false
                }
            }
            // For example "true:false" means permission granted but system layer hidden. The layer
            // is reconfigured only when either flag changes, or after a generation reset clears
            // the stored signature.
            val locationLayerSignature = "$locationPermissionGranted:$showSystemLocationLayer"
            if (lastLocationLayerConfigSignatureRef[0] != locationLayerSignature) {
                configureMapLocationLayer(view.map, locationPermissionGranted, showSystemLocationLayer)
                lastLocationLayerConfigSignatureRef[0] = locationLayerSignature
            }
            val lastRenderRequest = lastRenderRequestRef[0]
            // && binds tighter than ||, so the first render of a generation always runs, even when
            // paused. Later renders need rendering not paused and a request that differs from the
            // last one.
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
                // Stored only after drawing, so the next comparison is against what is really on
                // the map.
                lastRenderRequestRef[0] = latestRenderRequest
            }
        }
        // The same overlay as the placeholder branch, but with working callbacks: dismissing
        // clears the selection, and recenter drops the gesture lock and raises the token.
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
                    // The token is at least the current time and always grows: with token 1000 and
                    // clock 1000, the new token is 1001.
                    forceRecenterToken = max(System.currentTimeMillis(), forceRecenterToken + 1L)
                }
            ),
            ::requestLocationPermission
        )
    }
}

/**
 * Shown in place of the map when no map view could be created (for example when the map SDK's
 * native part is missing). It only names the stage; the overlay drawn above it still works.
 */
@Composable
private fun MapStagePlaceholder(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = textPrimary,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = subtitle,
            color = textMuted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// Marker bitmaps are drawn on the main thread during map rendering and reused across renders and
// map instances; each builder documents what goes into its key.
private val liveMarkerBitmapCache = HashMap<String, Bitmap>()
private val routeArrowBitmapCache = HashMap<String, Bitmap>()
private val endpointMarkerBitmapCache = HashMap<String, Bitmap>()
/**
 * Shared by the driver dot and the driver badge; their keys use different prefixes, so they never
 * collide.
 */
private val driverDotBitmapCache = HashMap<String, Bitmap>()

// Geocoded marker positions by city and address. Written from the geocoder's callback thread,
// so every access synchronizes on the map itself.
private val driverMapGeocodeCache = HashMap<DriverMapGeocodeCacheKey, DriverMapCoordinate>()

// Roughly 111,320 meters per degree of latitude.
private fun DriverMapCoordinate.shiftedSouthByMeters(meters: Double): DriverMapCoordinate {
    // Example: shifting by 650 m subtracts 650 / 111,320 ≈ 0.00584 degrees of latitude; longitude
    // is unchanged.
    return copy(latitude = latitude - (meters / 111_320.0))
}

/**
 * The layer is on only when permission is granted and the caller wants it. A SecurityException
 * from the map turns the layer off instead of failing the render.
 */
private fun configureMapLocationLayer(
    map: AMap,
    hasLocationPermission: Boolean,
    showSystemLocationLayer: Boolean,
) {
    val enabled = hasLocationPermission && showSystemLocationLayer
    try {
        map.myLocationStyle = MyLocationStyle()
            .myLocationType(0)
            .showMyLocation(enabled)
            .interval(2_000L)
        map.isMyLocationEnabled = enabled
    } catch (e: SecurityException) {
        map.isMyLocationEnabled = false
    }
}

/**
 * Draws a rounded card with the driver title, a pointer below it and a ringed dot, all scaled by
 * display density. Bitmaps are cached by driverId, title, summary and tone name.
 */
private fun buildLiveMarkerBitmap(
    context: Context,
    marker: DriverMapLiveMarker,
): Bitmap {
    val cardColor = marker.cardColorInt()
    val label = marker.title
    val summary = marker.summary
    val cacheKey = listOf(marker.driverId?.toString().orEmpty(), label, summary, marker.tone.name).joinToString("|")
    liveMarkerBitmapCache[cacheKey]?.let { return it }

    val density = context.resources.displayMetrics.density
    val horizontalPadding = 12f * density
    val verticalPadding = 9f * density
    val cardRadius = 14f * density
    val arrowHeight = 8f * density
    val dotRadius = 7f * density
    val shadowOffset = 2f * density
    val marginPx = 4f * density

    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AndroidColor.WHITE
        textSize = 13f * density
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textAlign = Paint.Align.LEFT
    }
    val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cardColor
    }
    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AndroidColor.argb(26, 28, 16, 16)
    }
    val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cardColor
    }
    val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = shadowOffset
        color = AndroidColor.WHITE
    }

    val safeLabel = label.ifBlank { "附近司机" }
    val labelWidth = textPaint.measureText(safeLabel)
    // The card is at least 92 dp wide. Example at density 3: a 150 px label gives max(276, 150 +
    // 72) = 276 px.
    val cardWidth = maxOf(92f * density, labelWidth + (horizontalPadding * 2f))
    val metrics = textPaint.fontMetrics
    // The height is one line of text (descent minus ascent) plus 9 dp of padding above and below.
    val cardHeight = (metrics.descent - metrics.ascent) + (verticalPadding * 2f)
    val bitmapWidth = (cardWidth + marginPx * 2f).toInt().coerceAtLeast(1)
    // The bitmap stacks card, pointer, dot diameter and a 4 dp margin on each side. With the (0.5,
    // 1) anchor used in renderMap, its bottom edge, just under the dot, sits on the coordinate.
    val bitmapHeight = (cardHeight + arrowHeight + dotRadius * 2f + marginPx * 2f).toInt().coerceAtLeast(1)

    val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val left = marginPx
    val top = marginPx
    val right = left + cardWidth
    val bottom = top + cardHeight
    // Equal margins on both sides make the bitmap centre the card centre, which the pointer and
    // dot use.
    val centerX = bitmapWidth / 2f

    val cardRect = RectF(left, top, right, bottom)
    val shadowRect = RectF(left, top + shadowOffset, right, bottom + shadowOffset)
    canvas.drawRoundRect(shadowRect, cardRadius, cardRadius, shadowPaint)
    canvas.drawRoundRect(cardRect, cardRadius, cardRadius, cardPaint)

    // The pointer starts 0.5 dp inside the card so no gap shows between card and pointer.
    val arrowPath = Path().apply {
        moveTo(centerX - cardRadius / 2f, bottom - 0.5f * density)
        lineTo(centerX, bottom + arrowHeight)
        lineTo(centerX + cardRadius / 2f, bottom - 0.5f * density)
        close()
    }
    val shadowArrowPath = Path().apply {
        moveTo(centerX - cardRadius / 2f, bottom - 0.5f * density + shadowOffset)
        lineTo(centerX, bottom + arrowHeight + shadowOffset)
        lineTo(centerX + cardRadius / 2f, bottom - 0.5f * density + shadowOffset)
        close()
    }
    canvas.drawPath(shadowArrowPath, shadowPaint)
    canvas.drawPath(arrowPath, cardPaint)

    val textX = left + (cardWidth - labelWidth) / 2f
    // Ascent is negative, so subtracting it places the top of the text exactly at the padding
    // line.
    val textY = top + verticalPadding - metrics.ascent
    canvas.drawText(safeLabel, textX, textY, textPaint)

    val dotY = bottom + arrowHeight + dotRadius
    canvas.drawCircle(centerX, dotY, dotRadius, dotPaint)
    // The white ring sits 1 dp inside the dot edge.
    canvas.drawCircle(centerX, dotY, dotRadius - 1f * density, strokePaint)

    liveMarkerBitmapCache[cacheKey] = bitmap
    return bitmap
}

/**
 * Colour follows resolvedDisplayTone(), not the raw tone field. Listening and OnDuty share the
 * same green.
 */
private fun DriverMapLiveMarker.cardColorInt(): Int {
    return when (resolvedDisplayTone()) {
        DriverMapLiveMarkerTone.Listening -> AndroidColor.parseColor("#269C55")
        DriverMapLiveMarkerTone.Busy -> AndroidColor.parseColor("#D64B43")
        DriverMapLiveMarkerTone.OnDuty -> AndroidColor.parseColor("#269C55")
        DriverMapLiveMarkerTone.Offline -> AndroidColor.parseColor("#7F8A96")
        DriverMapLiveMarkerTone.Self -> AndroidColor.parseColor("#2F80ED")
    }
}

/**
 * Returns true and records mode, signature and focus when a recenter is forced or something
 * changed. A change means a different mode or signature, or a focus that moved at least the
 * threshold from the last recorded focus. With the default threshold of 0, any non-null focus
 * counts as moved.
 */
private fun shouldMoveCamera(
    cameraState: DriverMapCameraState,
    cameraMode: DriverMapCameraMode,
    signature: String,
    focusCoordinate: DriverMapCoordinate? = null,
    movementThresholdMeters: Float = 0f,
    shouldIgnoreAutoCamera: Boolean = false,
    autoCameraLocked: Boolean = false,
): Boolean {
    // A gesture lock blocks automatic moves and leaves the saved state untouched. Only a new
    // recenter request (shouldIgnoreAutoCamera) overrides it.
    if (autoCameraLocked && !shouldIgnoreAutoCamera) return false
    val changed = cameraState.lastMode != cameraMode ||
        cameraState.lastSignature != signature ||
        cameraState.lastFocusCoordinate.let { previousFocus ->
            when {
                // A missing focus never counts as movement; only mode or signature changes can
                // then trigger a move.
                focusCoordinate == null -> false
                previousFocus == null -> true
                else -> distanceBetweenMeters(previousFocus, focusCoordinate) >= movementThresholdMeters
            }
        }
    // Nothing is recorded on false, so small steps add up against the last moved focus. With a 24
    // m threshold, three 10 m steps move the camera on the third step (30 m).
    if (shouldIgnoreAutoCamera || changed) {
        cameraState.lastMode = cameraMode
        cameraState.lastSignature = signature
        cameraState.lastFocusCoordinate = focusCoordinate
        return true
    }
    return false
}

/**
 * Three stacked lines: a wide pale halo, a white casing and a narrow blue core. Width drops as
 * zIndex rises, so each lies on top of the wider one.
 */
private fun renderOrderPreviewRoute(map: AMap, points: List<LatLng>) {
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(24f)
            .color(AndroidColor.parseColor("#D8E9FF"))
            .transparency(0.08f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(1f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(16f)
            .color(AndroidColor.parseColor("#FFFFFF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(1.8f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(8f)
            .color(AndroidColor.parseColor("#2F80FF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.4f),
    )
}

/**
 * Same layering as the preview route but wider and higher in z, plus a flat navigate arrow and
 * direction markers whose spacing grows with track length.
 */
private fun renderServiceTrackRoute(map: AMap, points: List<LatLng>) {
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(28f)
            .color(AndroidColor.parseColor("#A9CFFF"))
            .transparency(0.18f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.0f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(18f)
            .color(AndroidColor.parseColor("#FFFFFF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.4f),
    )
    map.addPolyline(
        PolylineOptions()
            .addAll(points)
            .width(10f)
            .color(AndroidColor.parseColor("#176BFF"))
            .transparency(0f)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .zIndex(2.8f),
    )
    map.addNavigateArrow(
        NavigateArrowOptions()
            .addAll(points)
            .width(15f)
            .topColor(AndroidColor.parseColor("#176BFF"))
            .sideColor(AndroidColor.parseColor("#0D4FB8"))
            .set3DModel(false)
            .zIndex(3f),
    )
    addDirectionalArrowMarkers(
        map = map,
        points = points,
        accentColor = "#176BFF",
        spacingMeters = resolveRouteArrowSpacingMeters(points),
        zIndex = 3.4f,
    )
}

/**
 * Padding precedence: an explicit padding (negatives clamped to 0), then a fixed 120 px outside
 * the order preview, then asymmetric density-based padding. At density 3 that is 84 px on the
 * sides, 288 px on top and 660 px at the bottom.
 */
private fun moveCameraToSceneBounds(
    context: Context,
    map: AMap,
    bounds: LatLngBounds,
    previewStyle: DriverMapPreviewStyle,
    boundsPaddingPx: Int? = null,
) {
    if (boundsPaddingPx != null) {
        map.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                boundsPaddingPx.coerceAtLeast(0),
            ),
        )
        return
    }

    if (previewStyle != DriverMapPreviewStyle.AmapOrderPreview) {
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120))
        return
    }

    val density = context.resources.displayMetrics.density
    val sidePaddingPx = (28f * density).toInt()
    val topPaddingPx = (96f * density).toInt()
    val bottomPaddingPx = (220f * density).toInt()

    map.moveCamera(
        CameraUpdateFactory.newLatLngBoundsRect(
            bounds,
            sidePaddingPx,
            sidePaddingPx,
            topPaddingPx,
            bottomPaddingPx,
        ),
    )
}

/**
 * At most 48 markers are placed, and they all share one icon built per call.
 */
private fun addDirectionalArrowMarkers(
    map: AMap,
    points: List<LatLng>,
    accentColor: String,
    spacingMeters: Float,
    zIndex: Float,
) {
    val samples = buildDirectionalArrowSamples(points, spacingMeters).limitRouteArrowSamples()
    if (samples.isEmpty()) return
    val icon = BitmapDescriptorFactory.fromBitmap(buildRouteArrowBitmap(accentColor))
    samples.forEach { sample ->
        map.addMarker(
            MarkerOptions()
                .position(sample.position)
                .anchor(0.5f, 0.5f)
                .rotateAngle(sample.rotationDegrees)
                .zIndex(zIndex)
                .icon(icon),
        )
    }
}

/**
 * Walks the polyline and drops an arrow every spacingMeters, starting at half a spacing. Example
 * with spacing 180 and segments of 100 m and 200 m: the first arrow sits at 90 m (fraction 0.9 of
 * segment one). The next sits at 270 m, fraction (270 − 100) / 200 = 0.85 of segment two.
 */
private fun buildDirectionalArrowSamples(
    points: List<LatLng>,
    spacingMeters: Float,
): List<DirectionalArrowSample> {
    if (points.size < 2) return emptyList()

    val samples = mutableListOf<DirectionalArrowSample>()
    var traversedMeters = 0f
    var nextSampleAt = spacingMeters * 0.5f
    var longestSample: DirectionalArrowSample? = null
    var longestSegmentMeters = 0f

    points.zipWithNext().forEach { (start, end) ->
        val segmentMeters = distanceMeters(start, end)
        // Segments under 6 m are skipped entirely and do not add to traversedMeters, so spacing is
        // measured along kept segments only.
        if (segmentMeters < 6f) return@forEach

        val rotationDegrees = bearingDegrees(start, end)
        // Remembers the midpoint of the longest kept segment as the fallback for routes too short
        // to reach the first sample point.
        if (segmentMeters > longestSegmentMeters) {
            longestSegmentMeters = segmentMeters
            longestSample = DirectionalArrowSample(
                position = interpolateLatLng(start, end, 0.5f),
                rotationDegrees = rotationDegrees,
            )
        }

        val segmentEndAt = traversedMeters + segmentMeters
        while (segmentEndAt >= nextSampleAt) {
            // The clamp keeps the point on the segment even with rounding.
            val fraction = ((nextSampleAt - traversedMeters) / segmentMeters).coerceIn(0f, 1f)
            samples += DirectionalArrowSample(
                position = interpolateLatLng(start, end, fraction),
                rotationDegrees = rotationDegrees,
            )
            nextSampleAt += spacingMeters
        }
        traversedMeters = segmentEndAt
    }

    // Short routes fall back to a single arrow on the longest segment.
    if (samples.isEmpty()) {
        return listOfNotNull(longestSample)
    }
    return samples
}

/**
 * Spacing is total length / 48, but never below 160 m. A 12 km route gives 250 m spacing (48
 * arrows from 125 m on), a 5 km route gives 160 m, and an empty or one-point route gives 160 m.
 */
private fun resolveRouteArrowSpacingMeters(points: List<LatLng>): Float {
    val totalMeters = points.zipWithNext().sumOf { (start, end) ->
        distanceMeters(start, end).toDouble()
    }.toFloat()
    if (totalMeters <= 0f) return 160f
    return max(160f, totalMeters / 48f)
}

// Picks evenly spaced samples so that at most MaxRouteArrowMarkers arrows are drawn.
private fun List<DirectionalArrowSample>.limitRouteArrowSamples(): List<DirectionalArrowSample> {
    // Example: 100 samples give lastIndex 99 and step 99/47 ≈ 2.106, picking indices 0, 2, 4, … up
    // to 99, so the first and last samples are kept.
    if (size <= MaxRouteArrowMarkers) return this
    val lastIndex = lastIndex
    val step = lastIndex.toDouble() / (MaxRouteArrowMarkers - 1).toDouble()
    return List(MaxRouteArrowMarkers) { index ->
        this[(index * step).toInt().coerceIn(0, lastIndex)]
    }
}

private const val MaxRouteArrowMarkers = 48

/**
 * A fixed 40 × 40 px upward arrow, not scaled by density, so rotation is measured from north. A
 * thick accent outline is drawn first and a thinner light outline on top. The cache key is the
 * lower-cased colour string.
 */
private fun buildRouteArrowBitmap(accentColor: String): Bitmap {
    val cacheKey = accentColor.lowercase()
    return routeArrowBitmapCache.getOrPut(cacheKey) {
        val size = 40
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(accentColor)
            style = Paint.Style.STROKE
            strokeWidth = 8f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F7FBFF")
            style = Paint.Style.STROKE
            strokeWidth = 4.4f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        val arrowPath = Path().apply {
            moveTo(20f, 6f)
            lineTo(31f, 18f)
            lineTo(24f, 18f)
            lineTo(24f, 32f)
            lineTo(16f, 32f)
            lineTo(16f, 18f)
            lineTo(9f, 18f)
            close()
        }
        canvas.drawPath(arrowPath, fillPaint)
        canvas.drawPath(arrowPath, strokePaint)
        bitmap
    }
}

/**
 * Draws a label pill, a stem, a ringed dot with the tone glyph and a pointer below. The key uses
 * the tone and the first 24 characters of the trimmed label, so labels sharing those characters
 * share one bitmap.
 */
private fun buildOrderPreviewEndpointMarkerBitmap(
    context: Context,
    tone: DriverMapMarkerTone,
    label: String,
): Bitmap {
    val toneKey = tone.name.lowercase(Locale.ROOT)
    val sanitizedLabel = label.trim()
    val cacheKey = "endpoint_${toneKey}_${sanitizedLabel.take(24)}"
    return endpointMarkerBitmapCache.getOrPut(cacheKey) {
        val density = context.resources.displayMetrics.density
        val dotRadius = 12f * density
        val outerStrokeWidth = 2.2f * density
        val arrowHeight = 9f * density
        val textVerticalPadding = 7f * density
        val textHorizontalPadding = 11f * density
        val labelGap = 5f * density
        val shadowOffset = 2f * density
        val maxWidth = 132f * density

        val fillColor = tone.orderPreviewColorInt()
        // A blank label falls back to the tone's glyph.
        val normalizedLabel = sanitizedLabel.ifBlank { tone.orderPreviewLabel() }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 13f * density
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }
        // Text may use the 132 dp maximum minus 11 dp of padding on each side; longer labels are
        // shortened with an ellipsis.
        val fittedLabel = fitMapMarkerLabel(normalizedLabel, textPaint, maxWidth - (textHorizontalPadding * 2f))
        val fontMetrics = textPaint.fontMetrics
        val textWidth = textPaint.measureText(fittedLabel)
        // The pill is clamped between 56 dp and 132 dp wide.
        val pillWidth = (textWidth + (textHorizontalPadding * 2f)).coerceIn(56f * density, maxWidth)
        val pillHeight = (fontMetrics.descent - fontMetrics.ascent) + (textVerticalPadding * 2f)
        // The width covers the wider of pill and dot (plus gaps), with another labelGap on each
        // side.
        val bitmapWidth = maxOf(pillWidth, dotRadius * 2f + labelGap * 2f).plus(labelGap * 2f).toInt().coerceAtLeast(1)
        val bitmapHeight = (pillHeight + labelGap + textVerticalPadding + (dotRadius * 2f) + arrowHeight + labelGap).toInt().coerceAtLeast(1)

        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centerX = bitmapWidth / 2f
        val pillLeft = centerX - (pillWidth / 2f)
        val pillRight = centerX + (pillWidth / 2f)
        val pillTop = labelGap
        val pillBottom = pillTop + pillHeight
        // The dot centre sits one padding below the pill, plus its radius.
        val dotCenterY = pillBottom + textVerticalPadding + dotRadius

        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(36, 17, 34, 53)
        }
        val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
        }
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
            strokeWidth = outerStrokeWidth
            strokeCap = Paint.Cap.ROUND
        }
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = fillColor
        }
        val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = outerStrokeWidth
            color = Color.WHITE
        }
        val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(38, 255, 255, 255)
        }
        val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = dotRadius
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }

        canvas.drawRoundRect(
            RectF(pillLeft, pillTop + shadowOffset, pillRight, pillBottom + shadowOffset),
            dotRadius,
            dotRadius,
            shadowPaint,
        )
        canvas.drawRoundRect(
            RectF(pillLeft, pillTop, pillRight, pillBottom),
            dotRadius,
            dotRadius,
            pillPaint,
        )
        // The stem runs from just inside the pill to just above the dot; both ends are offset by 1
        // dp.
        canvas.drawLine(centerX, pillBottom - density, centerX, dotCenterY - dotRadius - density, strokePaint)

        val arrowPath = Path().apply {
            // The pointer base starts 0.48 radius below the dot centre, inside the dot, so only
            // its tip shows below the circle.
            moveTo(centerX - (8f * density), dotCenterY + (dotRadius * 0.48f))
            lineTo(centerX, dotCenterY + dotRadius + arrowHeight)
            lineTo(centerX + (8f * density), dotCenterY + (dotRadius * 0.48f))
            close()
        }
        val arrowShadowPath = Path().apply {
            moveTo(centerX - (8f * density), dotCenterY + (dotRadius * 0.48f) + shadowOffset)
            lineTo(centerX, dotCenterY + dotRadius + arrowHeight + shadowOffset)
            lineTo(centerX + (8f * density), dotCenterY + (dotRadius * 0.48f) + shadowOffset)
            close()
        }
        canvas.drawCircle(centerX, dotCenterY + shadowOffset, dotRadius, shadowPaint)
        canvas.drawPath(arrowShadowPath, shadowPaint)
        canvas.drawPath(arrowPath, fillPaint)
        canvas.drawCircle(centerX, dotCenterY, dotRadius, fillPaint)
        canvas.drawCircle(centerX, dotCenterY, dotRadius - outerStrokeWidth / 2f, ringPaint)
        canvas.drawCircle(centerX, dotCenterY, dotRadius * 0.46f, centerPaint)
        canvas.drawText(
            fittedLabel,
            centerX,
            pillTop + textVerticalPadding - fontMetrics.ascent,
            textPaint,
        )
        val glyphMetrics = iconPaint.fontMetrics
        // Centres the glyph vertically: baseline = centre − (ascent + descent) / 2.
        val glyphBaseline = dotCenterY - ((glyphMetrics.ascent + glyphMetrics.descent) / 2f)
        canvas.drawText(tone.orderPreviewLabel(), centerX, glyphBaseline, iconPaint)
        bitmap
    }
}

/**
 * Returns the trimmed label when it is blank or fits. Otherwise it returns the longest prefix of
 * at least two characters plus "…" that fits, and finally "…" alone. Lengths count UTF-16 units.
 */
private fun fitMapMarkerLabel(
    label: String,
    paint: Paint,
    maxWidth: Float,
): String {
    val normalized = label.trim()
    if (normalized.isBlank() || paint.measureText(normalized) <= maxWidth) {
        return normalized
    }
    for (length in normalized.length downTo 2) {
        val candidate = normalized.take(length) + "…"
        if (paint.measureText(candidate) <= maxWidth) {
            return candidate
        }
    }
    return "…"
}

/**
 * The key is fixed, so the bitmap built for the first density seen is reused for every later call.
 * The size is (16 + 6) × 2 = 44 dp square.
 */
private fun buildOrderPreviewDriverDotBitmap(context: Context): Bitmap {
    return driverDotBitmapCache.getOrPut("driver_preview") {
        val density = context.resources.displayMetrics.density
        val outerRadius = 10f * density
        val innerRadius = 6.5f * density
        val coreRadius = 3.2f * density
        val haloRadius = 16f * density
        val size = (((haloRadius + (6f * density)) * 2f)).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val center = size / 2f

        val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(46, 47, 128, 255)
        }
        val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#2F80FF")
        }
        val corePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }

        canvas.drawCircle(center, center, haloRadius, haloPaint)
        canvas.drawCircle(center, center, outerRadius, outerPaint)
        canvas.drawCircle(center, center, innerRadius, innerPaint)
        canvas.drawCircle(center, center, coreRadius, corePaint)
        bitmap
    }
}

/**
 * A blank label becomes a default text, and the key is the normalised label. Text size uses
 * scaledDensity, so the badge follows the user's font scale while the shapes follow density.
 */
private fun buildDriverBadgeBitmap(context: Context, label: String): Bitmap {
    val normalizedLabel = label.trim().ifBlank { "司机" }
    val cacheKey = "driver_badge:$normalizedLabel"
    return driverDotBitmapCache.getOrPut(cacheKey) {
        val density = context.resources.displayMetrics.density
        val scaledDensity = context.resources.displayMetrics.scaledDensity
        val horizontalPadding = 8f * density
        val verticalPadding = 5f * density
        val pillRadius = 10f * density
        val stemHeight = 6f * density
        val markerRadius = 3f * density
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 11f * scaledDensity
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val textWidth = textPaint.measureText(normalizedLabel)
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val pillWidth = textWidth + (horizontalPadding * 2f)
        val pillHeight = textHeight + (verticalPadding * 2f)
        // The width is the wider of pill and dot halo, plus verticalPadding on each side.
        val bitmapWidth = maxOf(pillWidth, pillRadius * 2f).plus(verticalPadding * 2f).toInt().coerceAtLeast(1)
        val bitmapHeight = (pillHeight + verticalPadding + stemHeight + (pillRadius * 2f) + verticalPadding).toInt().coerceAtLeast(1)

        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centerX = bitmapWidth / 2f
        val pillLeft = centerX - (pillWidth / 2f)
        val pillRight = centerX + (pillWidth / 2f)
        val pillTop = verticalPadding
        val pillBottom = pillTop + pillHeight
        // The dot centre sits a stem length and a radius below the pill; the halo radius equals
        // the pill corner radius.
        val markerCenterY = pillBottom + stemHeight + pillRadius

        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(30, 16, 35, 58)
        }
        val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1B5FD2")
        }
        val dotHaloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(42, 27, 95, 210)
        }
        val dotCorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        val dotRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1B5FD2")
        }
        val stemPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1B5FD2")
            strokeWidth = 2f * density
            strokeCap = Paint.Cap.ROUND
        }

        canvas.drawRoundRect(
            RectF(pillLeft, pillTop + density, pillRight, pillBottom + density),
            pillRadius,
            pillRadius,
            shadowPaint,
        )
        canvas.drawRoundRect(
            RectF(pillLeft, pillTop, pillRight, pillBottom),
            pillRadius,
            pillRadius,
            pillPaint,
        )
        canvas.drawLine(
            centerX,
            pillBottom - density,
            centerX,
            markerCenterY - stemHeight - density * 1.5f,
            stemPaint,
        )
        canvas.drawCircle(centerX, markerCenterY, pillRadius, dotHaloPaint)
        canvas.drawCircle(centerX, markerCenterY, markerRadius * 2f, dotCorePaint)
        canvas.drawCircle(centerX, markerCenterY, markerRadius, dotRingPaint)
        canvas.drawText(
            normalizedLabel,
            centerX,
            pillTop + verticalPadding - fontMetrics.ascent,
            textPaint,
        )
        bitmap
    }
}

/**
 * Straight-line interpolation in degrees, with no great-circle correction.
 */
private fun interpolateLatLng(
    start: LatLng,
    end: LatLng,
    fraction: Float,
): LatLng {
    return LatLng(
        start.latitude + ((end.latitude - start.latitude) * fraction),
        start.longitude + ((end.longitude - start.longitude) * fraction),
    )
}

/**
 * Location.distanceBetween writes the distance in metres into result[0].
 */
private fun distanceMeters(start: LatLng, end: LatLng): Float {
    val result = FloatArray(1)
    Location.distanceBetween(
        start.latitude,
        start.longitude,
        end.latitude,
        end.longitude,
        result,
    )
    return result.firstOrNull() ?: 0f
}

/**
 * bearingTo gives degrees east of true north, in the range −180 to 180.
 */
private fun bearingDegrees(start: LatLng, end: LatLng): Float {
    val startLocation = Location("route_start").apply {
        latitude = start.latitude
        longitude = start.longitude
    }
    val endLocation = Location("route_end").apply {
        latitude = end.latitude
        longitude = end.longitude
    }
    return startLocation.bearingTo(endLocation)
}

/**
 * Uses the heading between the last two driver-path points when there are at least two. Otherwise
 * it aims along the route from the nearest route point, and returns null when the route has fewer
 * than two points.
 */
private fun resolveNavigationBearing(
    currentCoordinate: DriverMapCoordinate,
    routePoints: List<DriverMapCoordinate>,
    driverPathPoints: List<DriverMapCoordinate>,
): Float? {
    if (driverPathPoints.size >= 2) {
        val previous = driverPathPoints[driverPathPoints.lastIndex - 1]
        val latest = driverPathPoints.last()
        return bearingDegrees(
            LatLng(previous.latitude, previous.longitude),
            LatLng(latest.latitude, latest.longitude),
        )
    }
    if (routePoints.size < 2) {
        return null
    }

    val current = LatLng(currentCoordinate.latitude, currentCoordinate.longitude)
    // A linear scan for the route point closest to the current position.
    val nearestIndex = routePoints.indices.minByOrNull { index ->
        distanceMeters(
            current,
            LatLng(routePoints[index].latitude, routePoints[index].longitude),
        )
    } ?: return null

    // Aim at the first route point past the nearest one that is at least 12 m away.
    val lookAheadTarget =
        routePoints.drop(nearestIndex + 1)
            .firstOrNull { point ->
                distanceMeters(current, LatLng(point.latitude, point.longitude)) >= 12f
            }
            ?: routePoints.getOrNull(nearestIndex + 1)
            ?: routePoints.lastOrNull()
            ?: return null

    return bearingDegrees(
        current,
        LatLng(lookAheadTarget.latitude, lookAheadTarget.longitude),
    )
}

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
    // myLocation can be null before the first fix; such fixes, and non-finite or (0, 0) ones,
    // become null.
    val myLocationCoordinate = map.myLocation.toDriverMapCoordinateOrNull()
    val effectiveDriverCoordinate = driverCoordinate ?: myLocationCoordinate
    // Must run before the lock is computed: consuming a new token also clears the gesture lock in
    // cameraState.
    val shouldIgnoreAutoCamera = consumeForceRecenter(cameraState, cameraBehavior.forceRecenterToken)
    val autoCameraLocked =
        cameraBehavior.lockAutoCameraOnGesture &&
            cameraState.autoCameraLockedByUserGesture &&
            !shouldIgnoreAutoCamera
    val orderPreviewStyle = scene.previewStyle == DriverMapPreviewStyle.AmapOrderPreview

    // UI settings are reapplied on every render, so gesture flags follow the latest parameters.
    map.uiSettings.apply {
        isZoomControlsEnabled = false
        isScrollGesturesEnabled = allowScrollGestures
        isZoomGesturesEnabled = allowZoomGestures
        isRotateGesturesEnabled = false
        isTiltGesturesEnabled = false
        isMyLocationButtonEnabled = false
    }
    // clear() removes every overlay, so everything below is redrawn from scratch on each render.
    map.clear()
    map.mapType = AMap.MAP_TYPE_NORMAL
    map.isTrafficEnabled = false
    // With nothing to show, the camera goes to the fallback centre at scene zoom. The signature
    // uses that centre at 4 decimals plus the zoom, so repeated empty renders do not move the
    // camera again.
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

    // pointCount counts every included coordinate and later picks the single-point camera. Any
    // drawn route or track adds at least two, so its presence rules that mode out.
    val bounds = LatLngBounds.builder()
    var pointCount = 0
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
            // Uses a fixed 180 m spacing, unlike the length-based spacing of the service track.
            addDirectionalArrowMarkers(
                map = map,
                points = routeLatLngs,
                accentColor = "#2F80FF",
                spacingMeters = 180f,
                zIndex = 3.1f
            )
        }
    }
    // Bounds of the travelled track alone, so preferDriverPathBounds can frame just that track.
    var servicePathBounds: LatLngBounds? = null
    if (driverPath.size >= 2) {
        val driverPathLatLngs = driverPath.map { point ->
            LatLng(point.latitude, point.longitude)
        }
        driverPathLatLngs.forEach(bounds::include)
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
            // Example: a driver 30 m from a Pickup marker is hidden; 40 m away it is drawn.
            markers.any { marker ->
                marker.tone == DriverMapMarkerTone.Pickup &&
                    distanceBetweenMeters(marker.coordinate, effectiveDriverCoordinate) <= 35f
            }
        }
    } else {
        // When showDriverMarker is false, the driver is hidden in every style.
        true
    }
    // A hidden driver is also left out of bounds and pointCount, but effectiveDriverCoordinate
    // still feeds the follow camera below.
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
            // Icon choice: the order preview uses the blue dot whatever the label; otherwise no
            // label gives the default green-hue pin, and a label gives the badge.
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
    // Each live marker carries its model as the marker object, which the click listener reads
    // back; addMarker may return null, hence the safe call.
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

    // Special framing for an order preview whose only marker is a resolved Pickup, with no live
    // markers or driver path. The camera centres 650 m south of the pickup at scene zoom. The
    // function returns here whether or not it moved, so follow and bounds modes are skipped.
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

    // Follows the driver fix, including the device's own location, or else the last point of the
    // driver path.
    val followCoordinate = effectiveDriverCoordinate ?: driverPath.lastOrNull()
    if (cameraBehavior.followDriverWhenAvailable && followCoordinate != null) {
        val followSignature = buildFollowCameraSignature(scene, markers, routePoints)
        // Animates only when continuing the same follow mode and signature from a known focus.
        // Mode or scene changes jump instead. This is checked before shouldMoveCamera overwrites
        // that state.
        val shouldAnimateFollow =
            cameraBehavior.animateDriverFollow &&
                cameraState.lastMode == DriverMapCameraMode.FollowDriver &&
                cameraState.lastSignature == followSignature &&
                cameraState.lastFocusCoordinate != null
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
        // A heading is worked out only in navigation mode; a null heading becomes 0, which points
        // north.
        val bearing =
            if (cameraBehavior.navigationMode) {
                resolveNavigationBearing(
                    currentCoordinate = followCoordinate,
                    routePoints = routePoints,
                    driverPathPoints = driverPath
                )
            } else {
                null
            }
        val followCameraUpdate =
            if (cameraBehavior.navigationMode) {
                // Zoom is at least followDriverZoom, and a negative tilt is clamped to 0.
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
            // If animateCamera throws, the same update is applied without animation.
            runCatching { map.animateCamera(followCameraUpdate) }
                .onFailure { map.moveCamera(followCameraUpdate) }
        } else {
            map.moveCamera(followCameraUpdate)
        }
        freezeAutoCameraAfterMove(cameraBehavior, cameraState)
        return
    }

    // Fallback order for the lone point: driver, last path point, first live marker, first address
    // marker.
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

    // Latitude rounded to 4 decimals is about 11 m (0.0001 × 111,320), so live markers that move
    // less than that do not refit the bounds.
    val boundsSignature =
        buildBoundsCameraSignature(
            scene = scene,
            resolvedMarkers = markers,
            liveMarkers = scene.liveMarkers,
            effectivePathCoordinates = routePoints,
            loadedDriverPath = driverPath,
            shouldPreferDriverPathBounds = cameraBehavior.preferDriverPathBounds,
            fitMapPaddingPx = cameraBehavior.boundsPaddingPx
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
    // With the path preference but no service track, the combined bounds are used.
    val boundsToUse =
        if (cameraBehavior.preferDriverPathBounds) {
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

/**
 * (0, 0) counts as no fix, as do non-finite values.
 */
private fun Location?.toDriverMapCoordinateOrNull(): DriverMapCoordinate? {
    val location = this ?: return null
    val latitude = location.latitude
    val longitude = location.longitude
    if (!latitude.isFinite() || !longitude.isFinite() || latitude == 0.0 && longitude == 0.0) {
        return null
    }
    return DriverMapCoordinate(latitude = latitude, longitude = longitude)
}

/**
 * Does nothing unless gesture locking is on. Down, move and pointer events lock automatic camera
 * moves, and ACTION_UP does not unlock. Only a recenter token or an automatic move clears the
 * lock. ACTION_DOWN also stops any running camera animation, so a follow animation does not pull
 * against the finger.
 */
private fun handleMapTouch(
    aMap: AMap,
    motionEvent: MotionEvent,
    lockAutoCameraOnGesture: Boolean,
    cameraState: DriverMapCameraState
) {
    if (!lockAutoCameraOnGesture) {
        return
    }
    when (motionEvent.actionMasked) {
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_MOVE,
        MotionEvent.ACTION_POINTER_DOWN,
        MotionEvent.ACTION_POINTER_UP -> cameraState.autoCameraLockedByUserGesture = true
    }
    if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
        runCatching { aMap.stopAnimation() }
    }
}

/**
 * A token of 0 means no request, and each non-zero token is honoured once; consuming one also
 * clears the gesture lock.
 */
private fun consumeForceRecenter(
    cameraState: DriverMapCameraState,
    forceRecenterToken: Long
): Boolean {
    if (forceRecenterToken == 0L || forceRecenterToken == cameraState.lastHandledForceRecenterToken) {
        return false
    }
    cameraState.lastHandledForceRecenterToken = forceRecenterToken
    cameraState.autoCameraLockedByUserGesture = false
    return true
}

/**
 * After an automatic move, clears the gesture lock, but only when gesture locking is enabled.
 */
private fun freezeAutoCameraAfterMove(
    cameraBehavior: DriverMapCameraBehavior,
    cameraState: DriverMapCameraState
) {
    if (cameraBehavior.lockAutoCameraOnGesture) {
        cameraState.autoCameraLockedByUserGesture = false
    }
}

/**
 * Built from the city, the markers (tone@lat,lng at 4 decimals) and the first and last points of
 * the given list. The driver position is not in it, so following a moving driver keeps the same
 * signature and the movement threshold decides moves.
 */
private fun buildFollowCameraSignature(
    scene: DriverMapScene,
    resolvedMarkers: List<ResolvedMapMarker>,
    loadedDriverPath: List<DriverMapCoordinate>
): String = buildString {
    append("follow:")
    append(scene.cityName.trim())
    append(':')
    append(resolvedMarkers.joinToString(separator = "|") { marker ->
        "${marker.tone.name}@${marker.coordinate.toStableKey(4)}"
    })
    append(':')
    append(loadedDriverPath.firstOrNull()?.toStableKey(4).orEmpty())
    append("->")
    append(loadedDriverPath.lastOrNull()?.toStableKey(4).orEmpty())
}

/**
 * Any change in city, markers, live markers, the driver track's ends, the route's size or ends,
 * the path preference or the padding gives a new signature, and the camera refits.
 */
private fun buildBoundsCameraSignature(
    scene: DriverMapScene,
    resolvedMarkers: List<ResolvedMapMarker>,
    liveMarkers: List<DriverMapLiveMarker>,
    loadedDriverPath: List<DriverMapCoordinate>,
    effectivePathCoordinates: List<DriverMapCoordinate>,
    shouldPreferDriverPathBounds: Boolean,
    fitMapPaddingPx: Int?
): String = buildString {
    append("bounds:")
    append(scene.cityName.trim())
    append(':')
    append(resolvedMarkers.joinToString(separator = "|") { marker ->
        "${marker.tone.name}@${marker.coordinate.toStableKey(4)}"
    })
    append(':')
    append(liveMarkers.joinToString(separator = "|") { marker ->
        "${marker.tone.name}@${marker.coordinate.toStableKey(4)}"
    })
    append(':')
    append(loadedDriverPath.firstOrNull()?.toStableKey(4).orEmpty())
    append("->")
    append(loadedDriverPath.lastOrNull()?.toStableKey(4).orEmpty())
    append(':')
    append(effectivePathCoordinates.size)
    append(':')
    append(effectivePathCoordinates.firstOrNull()?.toStableKey(4).orEmpty())
    append("->")
    append(effectivePathCoordinates.lastOrNull()?.toStableKey(4).orEmpty())
    append(':')
    append(if (shouldPreferDriverPathBounds) "path" else "all")
    append(':')
    append(fitMapPaddingPx ?: -1)
}

/**
 * Same library call as distanceMeters, taking the app's coordinate type.
 */
private fun distanceBetweenMeters(
    from: DriverMapCoordinate,
    to: DriverMapCoordinate
): Float {
    val distance = FloatArray(1)
    Location.distanceBetween(
        from.latitude,
        from.longitude,
        to.latitude,
        to.longitude,
        distance
    )
    return distance[0]
}

// Uses the marker's own coordinate, then the geocode cache, and only then an AMap geocode request.
private suspend fun resolveMarker(context: Context, marker: DriverMapAddressMarker): ResolvedMapMarker? =
    suspendCancellableCoroutine { continuation ->
        val coordinate = marker.coordinate
        // A marker that already has a coordinate resumes at once, bypassing the cache.
        if (coordinate != null) {
            continuation.resume(
                ResolvedMapMarker(
                    title = marker.title,
                    address = marker.address,
                    coordinate = coordinate,
                    tone = marker.tone
                )
            )
            return@suspendCancellableCoroutine
        }
        // Trimmed city and address make " A " and "A" share one cache entry.
        val cacheKey = DriverMapGeocodeCacheKey(
            cityName = marker.cityName.trim(),
            address = marker.address.trim()
        )
        // The lock is held only for the lookup, not while building the result.
        synchronized(driverMapGeocodeCache) {
            driverMapGeocodeCache[cacheKey]
        }?.let { cachedCoordinate ->
            continuation.resume(
                ResolvedMapMarker(
                    title = marker.title,
                    address = marker.address,
                    coordinate = cachedCoordinate,
                    tone = marker.tone
                )
            )
            return@suspendCancellableCoroutine
        }
        // If the geocoder cannot be built, the marker resolves to null, and the caller then sets
        // geocodeFailed.
        val geocodeSearch = runCatching { GeocodeSearch(context) }.getOrNull()
        if (geocodeSearch == null) {
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }

        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, resultCode: Int) {
                // Ignores late answers after cancellation, for example when the scene changed and
                // the producer restarted.
                if (!continuation.isActive) {
                    return
                }
                // Only the first address in the result decides; a missing result or an empty list
                // gives null.
                val responseCoordinate = result?.geocodeAddressList?.firstOrNull()?.latLonPoint?.let { point ->
                    DriverMapCoordinate(
                        latitude = point.latitude,
                        longitude = point.longitude
                    )
                }
                // Only successes are cached, so a failed address is asked again next time.
                if (responseCoordinate != null) {
                    synchronized(driverMapGeocodeCache) {
                        driverMapGeocodeCache[cacheKey] = responseCoordinate
                    }
                }
                continuation.resume(
                    responseCoordinate?.let {
                        ResolvedMapMarker(
                            title = marker.title,
                            address = marker.address,
                            coordinate = it,
                            tone = marker.tone
                        )
                    }
                )
            }

            // Reverse geocoding is never requested here, so this callback is a no-op.
            override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) = Unit
        })

        // The request is asynchronous; if issuing it throws, the marker resolves to null, with the
        // isActive check preventing a second resume.
        val requestFailure = runCatching {
            geocodeSearch.getFromLocationNameAsyn(
                GeocodeQuery(marker.address, marker.cityName)
            )
        }.exceptionOrNull()
        if (requestFailure != null && continuation.isActive) {
            continuation.resume(null)
        }
    }

/**
 * Hue values for default pins on the 0–360 colour wheel: 210 is blue and 0 is red.
 */
private fun DriverMapMarkerTone.toHue(): Float {
    return when (this) {
        DriverMapMarkerTone.Pickup -> 210.0f
        DriverMapMarkerTone.Destination -> 0.0f
    }
}

/**
 * One glyph per tone; it is drawn inside the endpoint dot and also used as the label when the
 * title is blank.
 */
private fun DriverMapMarkerTone.orderPreviewLabel(): String {
    return when (this) {
        DriverMapMarkerTone.Pickup -> "起"
        DriverMapMarkerTone.Destination -> "终"
    }
}

private fun DriverMapMarkerTone.isOrderEndpoint(): Boolean {
    return this == DriverMapMarkerTone.Pickup || this == DriverMapMarkerTone.Destination
}

/**
 * Fill colour shared by the pill, stem, pointer and dot of the endpoint marker.
 */
private fun DriverMapMarkerTone.orderPreviewColorInt(): Int {
    return when (this) {
        DriverMapMarkerTone.Pickup -> AndroidColor.parseColor("#24B36B")
        DriverMapMarkerTone.Destination -> AndroidColor.parseColor("#F45B4F")
    }
}

private fun DriverMapLiveMarkerTone.toHue(): Float {
    return when (this) {
        DriverMapLiveMarkerTone.OnDuty -> 210.0f
        DriverMapLiveMarkerTone.Busy -> 0.0f
        DriverMapLiveMarkerTone.Offline -> 210.0f
        DriverMapLiveMarkerTone.Listening -> 120.0f
        DriverMapLiveMarkerTone.Self -> 30.0f
    }
}

/**
 * Formats with the default locale. Example: latitude 30.123456 and longitude 120.5 at precision 4
 * give "30.1235,120.5000" in a locale that uses a dot as the decimal separator.
 */
internal fun DriverMapCoordinate.toStableKey(precision: Int): String {
    return String.format("%.${precision}f,%.${precision}f", latitude, longitude)
}
