/*
 * Immutable driver record whose data class equality compares id, name and phone.
 */
package com.welririx.driver.feature.createorder

data class CreateOrderTeamDispatchTarget(
    val driverId: Long,
    val driverName: String,
    val phoneNumber: String
)
