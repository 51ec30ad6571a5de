/*
 * Pairs an active service order with its auto-meter state.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.ActiveServiceOrder

data class DriverMileageProjection(
    val order: ActiveServiceOrder,
    val meterState: ServiceAutoMeterState,
)
