/*
 * Writes each edit of the import phone text straight into the shared importPhones state.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class ClosedAgentMemberManagementPhonesChange(
    private val importPhones: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        importPhones.value = value
    }
}
