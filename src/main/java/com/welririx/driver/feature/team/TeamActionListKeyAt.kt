/*
 * Turns a per-member key function into an index lookup over one member list.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

class TeamActionListKeyAt(
    private val key: Function1<TeamMemberUi, Any?>,
    private val items: List<TeamMemberUi>,
) : Function1<Int, Any?> {
    /**
     * An index outside items' range fails at items[i].
     */
    override fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
