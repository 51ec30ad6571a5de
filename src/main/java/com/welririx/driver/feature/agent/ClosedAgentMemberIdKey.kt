/*
 * Maps a closed agent member to its memberId, returned as Any? so it fits a key-function slot.
 */
package com.welririx.driver.feature.agent

import com.welririx.driver.data.backend.DriverBackendClosedAgentMember

internal object ClosedAgentMemberIdKey : (DriverBackendClosedAgentMember) -> Any? {
    override fun invoke(member: DriverBackendClosedAgentMember): Any? =
        member.memberId
}
