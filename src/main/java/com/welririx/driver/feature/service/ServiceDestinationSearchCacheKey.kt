/*
 * Keys cached destination searches by keyword, city and nullable integer center coordinates.
 */
package com.welririx.driver.feature.service

internal data class ServiceDestinationSearchCacheKey(
    val keyword: String,
    val cityName: String,
    val centerLatitudeE5: Int?,
    val centerLongitudeE5: Int?,
)
