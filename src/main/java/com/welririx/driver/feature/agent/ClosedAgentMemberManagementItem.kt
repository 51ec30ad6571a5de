/*
 * Draws the phone-import card as a lazy list item, tying its text field and import button to the
 * shared importPhones state. Edits write straight into that state, and the import action reads,
 * submits and clears it, so the card shows whatever is stored there.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ClosedAgentMemberManagementItem(
    private val submitting: Boolean,
    private val onImportPhones: (String, Boolean) -> Unit,
    private val importPhones: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ClosedAgentImportCard(
            phonesInput = importPhones.value,
            submitting = submitting,
            onPhonesChange = ClosedAgentMemberManagementPhonesChange(importPhones),
            onImport = ClosedAgentMemberManagementImportSubmit(
                onImportPhones = onImportPhones,
                importPhones = importPhones,
            ),
        )
    }
}
