/*
 * Wraps the AMap location SDK into a stream of DriverLocationSnapshot values. start() checks
 * privacy consent and permission, builds one AMapLocationClient and first emits the last known
 * location as a cached fallback. Each later SDK callback is mapped by toDriverLocationSnapshot and
 * passed through stabilizeSnapshot, then dispatch posts it to the main thread, the snapshot bus
 * and the caller. Recoverable errors are counted: a recent success is held while they last, and
 * the client is restarted after repeated failures. A snapshot without an address starts a reverse
 * geocode, whose result is published only if no newer snapshot, stop() or start() has advanced the
 * shared request token.
 */
package com.welririx.driver.data.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.welririx.driver.app.DriverMapCoordinate
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.welririx.driver.app.DriverPrivacyConsent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val DEFAULT_LOCATION_INTERVAL_MILLIS = 8_000L
const val ACTIVE_SERVICE_LOCATION_INTERVAL_MILLIS = 4_000L
private const val LOCATION_HTTP_TIMEOUT_MILLIS = 10_000L
private const val DRIVER_REGEOCODE_RADIUS_METERS = 120f
private const val RECOVERABLE_LOCATION_RESTART_THRESHOLD = 3
private const val RECOVERABLE_LOCATION_RESTART_COOLDOWN_MILLIS = 15_000L
private const val RECOVERABLE_LOCATION_ERROR_PRESERVE_WINDOW_MILLIS = 3 * 60_000L
private const val DRIVER_LOCATION_TRACKER_TAG = "ThwLocationTracker"

/**
 * Either fine or coarse permission counts as granted, so a coarse-only grant still lets start() go
 * ahead.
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
    // Before Android 10 there was no separate background location permission, so it is reported as
    // granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return true
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * An error result becomes an error snapshot; any other result becomes a Tracking snapshot with
 * coordinates and address fields.
 */
private fun AMapLocation.toDriverLocationSnapshot(): DriverLocationSnapshot {
    if (errorCode != 0) {
        // The message uses errorInfo if it is not blank, then locationDetail, and last a generic
        // text that quotes the code.
        val errorMessage = errorInfo
            ?.takeIf(String::isNotBlank)
            ?: locationDetail
                ?.takeIf(String::isNotBlank)
                ?: "高德定位返回错误码 $errorCode"
        return DriverLocationSnapshot.error(
            message = errorMessage,
            code = errorCode,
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
    // province. The mock flag comes from the SDK's own mock detection.
    return DriverLocationSnapshot(
        status = DriverLocationStatus.Tracking,
        coordinate = DriverMapCoordinate(
            latitude = latitude,
            longitude = longitude,
        ),
        updatedAtEpochMillis = time.takeIf { it > 0L } ?: System.currentTimeMillis(),
        accuracyMeters = accuracy.takeIf { it >= 0f },
        speedMetersPerSecond = speed.takeIf { it >= 0f },
        provinceName = province.orEmpty(),
        cityName = city.orEmpty().ifBlank { province.orEmpty() },
        districtName = district.orEmpty(),
        addressLabel = resolvedAddress,
        locationTypeLabel = locationType.toLocationTypeLabel(),
        locationTypeCode = locationType,
        mock = isMock,
    )
}

private fun Int.toLocationTypeLabel(): String {
    // Any code not listed here, including 0, gets the generic AMap label; the raw value is still
    // kept in locationTypeCode.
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
    // A null code or any code not in this list returns false, which makes stabilizeSnapshot reset
    // the consecutive error count.
    return when (this) {
        4, 8, 10, 11, 12, 13, 18, 19, 20 -> true
        else -> false
    }
}

private const val LOG_TAG = "ThwLocationTracker"

/**
 * Holds at most one AMap client at a time, because start() always tears down the previous one
 * first. After destroy() the coroutine scope is cancelled, so reverse geocodes no longer run.
 */
class DriverLocationTracker(context: Context) {
    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed geocode coroutine from cancelling the others. Main.immediate
     * means the token check after each geocode runs back on the main thread.
     */
    private val trackerScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var locationClient: AMapLocationClient? = null
    private var locationListener: AMapLocationListener? = null
    /**
     * Generation counter. Every geocode request, start() and stop() increments it, and a geocode
     * result is published only if the value it captured is still current.
     */
    private var geocodeRequestToken: Long = 0L
    /**
     * stop() does not clear this, so a new start() can still hold a success from the previous
     * session while it is under three minutes old.
     */
    private var lastSuccessfulSnapshot: DriverLocationSnapshot? = null
    /**
     * Counts recoverable errors in a row; at three or more, a client restart is allowed.
     */
    private var consecutiveRecoverableErrorCount: Int = 0
    /**
     * Read with SystemClock.elapsedRealtime, so the 15 s restart cooldown is not affected by
     * changes to the wall clock.
     */
    private var lastRecoverableRestartAtElapsedMillis: Long = 0L
    /**
     * Reused when a restart rebuilds the location options; start() stores it with a floor of 1 000
     * ms.
     */
    private var currentIntervalMillis: Long = 8_000L

    fun start(
        intervalMillis: Long = 8_000L,
        onSnapshotChanged: (DriverLocationSnapshot) -> Unit,
    ) {
        // Releases any previous client and invalidates its pending geocode results before anything
        // else happens.
        stop()
        currentIntervalMillis = intervalMillis.coerceAtLeast(1_000L)

        // Without privacy consent or permission, no client is created and an idle or
        // permission-missing snapshot is sent instead.
        if (!DriverPrivacyConsent.isAccepted(appContext)) {
            Log.d(LOG_TAG, "start skipped privacy_not_accepted")
            dispatch(onSnapshotChanged, DriverLocationSnapshot.idle())
            return
        }

        if (!hasLocationPermission(appContext)) {
            Log.d(LOG_TAG, "start skipped permission_missing")
            dispatch(onSnapshotChanged, DriverLocationSnapshot.permissionMissing())
            return
        }

        Log.d(LOG_TAG, "start begin")
        // Building the client can throw. If it does, the error is sent as a snapshot and start()
        // returns with no client stored.
        val client = runCatching { AMapLocationClient(appContext) }
            .getOrElse { error ->
                Log.w(LOG_TAG, "client init failed message=${error.message.orEmpty()}")
                dispatch(
                    onSnapshotChanged,
                    DriverLocationSnapshot.error("定位组件初始化失败：${error.message.orEmpty()}"),
                )
                return
            }

        // A null location from the SDK becomes an error snapshot, so it still goes through
        // stabilizeSnapshot and the error counting.
        val listener = AMapLocationListener { location ->
            val mappedSnapshot = location
                ?.toDriverLocationSnapshot()
                ?: DriverLocationSnapshot.error("定位结果为空，请稍后重试。")
            // This client is passed in so that stabilizeSnapshot can restart it after repeated
            // recoverable errors.
            val snapshot = stabilizeSnapshot(mappedSnapshot, client)

            Log.d(
                LOG_TAG,
                "listener status=${snapshot.status} code=${snapshot.errorCode ?: 0} " +
                    "city=${snapshot.cityName} accuracy=${snapshot.accuracyMeters ?: -1f} " +
                    "type=${snapshot.locationTypeLabel}",
            )
            dispatch(onSnapshotChanged, snapshot)
            // Runs for every snapshot, errors included, so each callback advances the geocode
            // token and older results are dropped.
            requestReverseGeocodeIfNeeded(snapshot, onSnapshotChanged)
        }

        runCatching {
            client.setLocationOption(defaultLocationOption(intervalMillis))
            client.setLocationListener(listener)
            // Stored before startLocation, so the stop() in the onFailure branch can release this
            // client if starting fails.
            locationClient = client
            locationListener = listener
            // If the SDK's last known location maps to a successful snapshot, it is marked
            // isCachedFallback and dispatched before startLocation is even requested.
            client.lastKnownLocation?.toDriverLocationSnapshot()?.takeIf { snapshot ->
                snapshot.isSuccessful
            }?.let { cachedSnapshot ->
                val stabilizedCache = cachedSnapshot.copy(
                    isCachedFallback = true,
                )
                // Seeds lastSuccessfulSnapshot so that an early recoverable error can be held
                // against this cached fix.
                lastSuccessfulSnapshot = stabilizedCache
                consecutiveRecoverableErrorCount = 0
                Log.d(
                    LOG_TAG,
                    "using cached snapshot city=${stabilizedCache.cityName} " +
                        "accuracy=${stabilizedCache.accuracyMeters ?: -1f} " +
                        "type=${stabilizedCache.locationTypeLabel}",
                )
                dispatch(onSnapshotChanged, stabilizedCache)
                requestReverseGeocodeIfNeeded(stabilizedCache, onSnapshotChanged)
            }
            client.startLocation()
            Log.d(LOG_TAG, "startLocation requested")
        }.onFailure { error ->
            stop()
            Log.w(LOG_TAG, "start failed message=${error.message.orEmpty()}")
            dispatch(
                onSnapshotChanged,
                DriverLocationSnapshot.error("启动定位失败：${error.message.orEmpty()}"),
            )
        }
    }

    fun stop() {
        // Advanced even when no client exists, so every stop() discards in-flight geocode results.
        geocodeRequestToken += 1L
        val client = locationClient ?: return
        Log.d(LOG_TAG, "stop")
        // SDK errors during teardown are swallowed. The fields are cleared either way, so the
        // tracker is left with no client.
        runCatching {
            locationListener?.let(client::unRegisterLocationListener)
            client.stopLocation()
            client.onDestroy()
        }
        locationClient = null
        locationListener = null
    }

    fun destroy() {
        stop()
        // Cancelling the scope is final. start() can still run location updates afterwards, but
        // geocode coroutines launched later will not run.
        trackerScope.cancel()
    }

    private fun dispatch(
        onSnapshotChanged: (DriverLocationSnapshot) -> Unit,
        snapshot: DriverLocationSnapshot,
    ) {
        // Always posted, even from the main thread, so snapshots arrive in the order they were
        // dispatched. The bus receives each one before the caller's callback does.
        mainHandler.post {
            DriverLocationSnapshotBus.publish(snapshot)
            onSnapshotChanged(snapshot)
        }
    }

    /**
     * Decides what the caller sees for each raw snapshot. A metering-eligible snapshot resets the
     * error count, while another successful snapshot passes through and leaves the count as it is.
     * A recoverable error increments the count and may restart the client; any other error resets
     * the count. A recoverable error within three minutes of the last success is replaced by that
     * success, relabelled as Error with the new code and message.
     */
    private fun stabilizeSnapshot(
        rawSnapshot: DriverLocationSnapshot,
        client: AMapLocationClient,
    ): DriverLocationSnapshot {
        if (rawSnapshot.isMeteringEligible) {
            lastSuccessfulSnapshot = rawSnapshot
            consecutiveRecoverableErrorCount = 0
            return rawSnapshot
        }

        if (rawSnapshot.isSuccessful) {
            lastSuccessfulSnapshot = rawSnapshot
            return rawSnapshot
        }

        val recoverableError = rawSnapshot.status == DriverLocationStatus.Error &&
            rawSnapshot.errorCode.isRecoverableLocationError()

        if (recoverableError) {
            consecutiveRecoverableErrorCount += 1
            maybeRestartAfterRecoverableErrors(client)
        } else {
            consecutiveRecoverableErrorCount = 0
        }

        // Example: a last success at time t and a recoverable error at t+120 s gives 120 000 ms,
        // which is at most 180 000, so the held copy is returned. At t+210 s the gap is 210 000 ms
        // and the raw error is returned.
        val holdSnapshot = lastSuccessfulSnapshot
            ?.takeIf { snapshot ->
                recoverableError &&
                    snapshot.updatedAtEpochMillis != null &&
                    System.currentTimeMillis() - snapshot.updatedAtEpochMillis <= 180_000L
            }
            ?.copy(
                status = DriverLocationStatus.Error,
                errorCode = rawSnapshot.errorCode,
                errorMessage = rawSnapshot.errorMessage,
                isCachedFallback = true,
            )

        if (holdSnapshot != null) {
            Log.d(
                LOG_TAG,
                "preserve_last_success code=${rawSnapshot.errorCode ?: 0} " +
                    "count=$consecutiveRecoverableErrorCount " +
                    "city=${holdSnapshot.cityName} coordinate=${holdSnapshot.coordinateLabel()}",
            )
            return holdSnapshot
        }

        return rawSnapshot
    }

    /**
     * Example: the first and second errors do nothing, the third restarts the client, and a fourth
     * within 15 s of that restart is skipped. The count is not reset here, so while errors
     * continue, a restart can follow every 15 s.
     */
    private fun maybeRestartAfterRecoverableErrors(client: AMapLocationClient) {
        if (consecutiveRecoverableErrorCount < 3) return
        val now = SystemClock.elapsedRealtime()
        if (now - lastRecoverableRestartAtElapsedMillis < 15_000L) return
        lastRecoverableRestartAtElapsedMillis = now
        // Posted to the main handler. The restart reapplies options built from
        // currentIntervalMillis and logs any failure instead of throwing.
        mainHandler.post {
            runCatching {
                client.stopLocation()
                client.setLocationOption(defaultLocationOption(currentIntervalMillis))
                client.startLocation()
                Log.d(
                    LOG_TAG,
                    "restart_after_recoverable_errors count=$consecutiveRecoverableErrorCount",
                )
            }.onFailure { error ->
                Log.w(
                    LOG_TAG,
                    "restart_after_recoverable_errors_failed message=${error.message.orEmpty()}",
                )
            }
        }
    }

    private fun requestReverseGeocodeIfNeeded(
        snapshot: DriverLocationSnapshot,
        onSnapshotChanged: (DriverLocationSnapshot) -> Unit,
    ) {
        // The token advances before the early return, so a snapshot that needs no geocode still
        // invalidates an older pending request.
        geocodeRequestToken += 1L
        // Only successful snapshots that lack a resolved address are geocoded.
        if (!snapshot.isSuccessful || snapshot.hasResolvedAddress) return
        val currentToken = geocodeRequestToken

        trackerScope.launch {
            val resolvedSnapshot = reverseGeocodeSnapshot(snapshot)
            // Only the newest snapshot's request may publish. A later snapshot, stop() or start()
            // changes the token and discards this result.
            if (currentToken != geocodeRequestToken || resolvedSnapshot == null) {
                return@launch
            }
            // A geocode that yields no address is dropped, so an unchanged snapshot is not
            // dispatched again.
            if (!resolvedSnapshot.hasResolvedAddress) return@launch
            Log.d(
                LOG_TAG,
                "reverse_geocode success city=${resolvedSnapshot.cityName} address=${resolvedSnapshot.addressLabel}",
            )
            dispatch(onSnapshotChanged, resolvedSnapshot)
        }
    }

    /**
     * Returns null when the snapshot has no coordinate or the geocode throws. Otherwise it returns
     * a copy with the address fields filled in from the result.
     */
    private suspend fun reverseGeocodeSnapshot(snapshot: DriverLocationSnapshot): DriverLocationSnapshot? {
        // getFromLocation returns its result directly, so the call runs on the IO dispatcher to
        // keep the network wait off the main thread.
        return withContext(Dispatchers.IO) {
            val coordinate = snapshot.coordinate ?: return@withContext null
            runCatching {
                val geocodeSearch = GeocodeSearch(appContext)
                // Searches within 120 m of the coordinate, using AMap's own coordinate type.
                val query = RegeocodeQuery(
                    LatLonPoint(coordinate.latitude, coordinate.longitude),
                    120f,
                    GeocodeSearch.AMAP,
                )
                val result = geocodeSearch.getFromLocation(query)
                val province = result.province.orEmpty()
                val city = result.city.orEmpty()
                val district = result.district.orEmpty()
                // When no formatted address comes back, one is built from the parts, which here
                // also include the township.
                val formatAddress = result.formatAddress.orEmpty().ifBlank {
                    val street = result.streetNumber?.street.orEmpty()
                    val number = result.streetNumber?.number.orEmpty()
                    listOf(
                        province,
                        city,
                        district,
                        result.township.orEmpty(),
                        street,
                        number,
                    ).filter { part -> part.isNotBlank() }.joinToString("")
                }

                // Each field keeps the earlier value when the geocode leaves it blank. City falls
                // back further to the geocoded province, so if both the new and the old city are
                // blank, the province name is used.
                snapshot.copy(
                    provinceName = province.ifBlank { snapshot.provinceName },
                    cityName = city.ifBlank { snapshot.cityName }.ifBlank { province },
                    districtName = district.ifBlank { snapshot.districtName },
                    addressLabel = formatAddress.ifBlank { snapshot.addressLabel },
                )
            }.getOrElse { error ->
                Log.d(
                    LOG_TAG,
                    "reverse_geocode failed message=${error.message.orEmpty()}",
                )
                null
            }
        }
    }

    /**
     * Asks for continuous fixes in Hight_Accuracy mode, preferring GPS for up to 3 s. Address
     * lookup, sensors and Wi-Fi scanning are on, and the interval gets its 1 000 ms floor here as
     * well.
     */
    private fun defaultLocationOption(intervalMillis: Long): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
            isGpsFirst = true
            gpsFirstTimeout = 3_000L
            isNeedAddress = true
            isOnceLocation = false
            interval = intervalMillis.coerceAtLeast(1_000L)
            // 关闭定位缓存及缓存回调
            isLocationCacheEnable = false
            cacheCallBack = false
            isSensorEnable = true
            isWifiScan = true
            httpTimeOut = 10_000L
            geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT
        }
    }
}
