/*
 * Process-wide hot stream of mileage projections. A new collector replays the latest one, and
 * tryEmit never suspends.
 */
package com.welririx.driver.data.location

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object DriverMileageProjectionBus {
    private val _projections = MutableSharedFlow<DriverMileageProjection>(
        replay = 1,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val projections: SharedFlow<DriverMileageProjection> = _projections

    fun publish(projection: DriverMileageProjection) {
        // When the 8-slot buffer is full, the oldest buffered projections are dropped for slow
        // collectors instead of this call failing.
        _projections.tryEmit(projection)
    }
}
