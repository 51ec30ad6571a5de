/*
 * Pairs an order's id and number with its route coordinate list.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverMapCoordinate

data class DriverBackendOrderTrack(
    val orderId: Long,
    val orderNo: String,
    val routeCoordinates: List<DriverMapCoordinate>,
)
