/*
 * Keyword-and-city pair whose generated equals and hashCode cover both fields, so it can serve as
 * a map key.
 */
package com.welririx.driver.feature.createorder

internal data class CreateOrderSearchCacheKey(
    val keyword: String,
    val cityName: String,
)
