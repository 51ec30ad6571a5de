/*
 * Marks a member for removal by storing its memberId in the shared pending-remove state; nothing
 * is removed here.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

import com.welririx.driver.data.backend.DriverBackendClosedAgentMember

internal class ClosedAgentMemberRemoveRequest(
    private val member: DriverBackendClosedAgentMember,
    private val pendingRemoveMemberId: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        pendingRemoveMemberId.value = member.memberId
    }
}
