/*
 * Adapts backend order and settlement models to flat legacy shapes: it builds the string
 * parameters for order creation and pulls map coordinates out of a JSON track snapshot. Track
 * extraction runs from trackCoordinates through mapCoordinates into parseDriverTrackCoordinate.
 * That parser takes a JSON object or a JSON string, prefers a "location" string and falls back to
 * numeric longitude and latitude keys. A missing or malformed snapshot yields an empty list, and
 * points that do not parse are skipped.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.parseCoordinateString
import org.json.JSONArray
import org.json.JSONObject

fun DriverBackendCreateOrderPayload.createOrderCompatibilityParams(): Map<String, String> {
    return mapOf(
        "clientRequestId" to clientRequestId,
        "pricingSource" to pricingSource,
        "driverAppVersion" to driverAppVersion
    )
}

fun DriverBackendSettlementSnapshot.trackCoordinates(): List<DriverMapCoordinate> {
    val snapshot = trackSnapshotJson ?: return emptyList()
    // Invalid snapshot JSON is swallowed and treated like a missing snapshot.
    val json = runCatching { JSONObject(snapshot) }.getOrNull() ?: return emptyList()
    return json.optJSONArray("trackPoints")?.mapCoordinates().orEmpty()
}

private fun JSONArray.mapCoordinates(): List<DriverMapCoordinate> {
    val coordinates = mutableListOf<DriverMapCoordinate>()
    for (index in 0 until length()) {
        // Points that parse to null are dropped, so the result can be shorter than the array.
        parseDriverTrackCoordinate(opt(index))?.let(coordinates::add)
    }
    return coordinates
}

fun parseDriverTrackCoordinate(rawPoint: Any?): DriverMapCoordinate? {
    val point = when (rawPoint) {
        is JSONObject -> rawPoint
        is String -> runCatching { JSONObject(rawPoint) }.getOrNull()
        else -> null
    } ?: return null
    // If the location text is absent, blank or unparseable, the numeric keys below are tried
    // instead.
    point.optString("location").takeUnless(String::isBlank)?.parseCoordinateString()?.let { return it }
    val longitude = point.optNumberValue("longitude", "lng") ?: return null
    val latitude = point.optNumberValue("latitude", "lat") ?: return null
    return DriverMapCoordinate(latitude = latitude, longitude = longitude)
}

/**
 * Keys are tried in order and the first finite value wins; both numbers and numeric strings count,
 * so "121.5" gives 121.5, while null, NaN or infinite values move on to the next key.
 */
private fun JSONObject.optNumberValue(vararg keys: String): Double? {
    keys.forEach { key ->
        if (!has(key) || isNull(key)) return@forEach
        val number = when (val value = opt(key)) {
            is Number -> value.toDouble()
            else -> value?.toString()?.toDoubleOrNull()
        }
        if (number != null && number.isFinite()) return number
    }
    return null
}
