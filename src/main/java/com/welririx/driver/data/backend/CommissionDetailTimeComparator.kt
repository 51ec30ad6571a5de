/*
 * Orders bonus details descending by createdAtRaw, or by createdAtLabel when that is blank, as
 * plain strings, because b is compared before a.
 */
package com.welririx.driver.data.backend

import kotlin.comparisons.compareValues

internal class CommissionDetailTimeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as DriverBackendPromoteBonusDetail).createdAtRaw.ifBlank { b.createdAtLabel },
        (a as DriverBackendPromoteBonusDetail).createdAtRaw.ifBlank { a.createdAtLabel },
    )
}
