/*
 * Resets the shared active sheet name to empty, then forwards the selected template id unchanged
 * to `onPricingTemplateSelected`.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

private class PricingTemplateSelectedAction(
    private val onPricingTemplateSelected: (String) -> Unit,
    private val activeSheetName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(templateId: String) {
        activeSheetName.value = ""
        onPricingTemplateSelected(templateId)
    }
}
