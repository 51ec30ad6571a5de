/*
 * Callback object that opens the month dropdown by writing true into the shared expanded flag.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class AgentCenterOpenMonthMenu(
    private val monthMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        monthMenuExpanded.value = true
    }
}
