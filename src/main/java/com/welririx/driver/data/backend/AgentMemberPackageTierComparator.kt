/*
 * Orders member packages by the declaration order of their tier enum, so the first-declared tier
 * sorts first.
 */
package com.welririx.driver.data.backend

import kotlin.comparisons.compareValues

internal class AgentMemberPackageTierComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as DriverBackendMemberPackage).tier.ordinal,
        (b as DriverBackendMemberPackage).tier.ordinal,
    )
}
