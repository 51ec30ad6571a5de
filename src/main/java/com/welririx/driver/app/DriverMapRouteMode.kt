package com.welririx.driver.app

internal enum class DriverMapRouteMode(
    val previewLabel: String,
    val navigationLabel: String
) {
    Driving(previewLabel = "", navigationLabel = ""),
    ElectricBike(previewLabel = "", navigationLabel = "")
}
