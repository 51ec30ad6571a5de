/*
 * Sorts members by today's income, highest first, by passing compareValues its arguments in
 * reverse order.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

class TeamIncomeDescendingComparator : Comparator<TeamMemberUi> {
    /**
     * If the income can be null, nulls sort last.
     */
    override fun compare(a: TeamMemberUi, b: TeamMemberUi): Int = compareValues(b.todayIncomeYuan, a.todayIncomeYuan)
}
