/*
 * Supports address search while an order is being created. City names and keywords are normalized,
 * AMap POI search is called through suspending wrappers, and the results are merged, scored,
 * narrowed to the same city and capped at six. searchCreateOrderAddressSuggestions is the main
 * path. It checks a shared 48-entry access-ordered cache, then calls
 * requestCreateOrderSuggestionBatch, and stores non-empty results so
 * findCreateOrderOptimisticSuggestions can match cached entries for the same city without a
 * network call. Provider error codes and thrown exceptions become an empty list. The rest of the
 * file derives the signing certificate SHA-1 and builds the order preview map scene with shortened
 * marker labels.
 */
package com.welririx.driver.feature.createorder

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.welririx.driver.app.DriverMapAddressMarker
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapMarkerTone
import com.welririx.driver.app.DriverMapPreviewStyle
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.app.normalizeDriverMapCityName
import com.welririx.driver.app.resolveDriverMapFallbackCoordinate

import java.security.MessageDigest
import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal const val CreateOrderSearchLogTag = "ThwCreateSearch"
/**
 * A value of 1 lets any non-blank trimmed keyword through here, but the POI path below still
 * returns nothing for keywords shorter than two characters.
 */
internal const val CreateOrderSearchMinKeywordLength = 1
internal const val CreateOrderSearchDebounceMillis = 70L
/**
 * Bounds only the input-tips wait, through withTimeoutOrNull. The POI request has no timeout of
 * its own.
 */
private const val CreateOrderSearchProviderTimeoutMillis = 3200L

/**
 * The third constructor argument true makes this map access-ordered, so each get moves an entry to
 * the end and the eldest entry is the least recently used. The map is shared by every search, so
 * all reads and writes lock on the map itself.
 */
private val createOrderSuggestionCache = object : LinkedHashMap<CreateOrderSearchCacheKey, List<CreateOrderAddressSuggestion>>(
    48,
    0.75f,
    true,
) {
    // Runs after each put. When a 49th entry goes in, returning true drops the least recently used
    // one, so at most 48 keyword and city pairs stay cached.
    override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<CreateOrderSearchCacheKey, List<CreateOrderAddressSuggestion>>?,
    ): Boolean = size > 48
}

/**
 * Trimmed name first, then trimmed address, then a fixed placeholder. For example, a blank name
 * with address "X路1号" gives "X路1号".
 */
internal fun CreateOrderAddressSuggestion.displayLabel(): String {
    val primary = name.trim().ifBlank { address.trim() }
    return primary.ifBlank { "未知地点" }
}

internal fun normalizeCreateOrderCityName(
    value: String,
    fallback: String = "",
): String {
    // The fallback is used only when the value itself normalizes to blank.
    val normalized = normalizeDriverMapCityName(value)
    return normalized.ifBlank { normalizeDriverMapCityName(fallback) }
}

/**
 * Picks the city to show from a city and district pair. Both ASCII and full-width spaces are
 * removed first. When the city is blank or ends in 自治州, 地区 or 盟, and the district ends in 市, the
 * normalized district wins. Because normalizedCityName already falls back to fallback, a blank
 * city with a district not ending in 市 returns the normalized fallback before the district is
 * tried.
 */
internal fun resolveCreateOrderDetectedCityName(
    cityName: String,
    districtName: String,
    fallback: String = "",
): String {
    val rawCity = cityName.trim().replace(" ", "").replace("　", "")
    val rawDistrict = districtName.trim().replace(" ", "").replace("　", "")
    val normalizedCityName = normalizeCreateOrderCityName(rawCity, fallback = fallback)
    val normalizedDistrict = normalizeCreateOrderCityName(rawDistrict)
    val cityNeedsParentCity = rawCity.endsWith("自治州") ||
        rawCity.endsWith("地区") ||
        rawCity.endsWith("盟")
    return when {
        (rawCity.isBlank() || cityNeedsParentCity) && rawDistrict.endsWith("市") && normalizedDistrict.isNotBlank() ->
            normalizedDistrict
        normalizedCityName.isNotBlank() -> normalizedCityName
        normalizedDistrict.isNotBlank() -> normalizedDistrict
        else -> normalizeCreateOrderCityName(fallback)
    }
}

/**
 * Joins the district and address, dropping blanks and duplicates. District "A区" with address "B路"
 * gives "A区 · B路". If both are "A区", the result is just "A区". If both are blank, it uses the city,
 * then a placeholder.
 */
internal fun CreateOrderAddressSuggestion.secondaryLabel(): String =
    listOf(districtName.trim(), address.trim())
        .filter { it.isNotBlank() }
        .distinct()
        .joinToString(" · ")
        .ifBlank { cityName.trim().ifBlank { "地图结果" } }

/**
 * Serves as the deduplication key. Name and address are trimmed, but the coordinates are compared
 * exactly, so the same place reported with slightly different coordinates stays as two entries.
 */
internal fun CreateOrderAddressSuggestion.uniqueKey(): String =
    buildString {
        append(name.trim())
        append('|')
        append(address.trim())
        append('|')
        append(latitude)
        append('|')
        append(longitude)
    }

/**
 * A blank keyword matches everything. Otherwise the match is a case-insensitive substring check on
 * the label, address or district.
 */
private fun CreateOrderAddressSuggestion.matchesKeyword(keyword: String): Boolean {
    val normalizedKeyword = keyword.trim()
    return normalizedKeyword.isBlank() ||
        displayLabel().contains(normalizedKeyword, ignoreCase = true) ||
        address.contains(normalizedKeyword, ignoreCase = true) ||
        districtName.contains(normalizedKeyword, ignoreCase = true)
}

private fun CreateOrderAddressSuggestion.matchesCreateOrderCity(cityName: String): Boolean {
    val normalizedCity = normalizeCreateOrderCityName(cityName)
    // A blank city filter accepts every suggestion.
    if (normalizedCity.isBlank()) return true
    return normalizeCreateOrderCityName(this.cityName) == normalizedCity ||
        displayLabel().contains(normalizedCity) ||
        secondaryLabel().contains(normalizedCity)
}

/**
 * Adds 40 for a city match, 30 if the label contains the keyword, 20 if the address does, and 5
 * for any district, so the maximum is 95. These contains checks are case-sensitive, unlike
 * matchesKeyword. For example, a same-city item whose name holds the keyword and has a district
 * scores 40+30+5=75.
 */
private fun CreateOrderAddressSuggestion.matchScore(
    keyword: String,
    cityName: String,
): Int {
    val normalizedKeyword = keyword.trim()
    var score = 0
    if (matchesCreateOrderCity(cityName)) score += 40
    if (displayLabel().contains(normalizedKeyword)) score += 30
    if (address.contains(normalizedKeyword)) score += 20
    if (districtName.isNotBlank()) score += 5
    return score
}

/**
 * Tips come first in the concatenation, so distinctBy keeps the tip version of a duplicate. The
 * sort is stable, so equal scores keep their input order. Same-city entries are preferred when any
 * exist, otherwise all sorted entries are used, then the first six are kept.
 */
private fun mergeCreateOrderSuggestions(
    keyword: String,
    cityName: String,
    inputTipsResults: List<CreateOrderAddressSuggestion>,
    poiResults: List<CreateOrderAddressSuggestion>,
): List<CreateOrderAddressSuggestion> =
    (inputTipsResults + poiResults)
        .distinctBy { it.uniqueKey() }
        .sortedByDescending { it.matchScore(keyword = keyword, cityName = cityName) }
        .let { sorted ->
            val sameCityResults = sorted.filter { it.matchesCreateOrderCity(cityName) }
            (if (sameCityResults.isNotEmpty()) sameCityResults else sorted).take(6)
        }

/**
 * Answers without a network call. It pools the seeds with every cached list whose key has the same
 * city, whatever keyword that list was cached under, and then filters by the current keyword.
 * Seeds come first, so they win over cached duplicates.
 */
internal fun findCreateOrderOptimisticSuggestions(
    keyword: String,
    cityName: String,
    seedSuggestions: List<CreateOrderAddressSuggestion> = emptyList(),
): List<CreateOrderAddressSuggestion> {
    val normalizedKeyword = keyword.trim()
    if (normalizedKeyword.length < CreateOrderSearchMinKeywordLength) return emptyList()

    // Falls back to the trimmed raw city when normalization yields blank, matching how
    // searchCreateOrderAddressSuggestions builds its cache key.
    val normalizedCityName = normalizeCreateOrderCityName(cityName).ifBlank { cityName.trim() }
    // The flattened copy is made under the lock, so the filtering and sorting below never run on
    // the live map.
    val cachedResults = synchronized(createOrderSuggestionCache) {
        createOrderSuggestionCache
            .filterKeys { it.cityName == normalizedCityName }
            .values
            .flatten()
    }
    return (seedSuggestions + cachedResults)
        .distinctBy { it.uniqueKey() }
        .filter { it.matchesKeyword(normalizedKeyword) }
        .sortedByDescending {
            it.matchScore(keyword = normalizedKeyword, cityName = normalizedCityName)
        }
        .take(6)
}

internal suspend fun searchCreateOrderAddressSuggestions(
    context: Context,
    keyword: String,
    cityName: String,
    aroundCoordinate: DriverMapCoordinate? = null,
): List<CreateOrderAddressSuggestion> {
    val normalizedKeyword = keyword.trim()
    if (normalizedKeyword.length < CreateOrderSearchMinKeywordLength) return emptyList()
    val normalizedCityName = normalizeCreateOrderCityName(cityName).ifBlank { cityName.trim() }
    val startedAt = SystemClock.elapsedRealtime()
    val cacheKey = CreateOrderSearchCacheKey(
        normalizedKeyword,
        normalizedCityName,
    )
    // A cache hit returns before any request. Because the map is access-ordered, this get also
    // marks the entry as recently used.
    synchronized(createOrderSuggestionCache) {
        createOrderSuggestionCache[cacheKey]
    }?.let { cachedResults ->
        Log.d(CreateOrderSearchLogTag, "search cache_hit keyword=$normalizedKeyword city=$normalizedCityName resultCount=${cachedResults.size}")
        return cachedResults
    }
    val results = requestCreateOrderSuggestionBatch(
        context = context,
        keyword = normalizedKeyword,
        cityName = normalizedCityName,
        aroundCoordinate = aroundCoordinate,
    )
    // Empty results are removed rather than stored, so a later identical search retries the
    // provider instead of serving an empty cached answer. A one-character keyword always ends up
    // here, since the POI path returns nothing for it.
    synchronized(createOrderSuggestionCache) {
        if (results.isNotEmpty()) {
            createOrderSuggestionCache[cacheKey] = results
        } else {
            createOrderSuggestionCache.remove(cacheKey)
        }
    }
    Log.d(
        CreateOrderSearchLogTag,
        "search completed keyword=$normalizedKeyword city=$normalizedCityName resultCount=${results.size} costMs=${SystemClock.elapsedRealtime() - startedAt}",
    )
    return results
}

/**
 * Queries POIs with cityLimit false, so results from other cities can come back. Merging then
 * keeps only same-city ones when at least one exists. An empty list is passed as the tips input.
 */
private suspend fun requestCreateOrderSuggestionBatch(
    context: Context,
    keyword: String,
    cityName: String,
    aroundCoordinate: DriverMapCoordinate?,
): List<CreateOrderAddressSuggestion> {
    val poiResults = requestCreateOrderPoiSuggestionsFast(
        context = context,
        keyword = keyword,
        cityName = cityName,
        cityLimit = false,
        aroundCoordinate = aroundCoordinate,
    )
    return mergeCreateOrderSuggestions(
        keyword = keyword,
        cityName = cityName,
        inputTipsResults = emptyList(),
        poiResults = poiResults,
    )
}

private suspend fun requestCreateOrderInputTipsFast(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean,
    aroundCoordinate: DriverMapCoordinate?,
): List<CreateOrderAddressSuggestion> {
    // This timestamp feeds only the costMs value in the log line below.
    val startedAt = SystemClock.elapsedRealtime()
    val results = requestCreateOrderInputTips(
        context = context,
        keyword = keyword,
        cityName = cityName,
        cityLimit = cityLimit,
        aroundCoordinate = aroundCoordinate,
    )
    Log.d(
        CreateOrderSearchLogTag,
        "tips done keyword=$keyword city=$cityName cityLimit=$cityLimit resultCount=${results.size} costMs=${SystemClock.elapsedRealtime() - startedAt}",
    )
    return results
}

private suspend fun requestCreateOrderPoiSuggestionsFast(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean,
    aroundCoordinate: DriverMapCoordinate?,
): List<CreateOrderAddressSuggestion> {
    // Keywords shorter than two characters skip the request and return an empty list.
    if (keyword.length < 2) return emptyList()
    val startedAt = SystemClock.elapsedRealtime()
    val results = requestCreateOrderPoiSuggestions(
        context = context,
        keyword = keyword,
        cityName = cityName,
        cityLimit = cityLimit,
        aroundCoordinate = aroundCoordinate,
    )
    Log.d(
        CreateOrderSearchLogTag,
        "poi done keyword=$keyword city=$cityName cityLimit=$cityLimit resultCount=${results.size} costMs=${SystemClock.elapsedRealtime() - startedAt}",
    )
    return results
}

/**
 * Bridges the callback-based Inputtips API to a coroutine. If the listener has not fired within
 * 3200 ms, withTimeoutOrNull cancels the wait and returns null, which becomes an empty list below.
 */
private suspend fun requestCreateOrderInputTips(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean,
    aroundCoordinate: DriverMapCoordinate?,
): List<CreateOrderAddressSuggestion> {
    if (keyword.isBlank()) return emptyList()
    val results = withTimeoutOrNull(CreateOrderSearchProviderTimeoutMillis) {
        suspendCancellableCoroutine<List<CreateOrderAddressSuggestion>> { continuation ->
            try {
                val inputTipsQuery = InputtipsQuery(keyword, cityName.trim()).apply {
                    // A city limit is applied only when a non-blank city is available to limit to.
                    this.cityLimit = cityLimit && cityName.isNotBlank()
                    aroundCoordinate?.let { coordinate ->
                        location = LatLonPoint(coordinate.latitude, coordinate.longitude)
                    }
                }
                val inputTips = Inputtips(context.applicationContext, inputTipsQuery)
                inputTips.setInputtipsListener(object : Inputtips.InputtipsListener {
                    override fun onGetInputtips(tips: MutableList<Tip>?, rCode: Int) {
                        // The callback can arrive after the timeout has already cancelled the
                        // coroutine. Resuming a finished continuation would throw, so late results
                        // are dropped.
                        if (!continuation.isActive) return
                        // 1000 is the AMap success code
                        if (rCode != 1000) {
                            Log.d(CreateOrderSearchLogTag, "tips async_failed keyword=$keyword city=$cityName cityLimit=$cityLimit code=$rCode")
                            continuation.resume(emptyList())
                            return
                        }
                        continuation.resume(
                            tips.orEmpty()
                                .mapNotNull { tip -> tip.toCreateOrderSuggestion(cityName = cityName) }
                                .distinctBy { it.uniqueKey() },
                        )
                    }
                })
                // The call returns immediately, and the result arrives later through the listener
                // above.
                inputTips.requestInputtipsAsyn()
            } catch (error: Throwable) {
                // Covers failures while building or starting the request. The isActive check again
                // prevents a second resume.
                if (continuation.isActive) {
                    Log.d(CreateOrderSearchLogTag, "tips request_failed keyword=$keyword city=$cityName cityLimit=$cityLimit message=${error.message.orEmpty()}")
                    continuation.resume(emptyList())
                }
            }
        }
    }
    if (results == null) {
        Log.d(CreateOrderSearchLogTag, "tips request_timeout keyword=$keyword city=$cityName cityLimit=$cityLimit timeoutMs=$CreateOrderSearchProviderTimeoutMillis")
        return emptyList()
    }
    return results
}

private suspend fun requestCreateOrderPoiSuggestions(
    context: Context,
    keyword: String,
    cityName: String,
    cityLimit: Boolean,
    aroundCoordinate: DriverMapCoordinate?,
): List<CreateOrderAddressSuggestion> {
    if (keyword.isBlank()) return emptyList()
    // Ends when the listener fires or when the calling coroutine is cancelled.
    return suspendCancellableCoroutine { continuation ->
        try {
            val poiQuery = PoiSearch.Query(keyword, "", cityName.trim()).apply {
                // Asks the SDK to include sub-POIs in each result.
                requireSubPois(true)
                this.cityLimit = cityLimit && cityName.isNotBlank()
                // Only the first page of up to 20 POIs is requested.
                pageSize = 20
                pageNum = 0
                // Given a coordinate, results are biased toward it and sorted by distance from it.
                aroundCoordinate?.let { coordinate ->
                    location = LatLonPoint(coordinate.latitude, coordinate.longitude)
                    isDistanceSort = true
                }
            }
            val poiSearch = PoiSearch(context.applicationContext, poiQuery)
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    if (!continuation.isActive) return
                    // 1000 is the AMap success code
                    if (rCode != 1000) {
                        Log.d(CreateOrderSearchLogTag, "poi async_failed keyword=$keyword city=$cityName cityLimit=$cityLimit code=$rCode")
                        continuation.resume(emptyList())
                        return
                    }
                    continuation.resume(
                        result?.pois.orEmpty()
                            .mapNotNull { poi ->
                                val point = poi.latLonPoint ?: return@mapNotNull null
                                val title = poi.title?.trim().orEmpty()
                                val snippet = poi.snippet?.trim().orEmpty()
                                if (title.isBlank() && snippet.isBlank()) return@mapNotNull null
                                CreateOrderAddressSuggestion(
                                    name = title,
                                    address = snippet,
                                    cityName = poi.cityName?.trim().orEmpty(),
                                    districtName = poi.adName?.trim().orEmpty(),
                                    latitude = point.latitude,
                                    longitude = point.longitude,
                                )
                            }
                            .distinctBy { it.uniqueKey() },
                    )
                }

                // This query never looks up a single POI, so this callback does nothing.
                override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) = Unit
            })
            poiSearch.searchPOIAsyn()
        } catch (error: Throwable) {
            if (continuation.isActive) {
                Log.d(CreateOrderSearchLogTag, "poi request_failed keyword=$keyword city=$cityName cityLimit=$cityLimit message=${error.message.orEmpty()}")
                continuation.resume(emptyList())
            }
        }
    }
}

/**
 * Tips without a point are dropped. The address falls back to the district, and the city is taken
 * from the search city rather than from the tip.
 */
private fun Tip.toCreateOrderSuggestion(cityName: String): CreateOrderAddressSuggestion? {
    val point = point ?: return null
    val resolvedName = name?.trim().orEmpty()
    val resolvedAddress = address?.trim().orEmpty()
    if (resolvedName.isBlank() && resolvedAddress.isBlank()) return null
    return CreateOrderAddressSuggestion(
        name = resolvedName,
        address = resolvedAddress.ifBlank { district?.trim().orEmpty() },
        cityName = normalizeCreateOrderCityName(cityName),
        districtName = district?.trim().orEmpty(),
        latitude = point.latitude,
        longitude = point.longitude,
    )
}

/**
 * Compares the two fingerprints after trimming and uppercasing, so "ab:cd" and "AB:CD" count as
 * equal. It returns a message only when both are non-blank and differ.
 */
internal fun buildCreateOrderSearchAuthMessage(
    expectedSha1: String,
    currentSha1: String,
): String? {
    val expected = expectedSha1.trim().uppercase(Locale.US)
    val current = currentSha1.trim().uppercase(Locale.US)
    if (expected.isBlank() || current.isBlank() || expected == current) return null
    return "地址搜索暂时不可用，可直接填写地点继续。"
}

/**
 * Reads the first signer certificate: signingInfo on Android P and above, the deprecated
 * signatures field below that. Any exception or missing certificate returns an empty string.
 */
internal fun resolveCreateOrderSigningSha1(context: Context): String {
    val packageManager = context.packageManager
    val packageName = context.packageName
    val signatureBytes = runCatching {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                packageInfo.signingInfo?.apkContentsSigners?.firstOrNull()?.toByteArray()
            }

            else -> {
                @Suppress("DEPRECATION")
                val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                @Suppress("DEPRECATION")
                packageInfo.signatures?.firstOrNull()?.toByteArray()
            }
        }
    }.getOrNull() ?: return ""
    val digest = MessageDigest.getInstance("SHA1").digest(signatureBytes)
    // Each digest byte becomes two uppercase hex digits joined by colons. For example, bytes 0x0A
    // and 0xFF give "0A:FF", so a 20-byte SHA-1 gives 59 characters.
    return digest.joinToString(":") { byte -> "%02X".format(byte) }
}

internal fun createOrderMapScene(
    cityName: String,
    pickup: String,
    destination: String,
    pickupCoordinate: DriverMapCoordinate? = null,
    destinationCoordinate: DriverMapCoordinate? = null,
    preferredCenter: DriverMapCoordinate? = null,
): DriverMapScene {
    val markers = buildList {
        // The fallback title covers text that is non-blank but shortens to nothing. For example,
        // pickup "--" trims to an empty label, so the marker is titled 上车点.
        val pickupLabel = pickup.toCreateOrderKeywordAddressLabel().ifBlank { "上车点" }
        if (pickup.isNotBlank()) {
            add(
                DriverMapAddressMarker(
                    title = pickupLabel,
                    address = pickup.trim(),
                    cityName = cityName,
                    tone = DriverMapMarkerTone.Pickup,
                    coordinate = pickupCoordinate,
                ),
            )
        }
        val destinationLabel = destination.toCreateOrderKeywordAddressLabel().ifBlank { "目的地" }
        if (destination.isNotBlank()) {
            add(
                DriverMapAddressMarker(
                    title = destinationLabel,
                    address = destination.trim(),
                    cityName = cityName,
                    tone = DriverMapMarkerTone.Destination,
                    coordinate = destinationCoordinate,
                ),
            )
        }
    }
    // An explicit center wins. Otherwise the center comes from the city-based fallback coordinate.
    val center = preferredCenter
        ?: createOrderFallbackCoordinate(cityName)
    return DriverMapScene(
        cityName = cityName,
        fallbackCenter = center,
        zoom = if (markers.size >= 2) 12.8f else 14.6f,
        markers = markers,
        previewStyle = DriverMapPreviewStyle.AmapOrderPreview,
    )
}

/**
 * Shortens an address to a label of at most 18 characters. Whitespace is unified first and edge
 * delimiters are trimmed. Then the label tries the last delimited segment, then text cut after a
 * place-type word, then text after the last administrative unit. For example, "A区B路 · C广场" becomes
 * "C广场".
 */
internal fun String.toCreateOrderKeywordAddressLabel(): String {
    val normalized = trim()
        .replace("　", " ")
        .replace(Regex("\\s+"), " ")
        .trim('，', ',', '、', '·', '|', '/', '-', ' ')
    if (normalized.isBlank()) return ""
    // Each delimiter is applied in turn to the already-cut text, keeping what follows its last
    // occurrence.
    val segmented = listOf("·", "|", "/", "，", ",", "、").fold(normalized) { current, delimiter ->
        if (delimiter in current) current.substringAfterLast(delimiter).trim() else current
    }
    if (segmented.isNotBlank() && segmented.length <= 18) return segmented
    // Searches the whole normalized text, not the segment. The first marker in this list order
    // that appears wins, not the earliest position. The text is cut just after that marker.
    val stationLikeSuffix = listOf(
        "广场",
        "购物中心",
        "商场",
        "酒店",
        "大厦",
        "公寓",
        "小区",
        "医院",
        "学校",
        "站",
    ).firstNotNullOfOrNull { marker ->
        normalized.indexOf(marker)
            .takeIf { it >= 0 }
            ?.let { index -> normalized.take(index + marker.length).trim() }
    }
    if (!stationLikeSuffix.isNullOrBlank() && stationLikeSuffix.length <= 18) return stationLikeSuffix
    // Uses the last occurrence of the first matching unit in list order. "X市Y区Z路" matches 区 first
    // and yields "Z路". A unit at the very end yields blank and is skipped.
    val shortened = listOf("区", "县", "市", "镇", "乡", "街道")
        .firstNotNullOfOrNull { marker ->
            normalized.lastIndexOf(marker)
                .takeIf { it >= 0 }
                ?.let { index ->
                    normalized.substring(index + marker.length).trim().takeIf { it.isNotBlank() }
                }
        }
    // Whichever candidate survives is capped at 18 characters.
    return (shortened ?: segmented.ifBlank { normalized }).take(18)
}

private fun createOrderFallbackCoordinate(cityName: String): DriverMapCoordinate {
    return resolveDriverMapFallbackCoordinate(cityName)
}
