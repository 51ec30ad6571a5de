/*
 * Tab click callback that stores the chosen tab's enum name, not the tab value itself, in shared
 * string state.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class AgentCenterTabSelected(
    private val selectedTabName: MutableState<String>,
) : (WalletRecordTab) -> Unit {
    override fun invoke(it: WalletRecordTab) {
        selectedTabName.value = it.name
    }
}
