/*
 * Setter callback that writes each edited member contact text straight into the shared Compose
 * state it wraps.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class ClosedAgentMemberContactTextUpdater(
    private val memberContactTextState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        memberContactTextState.value = text
    }
}
