/*
 * Orders billing period rules by their start minute of the day, earliest first, using
 * compareValues.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.pricing.domain.BillingPeriodRule

private class BillingRuleStartComparator : Comparator<BillingPeriodRule> {
    override fun compare(left: BillingPeriodRule, right: BillingPeriodRule): Int =
        compareValues(left.startMinuteOfDay, right.startMinuteOfDay)
}
