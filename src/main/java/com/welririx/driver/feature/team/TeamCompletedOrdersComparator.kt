package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

/**
 * Orders by [thenByDescending] first; ties are broken by today's completed
 * orders, highest first.
 */
public class TeamCompletedOrdersComparator<T>(
    private val thenByDescending: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val previousCompare = thenByDescending.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            // b is passed first so higher counts sort earlier: 12 orders before 5. Both must be
            // TeamMemberUi.
            compareValues(
                (b as TeamMemberUi).completedOrdersToday,
                (a as TeamMemberUi).completedOrdersToday,
            )
        }
    }
}
