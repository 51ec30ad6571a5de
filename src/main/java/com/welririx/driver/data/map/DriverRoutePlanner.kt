/*
 * Turns start and end coordinates into route plans using the AMap RouteSearch service, and wraps
 * its callback listener in suspend functions. resolveDriveRoute returns one plan for Driving or
 * ElectricBike. resolveDriveRouteAlternatives returns up to three distinct driving plans and hands
 * any other mode to resolveDriveRoute. Both functions build a key from rounded coordinates and
 * mode, then check their own bounded LRU map under its lock. They store a result only on success,
 * so a failed search runs again on the next call. Failures during setup, query sending or the
 * service callback come back as DriverRoutePlan.unavailable values that carry a message.
 */
package com.welririx.driver.data.map

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapRouteMode
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The third constructor argument true makes this map access-ordered, so each read moves the entry
 * to the tail. removeEldestEntry then evicts the least recently used plan when a 49th key is
 * inserted. The map itself is not synchronized, so every read and write locks on it.
 */
private val driverRoutePlanCache =
    object : LinkedHashMap<DriverRouteCacheKey, DriverRoutePlan>(48, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<DriverRouteCacheKey, DriverRoutePlan>?): Boolean =
            size > 48
    }

/**
 * This uses the same LRU scheme for lists of alternatives, capped at 24 keys. It is separate from
 * the single-plan map, so one key can hold both a single route and an alternatives list.
 */
private val driverRouteAlternativeCache =
    object : LinkedHashMap<DriverRouteCacheKey, List<DriverRoutePlan>>(24, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<DriverRouteCacheKey, List<DriverRoutePlan>>?): Boolean =
            size > 24
    }

// Rounds to five decimal places so nearby coordinates share a cache entry.
private fun DriverMapCoordinate.routeCacheKeyPart(): Pair<Int, Int> =
    (latitude * 100000.0).roundToInt() to (longitude * 100000.0).roundToInt()

/**
 * The mode is part of the key, so driving and electric-bike results between the same points are
 * cached apart. Example: latitude 31.2304567 becomes 3123045.67, which rounds to 3123046, so
 * points closer than about half of 1e-5 degrees share a key.
 */
private fun buildDriverRouteCacheKey(
    start: DriverMapCoordinate,
    end: DriverMapCoordinate,
    mode: DriverMapRouteMode,
): DriverRouteCacheKey {
    val startKey = start.routeCacheKeyPart()
    val endKey = end.routeCacheKeyPart()
    return DriverRouteCacheKey(
        startLatitudeE5 = startKey.first,
        startLongitudeE5 = startKey.second,
        endLatitudeE5 = endKey.first,
        endLongitudeE5 = endKey.second,
        mode = mode,
    )
}

/**
 * toInt truncates the SDK distance, so 1234.9 becomes 1234 meters. A null polyline gives an empty
 * path, and if reading the strategy throws, the label falls back to an empty string.
 */
private fun DrivePath.toDriverRoutePlan(): DriverRoutePlan =
    DriverRoutePlan(
        path = polyline.orEmpty().map { point -> DriverMapCoordinate(point.latitude, point.longitude) },
        distanceMeters = distance.toInt(),
        durationSeconds = duration,
        strategyLabel = runCatching { strategy }.getOrNull().orEmpty(),
    )

suspend fun resolveDriveRouteAlternatives(
    context: Context,
    start: DriverMapCoordinate,
    end: DriverMapCoordinate,
    mode: DriverMapRouteMode = DriverMapRouteMode.Driving,
): List<DriverRoutePlan> {
    // A non-driving mode returns a one-element list built from the single-plan cache and search,
    // not from the alternatives cache.
    if (mode != DriverMapRouteMode.Driving) {
        return listOf(resolveDriveRoute(context, start, end, mode))
    }
    val cacheKey = buildDriverRouteCacheKey(start, end, mode)
    // The lock is released before the search starts. Two concurrent callers with the same key can
    // therefore both query the service, and the later write wins.
    synchronized(driverRouteAlternativeCache) {
        driverRouteAlternativeCache[cacheKey]
    }?.let { return it }
    return suspendCancellableCoroutine { continuation ->
        val search = runCatching { RouteSearch(context.applicationContext) }.getOrElse { error ->
            continuation.resume(listOf(DriverRoutePlan.unavailable(error.message)))
            return@suspendCancellableCoroutine
        }
        search.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(result: BusRouteResult?, resultCode: Int) = Unit

            override fun onDriveRouteSearched(result: DriveRouteResult?, resultCode: Int) {
                // The isActive check ignores callbacks that arrive after cancellation or after an
                // earlier resume, which avoids resuming the continuation twice.
                if (mode != DriverMapRouteMode.Driving || !continuation.isActive) return
                // Only code 1000 is treated as success here. Any other code becomes an unavailable
                // plan whose message includes the code, and nothing is cached.
                if (resultCode != 1000) {
                    continuation.resume(listOf(DriverRoutePlan.unavailable("${mode.navigationLabel}规划失败，错误码 $resultCode")))
                    return
                }
                // Drop routes that match on distance, duration, strategy and endpoints.
                val plans = result?.paths.orEmpty()
                    .map { path -> path.toDriverRoutePlan() }
                    .filter { plan -> plan.isAvailable }
                    .distinctBy { plan ->
                        listOf(
                            plan.distanceMeters?.toString().orEmpty(),
                            plan.durationSeconds?.toString().orEmpty(),
                            plan.strategyLabel,
                            plan.path.firstOrNull()?.let { "${it.latitude},${it.longitude}" }.orEmpty(),
                            plan.path.lastOrNull()?.let { "${it.latitude},${it.longitude}" }.orEmpty(),
                        ).joinToString(separator = "|")
                    }
                    .take(3)
                // A result with no usable paths after filtering yields one unavailable plan. Only
                // non-empty lists are written to the cache.
                if (plans.isEmpty()) {
                    continuation.resume(listOf(DriverRoutePlan.unavailable("未找到可用${mode.previewLabel}路线。")))
                } else {
                    synchronized(driverRouteAlternativeCache) {
                        driverRouteAlternativeCache[cacheKey] = plans
                    }
                    continuation.resume(plans)
                }
            }

            override fun onRideRouteSearched(result: RideRouteResult?, resultCode: Int) = Unit

            override fun onWalkRouteSearched(result: WalkRouteResult?, resultCode: Int) = Unit
        })
        // The request uses the exact coordinates, not the rounded ones. A cached entry can
        // therefore be a route computed for a nearby point that shares the same key.
        val routeRequest = RouteSearch.FromAndTo(
            LatLonPoint(start.latitude, start.longitude),
            LatLonPoint(end.latitude, end.longitude),
        )
        // The query is built and sent inside runCatching. If either step throws, the coroutine
        // resumes with an unavailable plan, unless a callback has already resumed it.
        runCatching {
            RouteSearch.DriveRouteQuery(
                routeRequest,
                11,
                null,
                null,
                null,
            ).apply {
                setExtensions("all")
                setUseFerry(false)
            }.also { query ->
                search.calculateDriveRouteAsyn(query)
            }
        }.onFailure { error ->
            if (continuation.isActive) continuation.resume(listOf(DriverRoutePlan.unavailable(error.message)))
        }
    }
}

suspend fun resolveDriveRoute(
    context: Context,
    start: DriverMapCoordinate,
    end: DriverMapCoordinate,
    mode: DriverMapRouteMode = DriverMapRouteMode.Driving,
): DriverRoutePlan {
    // On a cache hit the function returns immediately without any network search. The lookup is
    // done under the same lock used for writes in both listener callbacks.
    val cacheKey = buildDriverRouteCacheKey(start, end, mode)
    synchronized(driverRoutePlanCache) {
        driverRoutePlanCache[cacheKey]
    }?.let { return it }
    return suspendCancellableCoroutine { continuation ->
        val search = runCatching { RouteSearch(context.applicationContext) }.getOrElse { error ->
            continuation.resume(DriverRoutePlan.unavailable(error.message))
            return@suspendCancellableCoroutine
        }
        search.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(result: BusRouteResult?, resultCode: Int) = Unit
            override fun onDriveRouteSearched(result: DriveRouteResult?, resultCode: Int) {
                if (mode != DriverMapRouteMode.Driving || !continuation.isActive) return
                if (resultCode != 1000) {
                    continuation.resume(DriverRoutePlan.unavailable("${mode.navigationLabel}规划失败，错误码 $resultCode"))
                    return
                }
                // Only the first path the SDK returns is used. Unlike the alternatives search, the
                // plan's availability is not checked before it is cached.
                val path = result?.paths?.firstOrNull()
                if (path == null) {
                    continuation.resume(DriverRoutePlan.unavailable("未找到可用${mode.previewLabel}路线。"))
                    return
                }
                // This builds the plan the same way toDriverRoutePlan does, with the same distance
                // truncation and fallback to an empty strategy label.
                val route = DriverRoutePlan(
                    path = path.polyline.orEmpty().map { point -> DriverMapCoordinate(point.latitude, point.longitude) },
                    distanceMeters = path.distance.toInt(),
                    durationSeconds = path.duration,
                    strategyLabel = runCatching { path.strategy }.getOrNull().orEmpty(),
                )
                synchronized(driverRoutePlanCache) {
                    driverRoutePlanCache[cacheKey] = route
                }
                continuation.resume(route)
            }

            // This receives the ElectricBike results. The mode check ensures a ride callback
            // cannot resume a driving request.
            override fun onRideRouteSearched(result: RideRouteResult?, resultCode: Int) {
                if (mode != DriverMapRouteMode.ElectricBike || !continuation.isActive) return
                if (resultCode != 1000) {
                    continuation.resume(DriverRoutePlan.unavailable("${mode.navigationLabel}规划失败，错误码 $resultCode"))
                    return
                }
                val path = result?.paths?.firstOrNull()
                if (path == null) {
                    continuation.resume(DriverRoutePlan.unavailable("未找到可用${mode.previewLabel}路线。"))
                    return
                }
                // The ride path has no single polyline, so the point list is made by joining each
                // step's polyline in order. For example, steps of 3 and 4 points give a 7-point
                // path. The label is the mode's previewLabel instead of an SDK strategy.
                val route = DriverRoutePlan(
                    path = path.steps.orEmpty().flatMap { step -> step.polyline.orEmpty() }
                        .map { point -> DriverMapCoordinate(point.latitude, point.longitude) },
                    distanceMeters = path.distance.toInt(),
                    durationSeconds = path.duration,
                    strategyLabel = mode.previewLabel,
                )
                synchronized(driverRoutePlanCache) {
                    driverRoutePlanCache[cacheKey] = route
                }
                continuation.resume(route)
            }

            override fun onWalkRouteSearched(result: WalkRouteResult?, resultCode: Int) = Unit
        })
        val routeRequest = RouteSearch.FromAndTo(
            LatLonPoint(start.latitude, start.longitude),
            LatLonPoint(end.latitude, end.longitude),
        )
        runCatching {
            when (mode) {
                // This driving query passes a different numeric argument than the alternatives
                // search. The single and alternative results can therefore differ for the same
                // key, and each is kept in its own cache.
                DriverMapRouteMode.Driving -> {
                    RouteSearch.DriveRouteQuery(
                        routeRequest,
                        0,
                        null,
                        null,
                        null,
                    ).apply {
                        setExtensions("all")
                        setUseFerry(false)
                    }.also { query ->
                        search.calculateDriveRouteAsyn(query)
                    }
                }

                // ElectricBike is sent as a ride query, so its result arrives in
                // onRideRouteSearched rather than onDriveRouteSearched.
                DriverMapRouteMode.ElectricBike -> {
                    RouteSearch.RideRouteQuery(
                        routeRequest,
                        2,
                    ).apply {
                        setExtensions("all")
                    }.also { query ->
                        search.calculateRideRouteAsyn(query)
                    }
                }

                else -> Unit
            }
        }.onFailure { error ->
            if (continuation.isActive) continuation.resume(DriverRoutePlan.unavailable(error.message))
        }
    }
}
