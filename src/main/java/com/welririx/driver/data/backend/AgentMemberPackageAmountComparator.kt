/*
 * Orders by the wrapped comparator and breaks its ties by amountYuan ascending; every compared
 * item must be a DriverBackendMemberPackage or the cast throws.
 */
package com.welririx.driver.data.backend

import kotlin.comparisons.compareValues

internal class AgentMemberPackageAmountComparator<T>(
    private val thenByComparator: Comparator<T>,
) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val comparison = thenByComparator.compare(a, b)
        if (comparison != 0) return comparison
        return compareValues(
            (a as DriverBackendMemberPackage).amountYuan,
            (b as DriverBackendMemberPackage).amountYuan,
        )
    }
}
