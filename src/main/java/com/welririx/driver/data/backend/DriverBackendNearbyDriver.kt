/*
 * Holds one nearby driver: identity, phone, distance in meters, work status, and optional
 * coordinate text.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverWorkStatus

data class DriverBackendNearbyDriver(
    val driverId: Long,
    val driverName: String,
    val phoneNumber: String,
    val distanceMeters: Double,
    val workStatus: DriverWorkStatus,
    val coordinate: String?,
)
