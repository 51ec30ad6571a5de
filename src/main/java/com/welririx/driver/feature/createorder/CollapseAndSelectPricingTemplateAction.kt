/*
 * Closes the pricing template menu, then passes the chosen template id onward.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

internal class CollapseAndSelectPricingTemplateAction(
    private val onPricingTemplateSelected: (String) -> Unit,
    private val menuExpandedState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(templateId: String) {
        // The menu is collapsed before the callback runs.
        menuExpandedState.value = false
        onPricingTemplateSelected(templateId)
    }
}
