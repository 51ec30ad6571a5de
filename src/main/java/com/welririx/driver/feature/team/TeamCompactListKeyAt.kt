/*
 * Wraps a per-member key function so a list can query it by position.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

class TeamCompactListKeyAt(
    private val key: Function1<TeamMemberUi, Any?>,
    private val items: List<TeamMemberUi>,
) : Function1<Int, Any?> {
    /**
     * i must be a valid position in items, or the lookup fails.
     */
    override fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
