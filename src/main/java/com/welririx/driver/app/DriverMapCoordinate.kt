/*
 * Plain latitude and longitude pair held as Doubles, with no range checks.
 */
package com.welririx.driver.app

data class DriverMapCoordinate(
    val latitude: Double,
    val longitude: Double,
)
