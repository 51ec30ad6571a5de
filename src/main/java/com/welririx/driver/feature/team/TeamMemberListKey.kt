package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

// List key: member id (or driver id when absent) joined with the phone number.
internal class TeamMemberListKey : Function1<TeamMemberUi, Any> {
    /**
     * Example: memberId null, driverId 7, phone "555" gives key "7_555".
     */
    override fun invoke(member: TeamMemberUi): Any = "${member.memberId ?: member.driverId}_${member.phoneNumber}"
}
