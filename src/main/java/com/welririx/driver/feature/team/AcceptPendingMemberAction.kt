/*
 * Click handler that passes the pending member's id with approval set to true, and does nothing
 * when the member has no id.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

internal class AcceptPendingMemberAction(
    private val member: TeamMemberUi,
    private val onApprovePendingMember: (Long, Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val memberId = member.memberId
        if (memberId != null) {
            onApprovePendingMember(memberId, true)
        }
    }
}
