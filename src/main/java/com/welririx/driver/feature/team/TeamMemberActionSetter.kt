/*
 * Callback with no arguments that marks one fixed member as the current action target in shared
 * state.
 */
package com.welririx.driver.feature.team

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.TeamMemberUi

internal class TeamMemberActionSetter(
    private val member: TeamMemberUi,
    private val actionMember: MutableState<TeamMemberUi?>,
) : Function0<Unit> {
    /**
     * Writing the value lets Compose readers of actionMember recompose.
     */
    override fun invoke() {
        actionMember.value = member
    }
}
