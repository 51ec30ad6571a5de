/*
 * Turns a free-text destination into a "longitude,latitude" string using AMap search services. The
 * entry function trims the keyword, normalizes the city, then tries POI search and input tips,
 * each limited to the city first and then unrestricted, on the IO dispatcher. If all four fail, it
 * falls back to callback-based geocoding. The first coordinate found wins, and caught search
 * errors become null rather than exceptions.
 */
package com.welririx.driver.data.map

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiSearch
import com.welririx.driver.app.DriverMapCoordinate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun resolveDriverDestinationCoordinate(
    context: Context,
    keyword: String,
    cityName: String
): String? {
    val normalizedKeyword = keyword.trim()
    // A blank keyword returns null before any search is issued.
    if (normalizedKeyword.isBlank()) return null
    val normalizedCity = cityName.normalizeDriverResolverCity()

    // Try POI search, then input tips (city-limited first), then plain geocoding.
    val coordinate =
        requestPoiCoordinate(context, normalizedKeyword, normalizedCity, cityLimit = true)
            ?: requestPoiCoordinate(context, normalizedKeyword, normalizedCity, cityLimit = false)
            ?: requestInputTipCoordinate(context, normalizedKeyword, normalizedCity, cityLimit = true)
            ?: requestInputTipCoordinate(context, normalizedKeyword, normalizedCity, cityLimit = false)
            ?: requestGeocodeCoordinate(context, normalizedKeyword, normalizedCity)

    // Longitude comes first; latitude 31.2 and longitude 121.5 give "121.5,31.2".
    return coordinate?.toBackendCoordinateString()
}

private suspend fun requestPoiCoordinate(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean
): DriverMapCoordinate? {
    return withContext(Dispatchers.IO) {
        runCatching {
            val query = PoiSearch.Query(keyword, "", cityName).apply {
                // With a blank city the limit is never applied, so the limited and unlimited
                // attempts send the same query.
                setCityLimit(cityLimit && cityName.isNotBlank())
                // Only the first page of up to eight results is examined, and the first POI
                // carrying a point is used.
                pageSize = 8
                pageNum = 0
            }
            // searchPOI blocks until it returns, which is why this runs on Dispatchers.IO; any
            // thrown exception becomes null through getOrNull.
            PoiSearch(context.applicationContext, query)
                .searchPOI()
                ?.pois
                ?.firstNotNullOfOrNull { poiItem -> poiItem.latLonPoint?.toDriverMapCoordinate() }
        }.getOrNull()
    }
}

private suspend fun requestInputTipCoordinate(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean
): DriverMapCoordinate? {
    return withContext(Dispatchers.IO) {
        runCatching {
            val query = InputtipsQuery(keyword, cityName).apply {
                setCityLimit(cityLimit && cityName.isNotBlank())
            }
            Inputtips(context.applicationContext, query)
                .requestInputtips()
                ?.firstNotNullOfOrNull { tip -> tip.point?.toDriverMapCoordinate() }
        }.getOrNull()
    }
}

/**
 * Suspends until the listener or the failure handler resumes; the geocoder runs its own
 * asynchronous request, so no dispatcher switch is made.
 */
private suspend fun requestGeocodeCoordinate(
    context: Context,
    keyword: String,
    cityName: String
): DriverMapCoordinate? = suspendCoroutine { continuation ->
    val geocodeSearch = runCatching { GeocodeSearch(context) }.getOrNull()
    if (geocodeSearch == null) {
        continuation.resume(null)
        return@suspendCoroutine
    }

    geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) = Unit

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            // 1000 is the AMap success code
            if (rCode != 1000) {
                continuation.resume(null)
                return
            }
            continuation.resume(result?.geocodeAddressList?.firstNotNullOfOrNull { address ->
                address.latLonPoint?.toDriverMapCoordinate()
            })
        }
    })

    // If starting the request throws, the listener never fires, so the continuation is resumed
    // with null here to avoid hanging.
    runCatching {
        geocodeSearch.getFromLocationNameAsyn(GeocodeQuery(keyword, cityName))
    }.onFailure {
        continuation.resume(null)
    }
}

/**
 * Each suffix is stripped at most once, in the order 市, 区, 省, so "杭州市" becomes "杭州".
 */
private fun String.normalizeDriverResolverCity(): String {
    return trim()
        .removeSuffix("市")
        .removeSuffix("区")
        .removeSuffix("省")
}

private fun LatLonPoint.toDriverMapCoordinate(): DriverMapCoordinate {
    return DriverMapCoordinate(latitude = latitude, longitude = longitude)
}

private fun DriverMapCoordinate.toBackendCoordinateString(): String {
    return "$longitude,$latitude"
}
