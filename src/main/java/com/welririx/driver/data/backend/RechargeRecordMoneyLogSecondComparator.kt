/*
 * Orders recharge records by purchasedAtLabel descending, comparing the labels as strings with b
 * passed ahead of a.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.RechargeRecord
import kotlin.comparisons.compareValues

internal class RechargeRecordMoneyLogSecondComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as RechargeRecord).purchasedAtLabel,
        (a as RechargeRecord).purchasedAtLabel,
    )
}
