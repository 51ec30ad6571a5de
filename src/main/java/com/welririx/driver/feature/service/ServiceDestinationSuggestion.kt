/*
 * Holds one destination search result and builds display labels, a coordinate string and a dedup
 * key from its fields.
 */
package com.welririx.driver.feature.service

data class ServiceDestinationSuggestion(
    val name: String,
    val address: String,
    val cityName: String,
    val districtName: String,
    val latitude: Double,
    val longitude: Double,
) {
    /**
     * Trims both fields and joins those that are non-blank and distinct, so name "A" with address
     * "A" gives "A".
     */
    fun displayLabel(): String =
        listOf(name, address)
            .map(String::trim)
            .filter(String::isNotBlank)
            .distinct()
            .joinToString(separator = " ")
            .ifBlank { address.ifBlank { name } }

    fun secondaryLabel(): String =
        listOf(cityName, districtName)
            .map(String::trim)
            .filter(String::isNotBlank)
            .distinct()
            .joinToString(separator = " ")

    /**
     * Longitude comes first, so 39.9 latitude and 116.4 longitude give "116.4,39.9".
     */
    fun coordinateString(): String = "$longitude,$latitude"

    /**
     * Results with equal labels and coordinates produce the same key.
     */
    fun uniqueKey(): String = "${displayLabel()}|$latitude|$longitude"
}
