/*
 * Collapses the template menu, then invokes the default pricing callback.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

internal class CollapseAndUseDefaultPricingAction(
    private val onUseDefaultPricingTemplate: () -> Unit,
    private val menuExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Writing the shared state hides the menu before the callback runs.
        menuExpandedState.value = false
        onUseDefaultPricingTemplate()
    }
}
