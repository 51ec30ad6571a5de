/*
 * Orders billing period rules by their start minute of day, from earliest to latest.
 */
package com.welririx.driver.feature.settlement

import com.welririx.driver.pricing.domain.BillingPeriodRule
import kotlin.comparisons.compareValues

class BillingRulesStartMinuteComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        // Any argument that is null or not a rule fails the cast and throws.
        return compareValues((a as BillingPeriodRule).startMinuteOfDay, (b as BillingPeriodRule).startMinuteOfDay)
    }
}
