/*
 * Abstracts suspending route planning between two coordinates, returning null when no compensation
 * route is produced.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

interface MileageRouteCompensator {
    suspend fun plan(
        start: DriverMapCoordinate,
        end: DriverMapCoordinate,
    ): MileageCompensationRoute?
}
