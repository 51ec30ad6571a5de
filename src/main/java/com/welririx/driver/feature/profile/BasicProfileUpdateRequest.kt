/*
 * Holds the real name and city name sent in a basic profile update.
 */
package com.welririx.driver.feature.profile

data class BasicProfileUpdateRequest(
    val realName: String,
    val cityName: String,
)
