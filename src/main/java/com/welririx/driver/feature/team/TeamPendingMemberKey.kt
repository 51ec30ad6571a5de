package com.welririx.driver.feature.team

import com.welririx.driver.app.TeamMemberUi

// Lazy list key: member id (falling back to driver id) joined with the phone number
internal object TeamPendingMemberKey : (TeamMemberUi) -> Any {
    /**
     * Example: null memberId, driverId 7, phone "138" gives "7_138".
     */
    override fun invoke(member: TeamMemberUi): Any {
        return "${member.memberId ?: member.driverId}_${member.phoneNumber}"
    }
}
