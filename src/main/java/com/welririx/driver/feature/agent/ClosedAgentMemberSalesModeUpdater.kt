/*
 * Setter callback that stores each chosen member sales mode integer in the shared Compose state it
 * wraps.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class ClosedAgentMemberSalesModeUpdater(
    private val memberSalesModeState: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(mode: Int) {
        memberSalesModeState.value = mode
    }
}
