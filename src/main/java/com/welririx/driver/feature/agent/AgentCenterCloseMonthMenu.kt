/*
 * Callback object that closes the month dropdown by writing false into the shared expanded flag.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class AgentCenterCloseMonthMenu(
    private val monthMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        monthMenuExpanded.value = false
    }
}
