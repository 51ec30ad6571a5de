package com.welririx.driver.ui.components

import android.content.Context
import android.graphics.Color as AndroidColor
import android.location.Location
import android.view.MotionEvent
import com.amap.api.maps.AMap
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.welririx.driver.app.DriverMapAddressMarker
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapLiveMarkerTone
import com.welririx.driver.app.DriverMapMarkerTone
import com.welririx.driver.app.DriverMapScene
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

private fun Location?.toDriverMapCoordinateOrNull(): DriverMapCoordinate? {
    val location = this ?: return null
    val latitude = location.latitude
    val longitude = location.longitude
    // A fix at exactly 0,0 is treated as no location, just like NaN or infinite values, so callers
    // get null rather than a point off the African coast.
    if (!latitude.isFinite() || !longitude.isFinite() || latitude == 0.0 && longitude == 0.0) {
        return null
    }
    return DriverMapCoordinate(latitude = latitude, longitude = longitude)
}

private fun handleMapTouch(
    aMap: AMap,
    motionEvent: MotionEvent,
    lockAutoCameraOnGesture: Boolean,
    cameraState: DriverMapCameraState
) {
    if (!lockAutoCameraOnGesture) {
        return
    }
    // UP and CANCEL are not listed, so the lock stays on after the finger lifts until a new
    // recenter token clears it.
    when (motionEvent.actionMasked) {
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_MOVE,
        MotionEvent.ACTION_POINTER_DOWN,
        MotionEvent.ACTION_POINTER_UP -> cameraState.autoCameraLockedByUserGesture = true
    }
    // Only the first touch stops a running camera animation, so it does not fight the gesture; any
    // failure from the map is ignored.
    if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
        runCatching { aMap.stopAnimation() }
    }
}

private fun consumeForceRecenter(
    cameraState: DriverMapCameraState,
    forceRecenterToken: Long
): Boolean {
    // A token of 0 means no request. Each other token is handled once, and clearing the gesture
    // lock lets the auto camera move again.
    if (forceRecenterToken == 0L || forceRecenterToken == cameraState.lastHandledForceRecenterToken) {
        return false
    }
    cameraState.lastHandledForceRecenterToken = forceRecenterToken
    cameraState.autoCameraLockedByUserGesture = false
    return true
}

private fun freezeAutoCameraAfterMove(
    cameraBehavior: DriverMapCameraBehavior,
    cameraState: DriverMapCameraState
) {
    // When gesture locking is off, this flag is left untouched.
    if (cameraBehavior.lockAutoCameraOnGesture) {
        cameraState.autoCameraLockedByUserGesture = false
    }
}

/**
 * Only the city, marker tones and positions, and the path endpoints go into this key, so interior
 * path changes do not refit. At 4 decimals, 31.23041 and 31.23044 both give "31.2304".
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
    // The point count is included so a path that changes in the middle still refits when its ends
    // stay the same.
    append(effectivePathCoordinates.size)
    append(':')
    append(effectivePathCoordinates.firstOrNull()?.toStableKey(4).orEmpty())
    append("->")
    append(effectivePathCoordinates.lastOrNull()?.toStableKey(4).orEmpty())
    append(':')
    append(if (shouldPreferDriverPathBounds) "path" else "all")
    append(':')
    // -1 stands for null padding and keeps it distinct from 0.
    append(fitMapPaddingPx ?: -1)
}

private fun distanceBetweenMeters(
    from: DriverMapCoordinate,
    to: DriverMapCoordinate
): Float {
    // One slot holds only the distance; Location.distanceBetween writes bearings only when the
    // array is longer.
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
        val cacheKey = DriverMapGeocodeCacheKey(
            cityName = marker.cityName.trim(),
            address = marker.address.trim()
        )
        // The lock covers only the read, because the listener writes the shared cache from its
        // callback thread.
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
        // If the search client cannot be built, the marker resolves to null instead of throwing.
        val geocodeSearch = runCatching { GeocodeSearch(context) }.getOrNull()
        if (geocodeSearch == null) {
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }

        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, resultCode: Int) {
                // The listener can fire after cancellation or after the failure path below has
                // already resumed; this check prevents a second resume.
                if (!continuation.isActive) {
                    return
                }
                val responseCoordinate = result?.geocodeAddressList?.firstOrNull()?.latLonPoint?.let { point ->
                    DriverMapCoordinate(
                        latitude = point.latitude,
                        longitude = point.longitude
                    )
                }
                if (responseCoordinate != null) {
                    // Only successful lookups are cached, so a failed address is requested again
                    // next time.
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

            override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) = Unit
        })

        val requestFailure = runCatching {
            geocodeSearch.getFromLocationNameAsyn(
                GeocodeQuery(marker.address, marker.cityName)
            )
        }.exceptionOrNull()
        // Only a synchronous throw is handled here; an asynchronous failure arrives through the
        // listener with a null or empty result and resumes with null there.
        if (requestFailure != null && continuation.isActive) {
            continuation.resume(null)
        }
    }

private fun DriverMapMarkerTone.toHue(): Float {
    return when (this) {
        DriverMapMarkerTone.Pickup -> 210.0f
        DriverMapMarkerTone.Destination -> 0.0f
    }
}

private fun DriverMapMarkerTone.orderPreviewLabel(): String {
    return when (this) {
        DriverMapMarkerTone.Pickup -> "起"
        DriverMapMarkerTone.Destination -> "终"
    }
}

private fun DriverMapMarkerTone.isOrderEndpoint(): Boolean {
    return this == DriverMapMarkerTone.Pickup || this == DriverMapMarkerTone.Destination
}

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

private fun DriverMapCoordinate.toStableKey(precision: Int): String {
    return String.format("%.${precision}f,%.${precision}f", latitude, longitude)
}
