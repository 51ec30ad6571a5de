/*
 * Resets the shared active sheet name to empty, then calls the default pricing template callback,
 * in that order.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

private class UseDefaultPricingTemplateAction(
    private val onUseDefaultPricingTemplate: () -> Unit,
    private val activeSheetName: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        activeSheetName.value = ""
        onUseDefaultPricingTemplate()
    }
}
