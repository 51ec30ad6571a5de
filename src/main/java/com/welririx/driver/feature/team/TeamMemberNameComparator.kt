/*
 * Chains a name tiebreak after another comparator, so members that the wrapped ordering treats as
 * equal come out in ascending name order.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

/**
 * Orders by [thenBy] first; ties are broken by member name.
 */
public class TeamMemberNameComparator<T>(
    private val thenBy: Comparator<T>,
) : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int {
        val previousCompare = thenBy.compare(a, b)
        return if (previousCompare != 0) {
            previousCompare
        } else {
            // Reached only on a tie, so the casts only apply then; for example, tied "Ben" and
            // "Ada" sort "Ada" first.
            compareValues((a as TeamMemberUi).name, (b as TeamMemberUi).name)
        }
    }
}
