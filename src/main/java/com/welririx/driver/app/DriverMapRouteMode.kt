/*
 * Route travel modes, each carrying one label for preview and one for navigation.
 */
package com.welririx.driver.app

enum class DriverMapRouteMode(
    val previewLabel: String,
    val navigationLabel: String
) {
    Driving(previewLabel = "", navigationLabel = ""),
    ElectricBike(previewLabel = "", navigationLabel = "")
}
