/*
 * Renders one row of a lazy member list: it decides from the current driver's id and phone whether
 * the row is the driver's own entry, then draws a member card. Remove only records the member's id
 * in the shared pending-remove state, leaving confirmation and removal to code reading that state.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welririx.driver.data.backend.DriverBackendClosedAgentMember

internal class ClosedAgentMemberItemContent(
    private val items: List<Any>,
    private val currentDriverId: Long?,
    private val currentPhoneNumber: String?,
    private val submitting: Boolean,
    private val pendingRemoveMemberId: MutableState<Long?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item at a rendered index must be a member, since this unchecked cast throws
        // otherwise.
        val member = items[index] as DriverBackendClosedAgentMember
        val isSelf = isClosedAgentSelfMember(member, currentDriverId, currentPhoneNumber)
        ClosedAgentMemberCard(
            member = member,
            isSelf = isSelf,
            submitting = submitting,
            onRemove = ClosedAgentMemberRemoveRequest(member, pendingRemoveMemberId),
        )
    }
}
