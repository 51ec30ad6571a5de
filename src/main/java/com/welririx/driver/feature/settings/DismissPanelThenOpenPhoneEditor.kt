/*
 * Click handler that passes the active panel state and a new OpenPhoneEditor action to
 * dismissPanelThen, so opening the phone editor goes through that helper.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class DismissPanelThenOpenPhoneEditor(
    private val showPhoneEditor: MutableState<Boolean>,
    private val activePanelName: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        dismissPanelThen(activePanelName, OpenPhoneEditor(showPhoneEditor))
    }
}
