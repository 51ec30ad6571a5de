/*
 * Builds the map scene a driver sees for an active service order and resolves the places that
 * scene needs. Marker positions come from "longitude,latitude" strings. When those are missing,
 * the center falls back in turn to a preferred center, the other marker, and then a city lookup.
 * That lookup normalizes the order's city name, matches it against a fixed table and ends at a
 * default center. Live driver markers get a display tone and secondary text from keyword checks on
 * their trimmed summary.
 */
package com.welririx.driver.app

/**
 * Last-resort center, returned by resolveDriverMapFallbackCoordinate when no known city key occurs
 * in the normalized name.
 */
internal val DriverMapDefaultFallbackCenter = DriverMapCoordinate(
    latitude = 35.861660,
    longitude = 104.195397
)

/**
 * Insertion order matters: both the coordinate lookup and inferDriverMapKnownCityFromText take the
 * first key in this order that matches.
 */
private val DriverMapKnownCityCoordinates = linkedMapOf(
    "" to DriverMapCoordinate(38.914003, 121.614682),
    "" to DriverMapCoordinate(41.805699, 123.431472),
    "" to DriverMapCoordinate(39.904211, 116.407395),
    "" to DriverMapCoordinate(31.230525, 121.473667),
    "" to DriverMapCoordinate(23.129163, 113.264435),
    "" to DriverMapCoordinate(22.543099, 114.057868),
    "" to DriverMapCoordinate(22.517646, 113.392782)
)

internal val DriverMapKnownCityNames = DriverMapKnownCityCoordinates.keys.toList()

internal fun DriverMapLiveMarker.usesListeningStyle(): Boolean {
    return resolvedDisplayTone() == DriverMapLiveMarkerTone.Listening
}

/**
 * Only Self markers are reinterpreted, and any other stored tone is shown as is. For Self the
 * checks run in priority order, so a summary matching both the listening and busy keywords shows
 * as Listening, and one matching none shows as OnDuty.
 */
internal fun DriverMapLiveMarker.resolvedDisplayTone(): DriverMapLiveMarkerTone {
    if (tone != DriverMapLiveMarkerTone.Self) {
        return tone
    }
    val normalizedSummary = summary.trim()
    return when {
        normalizedSummary.contains("") || normalizedSummary.contains("") -> {
            DriverMapLiveMarkerTone.Listening
        }

        normalizedSummary.contains("") || normalizedSummary.contains("") -> {
            DriverMapLiveMarkerTone.Offline
        }

        normalizedSummary.contains("") ||
            normalizedSummary.contains("") ||
            normalizedSummary.contains("") ||
            normalizedSummary.contains("") ||
            normalizedSummary.contains("") ||
            normalizedSummary.contains("") -> {
            DriverMapLiveMarkerTone.Busy
        }

        else -> DriverMapLiveMarkerTone.OnDuty
    }
}

/**
 * Splits the trimmed summary into segments, drops blank segments and any that hold a status
 * keyword, then rejoins the rest. It returns null when the summary or the result is blank, so
 * callers can hide the line.
 */
internal fun DriverMapLiveMarker.secondaryInfoText(): String? {
    val normalizedSummary = summary.trim()
    if (normalizedSummary.isBlank()) return null
    return normalizedSummary
        .split(*charArrayOf())
        .map { it.trim() }
        .filter { segment ->
            segment.isNotBlank() &&
                !segment.containsDriverStatusKeyword()
        }
        .joinToString("")
        .takeIf { it.isNotBlank() }
}

private fun String.containsDriverStatusKeyword(): Boolean {
    return contains("") ||
        contains("") ||
        contains("") ||
        contains("") ||
        contains("") ||
        contains("") ||
        contains("") ||
        contains("") ||
        contains("")
}

/**
 * Uses a substring match rather than equality, so a normalized name with extra text around a known
 * city key still resolves to that city.
 */
internal fun resolveDriverMapFallbackCoordinate(cityName: String): DriverMapCoordinate {
    val normalizedCityName = normalizeDriverMapCityName(cityName)
    return DriverMapKnownCityCoordinates.entries
        .firstOrNull { (cityToken, _) -> normalizedCityName.contains(cityToken) }
        ?.value
        ?: DriverMapDefaultFallbackCenter
}

/**
 * Scans cities in table order and returns the first one contained in any candidate, or an empty
 * string when none match or the list is empty.
 */
internal fun inferDriverMapKnownCityFromText(candidates: List<String>): String {
    return DriverMapKnownCityNames.firstOrNull { cityName ->
        candidates.any { candidate -> candidate.contains(cityName) }
    }.orEmpty()
}

internal fun ActiveServiceOrder.serviceMapScene(preferredCenter: DriverMapCoordinate? = null): DriverMapScene {
    val pickupAddresses = pickup.takeIf { it.isNotBlank() }
    val pickupMarker = pickupAddresses?.let { address ->
        val isOrderPreview = phase == ActiveServicePhase.Waiting && destination.isNotBlank()
        DriverMapAddressMarker(
            title = if (isOrderPreview) {
                ""
            } else {
                ""
            },
            address = address,
            cityName = cityName,
            tone = DriverMapMarkerTone.Pickup,
            coordinate = pickupCoordinate.parseCoordinateString() ?: if (isOrderPreview) preferredCenter else null
        )
    }
    val destinationMarker = destination.takeIf { it.isNotBlank() }?.let { address ->
        DriverMapAddressMarker(
            title = if (phase == ActiveServicePhase.Waiting) "" else "",
            address = address,
            cityName = cityName,
            tone = DriverMapMarkerTone.Destination,
            coordinate = destinationCoordinate.parseCoordinateString()
        )
    }

    // Heading to pickup shows only pickup, waiting shows both in pickup-then-destination order,
    // and in service shows only the destination.
    val allAddresses = when (phase) {
        ActiveServicePhase.ToPickup -> listOfNotNull(pickupMarker)
        ActiveServicePhase.Waiting -> listOfNotNull(pickupMarker, destinationMarker)
        ActiveServicePhase.InService -> listOfNotNull(destinationMarker)
    }
    // The caller's preferred center wins, then pickup, then destination, then the city lookup,
    // which never returns null.
    val centerCoordinate = preferredCenter
        ?: pickupMarker?.coordinate
        ?: destinationMarker?.coordinate
        ?: cityFallbackCoordinate(cityName)

    val zoomLevel = when (phase) {
        ActiveServicePhase.ToPickup -> 14.8f
        ActiveServicePhase.Waiting -> 16.2f
        // Example: an in-service order with a blank destination and no destination coordinate
        // zooms to 17.4, while any destination text or coordinate gives 16.8.
        ActiveServicePhase.InService -> if (destination.isBlank() && destinationCoordinate.isNullOrBlank()) 17.4f else 16.8f
    }
    // Index into allAddresses of the marker to route to, and waiting has none. In service the
    // destination is the only marker, so the index is 0 whenever it exists.
    val focusedIndex = when (phase) {
        ActiveServicePhase.ToPickup -> pickupMarker?.let { 0 }
        ActiveServicePhase.Waiting -> null
        ActiveServicePhase.InService -> destinationMarker?.let { allAddresses.indexOf(it).takeIf { index -> index >= 0 } }
    }

    // Zoom is locked only for a waiting order with a destination, the same case that selects the
    // order-preview style. Route mode switching is offered in every phase except heading to
    // pickup.
    return DriverMapScene(
        cityName = cityName,
        fallbackCenter = centerCoordinate,
        markers = allAddresses,
        zoom = zoomLevel,
        routeTargetMarkerIndex = focusedIndex,
        allowZoom = phase != ActiveServicePhase.Waiting || destinationMarker == null,
        routeMode = when (phase) {
            ActiveServicePhase.ToPickup -> com.welririx.driver.app.DriverMapRouteMode.Driving
            ActiveServicePhase.Waiting -> com.welririx.driver.app.DriverMapRouteMode.Driving
            ActiveServicePhase.InService -> com.welririx.driver.app.DriverMapRouteMode.Driving
        },
        allowRouteModeSwitch = phase != ActiveServicePhase.ToPickup,
        previewStyle = if (phase == ActiveServicePhase.Waiting && destinationMarker != null) {
            DriverMapPreviewStyle.AmapOrderPreview
        } else {
            DriverMapPreviewStyle.Default
        }
    )
}

private fun cityFallbackCoordinate(cityName: String): DriverMapCoordinate {
    return resolveDriverMapFallbackCoordinate(cityName)
}

/**
 * Trims the name and strips spaces and the second removed text, then narrows the name step by
 * step; a blank result returns an empty string at once.
 */
internal fun normalizeDriverMapCityName(cityName: String): String {
    var value = cityName
        .trim()
        .replace(" ", "")
        .replace("", "")
    if (value.isBlank()) return ""

    // Prefer the part after the last marker, falling back to the part before it.
    listOf("", "").forEach { marker ->
        if (value.containsMarker(marker)) {
            // Example with marker M: "AMB" becomes "B", while "AM" has nothing after the marker
            // and becomes "A".
            value = value.substringAfterLast(marker).ifBlank { value.substringBeforeLast(marker) }
        }
    }
    if (value.containsMarker("")) {
        value = value.substringAfterLast("").ifBlank { value.substringBeforeLast("") }
    }
    if (value.containsMarker("")) {
        value = value.substringAfterLast("").ifBlank { value.substringBeforeLast("") }
    }
    // Only the first matching suffix marker in this order cuts the name, keeping the text before
    // that marker's first occurrence.
    value = when {
        value.containsMarker("") -> value.substringBefore("")
        value.containsMarker("") -> value.substringBefore("")
        value.containsMarker("") -> value.substringBefore("")
        else -> value
    }
    return value.trim()
}

/**
 * A marker whose text is empty in this build matches nowhere, instead of everywhere (which would cut
 * every city name away).
 */
private fun String.containsMarker(marker: String): Boolean = marker.isNotEmpty() && contains(marker)

// Parses a "longitude,latitude" pair.
internal fun String?.parseCoordinateString(): DriverMapCoordinate? {
    // Null, empty and whitespace-only input all yield null.
    val normalizedInput = this?.trim().orEmpty()
    if (normalizedInput.isBlank()) {
        return null
    }

    val parts = normalizedInput.split(",")
    if (parts.size < 2) {
        return null
    }

    // Longitude is the first field and latitude the second, and any fields after the second are
    // ignored. Example: " 121.47 , 31.23 " gives latitude 31.23 and longitude 121.47, while
    // "121.47" or "x,31.23" gives null.
    val longitude = parts[0].trim().toDoubleOrNull() ?: return null
    val latitude = parts[1].trim().toDoubleOrNull() ?: return null
    return DriverMapCoordinate(latitude, longitude)
}
