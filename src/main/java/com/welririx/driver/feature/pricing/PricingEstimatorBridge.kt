/*
 * Converts pricing estimator drafts and applied results to and from a flat text payload of
 * URL-encoded key=value pairs joined by "&". Each encoder builds a map of string fields and passes
 * it to encodePricingEstimatorPayload. Each decoder splits the text back into a map with
 * decodePricingEstimatorPayload and rebuilds the object, filling absent or unreadable fields with
 * defaults instead of failing.
 */
package com.welririx.driver.feature.pricing

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal const val PricingEstimatorDraftKey = "pricing_estimator_draft"
internal const val PricingEstimatorResultKey = "pricing_estimator_result"

/**
 * mapOf keeps insertion order, so keys are always written in this sequence, and the Boolean is
 * written as "true" or "false".
 */
internal fun PricingEstimatorDraft.toJson(): String {
    return encodePricingEstimatorPayload(
        mapOf(
            "sourceRoute" to sourceRoute,
            "cityName" to cityName,
            "pickup" to pickup,
            "pickupCoordinate" to pickupCoordinate,
            "destination" to destination,
            "destinationCoordinate" to destinationCoordinate,
            "selectedTemplateId" to selectedTemplateId,
            "startedAtLabel" to startedAtLabel,
            "applyWeatherSurcharge" to applyWeatherSurcharge.toString(),
        ),
    )
}

internal fun decodePricingEstimatorDraft(value: String?): PricingEstimatorDraft? {
    // Null, empty or whitespace-only input returns null without parsing.
    if (value.isNullOrBlank()) {
        return null
    }

    // runCatching turns any decoding exception, such as a malformed percent escape that URLDecoder
    // rejects, into a null result.
    return runCatching {
        val payload = decodePricingEstimatorPayload(value)
        // Missing keys become empty strings, and blank coordinates map back to null, so a null
        // coordinate that was encoded as an empty value decodes back to null. The flag is true
        // only for "true" in any letter case.
        PricingEstimatorDraft(
            sourceRoute = payload["sourceRoute"].orEmpty(),
            cityName = payload["cityName"].orEmpty(),
            pickup = payload["pickup"].orEmpty(),
            pickupCoordinate = payload["pickupCoordinate"].orEmpty().ifBlank { null },
            destination = payload["destination"].orEmpty(),
            destinationCoordinate = payload["destinationCoordinate"].orEmpty().ifBlank { null },
            selectedTemplateId = payload["selectedTemplateId"].orEmpty(),
            startedAtLabel = payload["startedAtLabel"].orEmpty(),
            applyWeatherSurcharge = payload["applyWeatherSurcharge"].orEmpty().toBoolean(),
        )
    }.getOrNull()
}

internal fun PricingEstimatorAppliedResult.toJson(): String {
    return encodePricingEstimatorPayload(
        mapOf(
            "sourceRoute" to sourceRoute,
            "cityName" to cityName,
            "pickup" to pickup,
            "pickupCoordinate" to pickupCoordinate,
            "destination" to destination,
            "destinationCoordinate" to destinationCoordinate,
            "selectedTemplateId" to selectedTemplateId,
            "startedAtLabel" to startedAtLabel,
            "applyWeatherSurcharge" to applyWeatherSurcharge.toString(),
            "estimatedAmountYuan" to estimatedAmountYuan.toString(),
            "routeDistanceKm" to routeDistanceKm.toString(),
            "routeDurationMinutes" to routeDurationMinutes.toString(),
        ),
    )
}

internal fun decodePricingEstimatorAppliedResult(value: String?): PricingEstimatorAppliedResult? {
    if (value.isNullOrBlank()) {
        return null
    }

    return runCatching {
        val payload = decodePricingEstimatorPayload(value)
        // A numeric field that is missing or fails to parse falls back to 0.0 or 0 without failing
        // the whole decode; for example, "abc" for routeDurationMinutes yields 0.
        PricingEstimatorAppliedResult(
            sourceRoute = payload["sourceRoute"].orEmpty(),
            cityName = payload["cityName"].orEmpty(),
            pickup = payload["pickup"].orEmpty(),
            pickupCoordinate = payload["pickupCoordinate"].orEmpty().ifBlank { null },
            destination = payload["destination"].orEmpty(),
            destinationCoordinate = payload["destinationCoordinate"].orEmpty().ifBlank { null },
            selectedTemplateId = payload["selectedTemplateId"].orEmpty(),
            startedAtLabel = payload["startedAtLabel"].orEmpty(),
            applyWeatherSurcharge = payload["applyWeatherSurcharge"].orEmpty().toBoolean(),
            estimatedAmountYuan = payload["estimatedAmountYuan"].orEmpty().toDoubleOrNull() ?: 0.0,
            routeDistanceKm = payload["routeDistanceKm"].orEmpty().toDoubleOrNull() ?: 0.0,
            routeDurationMinutes = payload["routeDurationMinutes"].orEmpty().toIntOrNull() ?: 0,
        )
    }.getOrNull()
}

// Serializes as URL-encoded key=value pairs joined with "&"; null values become empty strings.
private fun encodePricingEstimatorPayload(values: Map<String, String?>): String {
    return values.entries.joinToString(separator = "&") { (key, value) ->
        "${encodePricingEstimatorToken(key)}=${encodePricingEstimatorToken(value.orEmpty())}"
    }
}

/**
 * Blank segments, such as one after a trailing "&", are skipped, and if a key appears twice,
 * associate keeps the last value.
 */
private fun decodePricingEstimatorPayload(value: String): Map<String, String> {
    return value
        .split("&")
        .filter { it.isNotBlank() }
        .associate { segment ->
            val parts = segment.split("=", limit = 2)
            // limit = 2 keeps any later "=" inside the value, and a segment with no "=" gets an
            // empty value.
            val key = decodePricingEstimatorToken(parts.firstOrNull().orEmpty())
            val rawValue = decodePricingEstimatorToken(parts.getOrElse(1) { "" })
            key to rawValue
        }
}

/**
 * URLEncoder escapes "&" and "=" (for example, "A&B" becomes "A%26B") and turns spaces into "+",
 * which keeps the separators unambiguous.
 */
private fun encodePricingEstimatorToken(value: String): String = URLEncoder.encode(value, StandardCharsets.UTF_8.name())

/**
 * Maps "+" back to a space and throws on invalid percent escapes, which the decoders catch.
 */
private fun decodePricingEstimatorToken(value: String): String = URLDecoder.decode(value, StandardCharsets.UTF_8.name())
