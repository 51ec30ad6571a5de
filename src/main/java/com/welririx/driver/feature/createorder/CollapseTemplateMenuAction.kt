/*
 * Dismiss-only action that sets the shared menu-expanded state to false and calls nothing else.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

internal class CollapseTemplateMenuAction(
    private val menuExpandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        menuExpandedState.value = false
    }
}
