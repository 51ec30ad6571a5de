/*
 * Turns a per-member content-type function into an index lookup over one member list.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

class TeamActionListContentTypeAt(
    private val contentType: Function1<TeamMemberUi, Any?>,
    private val items: List<TeamMemberUi>,
) : Function1<Int, Any?> {
    /**
     * An index outside items' range fails here, before contentType runs.
     */
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
