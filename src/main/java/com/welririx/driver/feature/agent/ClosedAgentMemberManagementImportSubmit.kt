/*
 * Submits the phone import input: the entered numbers are normalized and deduplicated, sent
 * newline-joined with a false flag, and then the field is cleared.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class ClosedAgentMemberManagementImportSubmit(
    private val onImportPhones: (String, Boolean) -> Unit,
    private val importPhones: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val phones = normalizeClosedAgentPhoneList(importPhones.value)
            .distinct()
        // Input that normalizes to nothing is ignored and stays in the field; for example, two
        // identical numbers are sent as one line.
        if (phones.isNotEmpty()) {
            onImportPhones(phones.joinToString("\n"), false)
            importPhones.value = ""
        }
    }
}
