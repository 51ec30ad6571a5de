/*
 * Maps a list position to a content type by applying a per-member function to items.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

class TeamListContentTypeAt(
    private val contentType: Function1<TeamMemberUi, Any?>,
    private val items: List<TeamMemberUi>,
) : Function1<Int, Any?> {
    /**
     * Out-of-range positions fail at items[i] before the function runs.
     */
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
