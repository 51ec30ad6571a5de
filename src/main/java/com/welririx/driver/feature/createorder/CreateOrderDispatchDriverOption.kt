/*
 * Holds a driver's id, name, phone, distance in meters and status label.
 */
package com.welririx.driver.feature.createorder

data class CreateOrderDispatchDriverOption(
    val driverId: Long,
    val driverName: String,
    val phoneNumber: String,
    val distanceMeters: Double,
    val statusLabel: String,
)
