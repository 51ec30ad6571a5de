/*
 * Carries one suggested address with its name, city, district and coordinates.
 */
package com.welririx.driver.feature.createorder

data class CreateOrderAddressSuggestion(
    val name: String,
    val address: String,
    val cityName: String,
    val districtName: String,
    val latitude: Double,
    val longitude: Double,
)
