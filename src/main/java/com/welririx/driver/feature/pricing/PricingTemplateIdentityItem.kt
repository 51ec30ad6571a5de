/*
 * Shows the editor's template name on an identity card. Its click sets showTemplateSetupDialog to
 * true, so the caller that owns the flag decides when the dialog appears.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class PricingTemplateIdentityItem(
    private val showTemplateSetupDialog: MutableState<Boolean>,
    private val editor: MutableState<PricingSettingsEditorState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        PricingDetailIdentityCard(editor.value.templateName) { showTemplateSetupDialog.value = true }
    }
}
