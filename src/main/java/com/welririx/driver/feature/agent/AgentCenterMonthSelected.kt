/*
 * Callback for picking a month. It stores the chosen value in the shared selected-month state,
 * then collapses the month dropdown.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class AgentCenterMonthSelected(
    private val selectedMonth: MutableState<String>,
    private val monthMenuExpanded: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        selectedMonth.value = it
        monthMenuExpanded.value = false
    }
}
