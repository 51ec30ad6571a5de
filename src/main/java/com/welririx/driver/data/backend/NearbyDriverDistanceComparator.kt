/*
 * Orders nearby drivers closest first by comparing distanceMeters ascending; both items must be
 * DriverBackendNearbyDriver instances.
 */
package com.welririx.driver.data.backend

import kotlin.comparisons.compareValues

internal class NearbyDriverDistanceComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as DriverBackendNearbyDriver).distanceMeters,
        (b as DriverBackendNearbyDriver).distanceMeters,
    )
}
