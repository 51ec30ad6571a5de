/*
 * Writes each location snapshot to the debug log under one fixed tag.
 */
package com.welririx.driver.navigation

import android.util.Log
import com.welririx.driver.data.location.DriverLocationSnapshot

private object ServiceLocationSnapshotLogger : (DriverLocationSnapshot) -> Unit {
    override fun invoke(snapshot: DriverLocationSnapshot) {
        // The safe calls print null,null when the snapshot has no coordinate.
        Log.d(
            "ThwLocationFlow",
            "snapshot status=${snapshot.status} city=${snapshot.cityName} " +
                "coordinate=${snapshot.coordinate?.latitude},${snapshot.coordinate?.longitude} " +
                "detail=${snapshot.statusDetail()}"
        )
    }
}
