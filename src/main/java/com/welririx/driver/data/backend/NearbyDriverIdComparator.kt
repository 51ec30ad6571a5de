/*
 * Runs the wrapped comparator first and compares driverId ascending only when it returns zero, so
 * items it ties still get a fixed order.
 */
package com.welririx.driver.data.backend

import kotlin.comparisons.compareValues

internal class NearbyDriverIdComparator<T>(
    private val thenByComparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val comparison = thenByComparator.compare(a, b)
        if (comparison != 0) return comparison
        return compareValues(
            (a as DriverBackendNearbyDriver).driverId,
            (b as DriverBackendNearbyDriver).driverId,
        )
    }
}
