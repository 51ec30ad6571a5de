/*
 * Converts mileage ledger points to and from org.json objects. pointToJson writes every field plus
 * a fixed coordinateSystem tag. pointFromJson reads them back and requires only orderNo,
 * sessionId, pointIndex, latitude, longitude and timestampEpochMillis. It fills defaults for the
 * other fields, so records that lack them still load.
 */
@file:JvmName("MileageLedgerKt")

package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import org.json.JSONObject

/**
 * pointFromJson uses this value when a record has no algorithmVersion.
 */
const val ANDROID_MILEAGE_ALGORITHM_VERSION = 1

internal fun pointToJson(point: MileageLedgerPoint): JSONObject =
    JSONObject().apply {
        put("orderNo", point.orderNo)
        put("sessionId", point.sessionId)
        put("pointIndex", point.pointIndex)
        put("algorithmVersion", point.algorithmVersion)
        put("latitude", point.coordinate.latitude)
        put("longitude", point.coordinate.longitude)
        put("rawLatitude", point.rawCoordinate.latitude)
        put("rawLongitude", point.rawCoordinate.longitude)
        put("timestampEpochMillis", point.timestampEpochMillis)
        put("receivedAtEpochMillis", point.receivedAtEpochMillis)
        // A null accuracy or speed removes the key in org.json, and on read the missing key
        // becomes NaN and then null again.
        put("accuracyMeters", point.accuracyMeters)
        put("speedKmh", point.speedKmh)
        put("deltaMeters", point.deltaMeters)
        put("totalMeters", point.totalMeters)
        // The type is stored by its wire name, which fromWireName maps back when reading.
        put("pointType", point.pointType.wireName)
        put("locType", point.locType)
        put("isAnchor", point.isAnchor)
        put("isGapBoundary", point.isGapBoundary)
        put("isCompensated", point.isCompensated)
        put("reason", point.reason)
        // Every point is tagged with this coordinate system, but pointFromJson does not read the
        // tag back.
        put("coordinateSystem", "gcj02")
    }

/**
 * A missing required key makes the get calls throw JSONException. The raw coordinate falls back to
 * the corrected one and the receive time to the fix time. Accuracy and speed become null when they
 * are absent, NaN or infinite. Delta and total default to 0.0, locType to a fixed placeholder
 * text, and the flags to false.
 */
internal fun pointFromJson(json: JSONObject): MileageLedgerPoint =
    MileageLedgerPoint(
        orderNo = json.getString("orderNo"),
        sessionId = json.getString("sessionId"),
        pointIndex = json.getInt("pointIndex"),
        algorithmVersion = json.optInt("algorithmVersion", ANDROID_MILEAGE_ALGORITHM_VERSION),
        coordinate = DriverMapCoordinate(
            latitude = json.getDouble("latitude"),
            longitude = json.getDouble("longitude"),
        ),
        rawCoordinate = DriverMapCoordinate(
            latitude = json.optDouble("rawLatitude", json.getDouble("latitude")),
            longitude = json.optDouble("rawLongitude", json.getDouble("longitude")),
        ),
        timestampEpochMillis = json.getLong("timestampEpochMillis"),
        receivedAtEpochMillis = json.optLong(
            "receivedAtEpochMillis",
            json.getLong("timestampEpochMillis"),
        ),
        accuracyMeters = json.optDouble("accuracyMeters", Double.NaN)
            .takeIf { !it.isInfinite() && !it.isNaN() }
            ?.toFloat(),
        speedKmh = json.optDouble("speedKmh", Double.NaN)
            .takeIf { !it.isInfinite() && !it.isNaN() },
        deltaMeters = json.optDouble("deltaMeters", 0.0),
        totalMeters = json.optDouble("totalMeters", 0.0),
        pointType = MileageLedgerPointType.fromWireName(json.optString("pointType")),
        locType = json.optString("locType", "未知"),
        isAnchor = json.optBoolean("isAnchor", false),
        isGapBoundary = json.optBoolean("isGapBoundary", false),
        isCompensated = json.optBoolean("isCompensated", false),
        reason = json.optString("reason"),
    )
