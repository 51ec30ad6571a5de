/*
 * Looks up destination suggestions for a typed keyword by querying the AMap input-tips and POI
 * search services, then merging, ranking and caching what they return. A search trims the keyword
 * and normalizes the city, then checks a shared LRU cache keyed by keyword, city and a center
 * coordinate rounded to five decimals. On a miss it runs one batch restricted to the city and, if
 * that batch is empty, a second unrestricted batch. Each batch starts the tips request and, for
 * keywords of two or more characters, a POI request at the same time. Merging removes duplicates,
 * sorts by keyword score and then distance, and keeps city matches. A shared failure counter
 * decides whether a finished search is cached.
 */
package com.welririx.driver.feature.service

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiSearch
import com.welririx.driver.app.DriverMapCoordinate
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * With a minimum of 1, only empty or whitespace-only keywords return an empty list without a
 * request.
 */
private const val ServiceDestinationSearchMinKeywordLength = 1
private const val ServiceDestinationSearchLogTag = "ThwServiceSearch"

// Counts failed tips and POI requests, so a search can tell whether any of its requests failed.
private val serviceDestinationSearchFailureCount = AtomicInteger(0)

// Access-ordered LRU cache holding at most 48 search results.
private val serviceDestinationSuggestionCache =
    object : LinkedHashMap<ServiceDestinationSearchCacheKey, List<ServiceDestinationSuggestion>>(48, 0.75f, true) {
        // LinkedHashMap calls this after every insertion; because the map is access-ordered,
        // inserting a 49th distinct key evicts the entry read or written longest ago.
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<ServiceDestinationSearchCacheKey, List<ServiceDestinationSuggestion>>?
        ): Boolean = size > 48
    }

/**
 * Returns at most 20 suggestions. With a null center, distance plays no part in ranking and the
 * coordinate parts of the cache key are null.
 */
suspend fun searchServiceDestinationSuggestions(
    context: Context,
    keyword: String,
    cityName: String,
    centerCoordinate: DriverMapCoordinate? = null
): List<ServiceDestinationSuggestion> {
    val normalizedKeyword = keyword.trim()
    if (normalizedKeyword.length < ServiceDestinationSearchMinKeywordLength) {
        return emptyList()
    }

    val normalizedCity = cityName.normalizeServiceSearchCity()
    val startedAt = SystemClock.elapsedRealtime()
    // The counter is global, so a request failing in a different search that overlaps this one
    // also keeps this result out of the cache.
    val failureCountAtStart = serviceDestinationSearchFailureCount.get()
    // Coordinates are scaled by 100,000 and rounded, so a latitude of 31.2304567 becomes 3123046,
    // and centers about a meter apart share a cache entry.
    val cacheKey = ServiceDestinationSearchCacheKey(
        normalizedKeyword,
        normalizedCity,
        centerCoordinate?.let { (it.latitude * 100_000.0).roundToInt() },
        centerCoordinate?.let { (it.longitude * 100_000.0).roundToInt() }
    )
    // The read also takes the lock, because get on an access-ordered LinkedHashMap moves the entry
    // and so changes the map.
    synchronized(serviceDestinationSuggestionCache) {
        serviceDestinationSuggestionCache[cacheKey]
    }?.let {
        Log.d(
            ServiceDestinationSearchLogTag,
            "search cache_hit keyword=$normalizedKeyword city=$normalizedCity resultCount=${it.size}"
        )
        return it
    }

    // After normalization, a blank city means neither service is told to limit results to a city.
    val limitToCity = normalizedCity.isNotBlank()
    val merged = requestServiceDestinationSuggestionBatch(
        context = context,
        keyword = normalizedKeyword,
        cityName = normalizedCity,
        cityLimit = limitToCity,
        centerCoordinate = centerCoordinate
    )

    // Nothing found inside the city: retry without restricting the search to it.
    val finalResult = if (merged.isEmpty() && normalizedCity.isNotBlank()) {
        // The city is still passed here, so it keeps influencing ranking and the city filter in
        // the merge step, only no longer restricting the requests.
        requestServiceDestinationSuggestionBatch(
            context = context,
            keyword = normalizedKeyword,
            cityName = normalizedCity,
            cityLimit = false,
            centerCoordinate = centerCoordinate
        )
    } else {
        merged
    }
    // Empty results are cached as well, so a repeated query with no matches returns at once
    // without a request. Results are not cached when a request failed during the search. The lock
    // is not held across the requests, so two concurrent misses for the same key both search and
    // the later write wins.
    if (serviceDestinationSearchFailureCount.get() == failureCountAtStart) {
        synchronized(serviceDestinationSuggestionCache) {
            serviceDestinationSuggestionCache[cacheKey] = finalResult
        }
    }
    Log.d(
        ServiceDestinationSearchLogTag,
        "search completed keyword=$normalizedKeyword city=$normalizedCity resultCount=${finalResult.size} costMs=${
            SystemClock.elapsedRealtime() - startedAt
        }"
    )
    return finalResult
}

private suspend fun requestServiceDestinationSuggestionBatch(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean,
    centerCoordinate: DriverMapCoordinate?
): List<ServiceDestinationSuggestion> {
    // supervisorScope keeps one child's failure from cancelling its sibling, and the batch returns
    // only after both children have finished.
    return supervisorScope {
        val tipsDeferred = async {
            requestServiceDestinationInputTipsFast(
                context = context,
                keyword = keyword,
                cityName = cityName,
                cityLimit = cityLimit
            )
        }
        // Single-character keywords use input tips only, so their batch never waits on a POI
        // request.
        val poiDeferred = if (keyword.length >= 2) {
            async {
                requestServiceDestinationPoiSuggestionsFast(
                    context = context,
                    keyword = keyword,
                    cityName = cityName,
                    cityLimit = cityLimit
                )
            }
        } else {
            null
        }

        val tipResults = tipsDeferred.await()
        // Enough input tips: the POI search is no longer needed.
        val poiResults = if (tipResults.size >= 3) {
            poiDeferred?.cancel()
            emptyList()
        } else {
            // With fewer than three tips, the batch waits for the POI results. A null deferred,
            // from a one-character keyword, contributes nothing.
            poiDeferred?.await() ?: emptyList()
        }

        mergeServiceDestinationSuggestions(
            keyword = keyword,
            cityName = cityName,
            tipResults = tipResults,
            poiResults = poiResults,
            centerCoordinate = centerCoordinate
        )
    }
}

private suspend fun requestServiceDestinationInputTipsFast(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean
): List<ServiceDestinationSuggestion> {
    val start = SystemClock.elapsedRealtime()
    val result = requestServiceDestinationInputTips(
        context = context,
        keyword = keyword,
        cityName = cityName,
        cityLimit = cityLimit
    )
    Log.d(
        ServiceDestinationSearchLogTag,
        "tips done keyword=$keyword city=$cityName cityLimit=$cityLimit resultCount=${result.size} costMs=${
            SystemClock.elapsedRealtime() - start
        }"
    )
    return result
}

private suspend fun requestServiceDestinationPoiSuggestionsFast(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean
): List<ServiceDestinationSuggestion> {
    // Repeats the length rule, so this function returns empty for short keywords even when called
    // without the batch's check.
    if (keyword.length < 2) return emptyList()
    val start = SystemClock.elapsedRealtime()
    val result = requestServiceDestinationPoiSuggestions(
        context = context,
        keyword = keyword,
        cityName = cityName,
        cityLimit = cityLimit
    )
    Log.d(
        ServiceDestinationSearchLogTag,
        "poi done keyword=$keyword city=$cityName cityLimit=$cityLimit resultCount=${result.size} costMs=${
            SystemClock.elapsedRealtime() - start
        }"
    )
    return result
}

private fun mergeServiceDestinationSuggestions(
    keyword: String,
    cityName: String,
    tipResults: List<ServiceDestinationSuggestion>,
    poiResults: List<ServiceDestinationSuggestion>,
    centerCoordinate: DriverMapCoordinate?
): List<ServiceDestinationSuggestion> {
    // Tips come before POIs in the concatenation, so when both produce the same unique key the tip
    // is the one kept.
    val seen = linkedSetOf<String>()
    val mergedList = (tipResults + poiResults).mapNotNull { item ->
        if (seen.add(item.uniqueKey())) item else null
    }

    // Kotlin's sort is stable, so items with equal score and distance keep their tip-first order.
    // When the center is null, every distance is MAX_VALUE and only the score decides.
    val sortedList = mergedList.sortedWith(
        compareByDescending<ServiceDestinationSuggestion> { it.matchScore(keyword, cityName) }
            .thenBy { it.distanceMetersTo(centerCoordinate) ?: Double.MAX_VALUE }
    )
    // A blank city matches every item, so nothing is filtered out.
    val cityFiltered = sortedList.filter { item ->
        item.matchesCity(cityName)
    }

    // If no item matches the city, the whole sorted list is used instead of returning nothing.
    val sourceList = cityFiltered.ifEmpty {
        sortedList
    }

    // At most 20 items, the same count as one POI page.
    return sourceList.take(20)
}

private suspend fun requestServiceDestinationInputTips(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean
): List<ServiceDestinationSuggestion> = withContext(Dispatchers.IO) {
    // The blocking request runs on the IO dispatcher. runCatching turns any throwable,
    // cancellation included, into an empty list, but only non-cancellation errors raise the
    // failure count.
    if (keyword.isBlank()) return@withContext emptyList()

    runCatching {
        val query = InputtipsQuery(keyword, cityName).apply {
            // A city limit is only requested when there is a city name to limit to.
            setCityLimit(cityLimit && cityName.isNotBlank())
        }
        Inputtips(context.applicationContext, query)
            .requestInputtips()
            .orEmpty()
            .mapNotNull { tip -> tip.toServiceDestinationSuggestion(cityName) }
            .distinctBy { it.uniqueKey() }
    }.onFailure { error ->
        if (error !is CancellationException) serviceDestinationSearchFailureCount.incrementAndGet()
        Log.d(
            ServiceDestinationSearchLogTag,
            "tips request_failed keyword=$keyword city=$cityName cityLimit=$cityLimit message=${error.message.orEmpty()}"
        )
    }.getOrDefault(emptyList())
}

private suspend fun requestServiceDestinationPoiSuggestions(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean
): List<ServiceDestinationSuggestion> = withContext(Dispatchers.IO) {
    if (keyword.isBlank()) return@withContext emptyList()

    runCatching {
        val query = PoiSearch.Query(keyword, "", cityName).apply {
            setCityLimit(cityLimit && cityName.isNotBlank())
            // Only the first page of 20 results is requested.
            pageSize = 20
            pageNum = 0
        }
        val poiSearch = PoiSearch(context.applicationContext, query)
        poiSearch.searchPOI()
            ?.pois
            .orEmpty()
            .mapNotNull { poi ->
                val point = poi.latLonPoint ?: return@mapNotNull null
                val title = poi.title?.trim().orEmpty()
                val address = poi.snippet?.trim().orEmpty()
                // An entry needs at least a title or an address; an entry with a blank title but
                // an address is still kept.
                if (title.isBlank() && address.isBlank()) return@mapNotNull null
                ServiceDestinationSuggestion(
                    name = title,
                    address = address,
                    cityName = poi.cityName?.trim().orEmpty(),
                    districtName = poi.adName?.trim().orEmpty(),
                    latitude = point.latitude,
                    longitude = point.longitude
                )
            }.distinctBy { it.uniqueKey() }
    }.onFailure { error ->
        if (error !is CancellationException) serviceDestinationSearchFailureCount.incrementAndGet()
        Log.d(
            ServiceDestinationSearchLogTag,
            "poi request_failed keyword=$keyword city=$cityName cityLimit=$cityLimit message=${error.message.orEmpty()}"
        )
    }.getOrDefault(emptyList())
}

private fun Tip.toServiceDestinationSuggestion(
    fallbackCityName: String
): ServiceDestinationSuggestion? {
    val point = point ?: return null
    val resolvedTitle = name?.trim().orEmpty()
    val resolvedAddress = address?.trim().orEmpty()
    if (resolvedTitle.isBlank() && resolvedAddress.isBlank()) return null

    // The city is the district text up to the first 市, so "A市B区" gives "A". Text without 市 is kept
    // whole, and blank text falls back to the searched city.
    val resolvedCityName = district?.trim().orEmpty().substringBefore("市")
        .ifBlank { fallbackCityName }
    // The full trimmed district text is kept as the district name, so for "A市B区" both fields
    // contain "A".
    val resolvedDistrictName = district?.trim().orEmpty()

    return ServiceDestinationSuggestion(
        name = resolvedTitle,
        address = resolvedAddress,
        cityName = resolvedCityName,
        districtName = resolvedDistrictName,
        latitude = point.latitude,
        longitude = point.longitude
    )
}

/**
 * The match is a plain substring test against either the suggestion's city or its district.
 */
private fun ServiceDestinationSuggestion.matchesCity(cityName: String): Boolean {
    val normalizedCity = cityName.normalizeServiceSearchCity()
    if (cityName.isBlank()) return true
    // A city that normalizes to an empty string matches everything, because every string contains
    // the empty string.
    return this.cityName.contains(normalizedCity) || districtName.contains(normalizedCity)
}

private fun ServiceDestinationSuggestion.matchScore(
    keyword: String,
    cityName: String
): Int {
    // The score adds points per check. A label starting with the keyword also contains it, giving
    // 12 + 8 = 20. An address match adds 5 and a city found in the secondary label adds 3, so the
    // maximum is 28.
    val normalizedKeyword = keyword.trim()
    val label = displayLabel()
    var score = 0
    if (label.startsWith(normalizedKeyword)) score += 12
    if (label.contains(normalizedKeyword)) score += 8
    if (address.contains(normalizedKeyword)) score += 5
    // When the city is blank, its normalized form is empty, so every item gets these 3 points and
    // the city has no effect on ranking.
    if (secondaryLabel().contains(cityName.normalizeServiceSearchCity())) score += 3
    return score
}

// Haversine great-circle distance in meters.
private fun ServiceDestinationSuggestion.distanceMetersTo(
    centerCoordinate: DriverMapCoordinate?
): Double? {
    // A null result makes the sort comparator treat this item as infinitely far away.
    if (centerCoordinate == null) return null
    val earthRadiusMeters = 6_371_000.0
    val lat1 = Math.toRadians(centerCoordinate.latitude)
    val lat2 = Math.toRadians(latitude)
    val deltaLat = Math.toRadians(latitude - centerCoordinate.latitude)
    val deltaLon = Math.toRadians(longitude - centerCoordinate.longitude)
    val a = sin(deltaLat / 2) * sin(deltaLat / 2) +
        cos(lat1) * cos(lat2) * sin(deltaLon / 2) * sin(deltaLon / 2)
    // c is the central angle in radians, so multiplying by the Earth's mean radius gives the arc
    // length in meters.
    val c = 2 * asin(sqrt(a))
    return c * earthRadiusMeters
}

private fun String.normalizeServiceSearchCity(): String {
    // Each suffix is removed at most once, in this order: 市, then 区, then 省. "X市" and "X省" both
    // become "X", and surrounding whitespace is trimmed first.
    return trim()
        .removeSuffix("市")
        .removeSuffix("区")
        .removeSuffix("省")
}
