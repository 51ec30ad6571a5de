/*
 * Wraps rejecting one pending team member as a no-argument callback for a reject control.
 */
package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

private class PendingMemberFalseAction(
    private val member: TeamMemberUi,
    private val onApprovePendingMember: (memberId: Long, approve: Boolean) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        // A null memberId skips the callback; otherwise the id is passed with approve set to
        // false.
        member.memberId?.let { onApprovePendingMember(it, false) }
    }
}
