package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

// List key: member id (or driver id when absent) joined with the phone number.
private class TeamMemberSecondaryKey : Function1<TeamMemberUi, Any> {
    /**
     * Same format as TeamMemberListKey, so both produce identical keys per member.
     */
    override fun invoke(member: TeamMemberUi): Any = "${member.memberId ?: member.driverId}_${member.phoneNumber}"
}
