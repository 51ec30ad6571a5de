/*
 * Broadcasts location snapshots across the process. A new collector immediately receives the
 * latest snapshot, and up to 16 more are buffered, with the oldest dropped when the buffer is
 * full.
 */
package com.welririx.driver.data.location

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object DriverLocationSnapshotBus {

    private val _snapshots = MutableSharedFlow<DriverLocationSnapshot>(
        replay = 1,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    val snapshots: SharedFlow<DriverLocationSnapshot> = _snapshots

    fun publish(snapshot: DriverLocationSnapshot) {
        // Under DROP_OLDEST, tryEmit never fails or suspends.
        _snapshots.tryEmit(snapshot)
    }
}
