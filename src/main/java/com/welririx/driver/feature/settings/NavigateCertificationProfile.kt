/*
 * Click handler that passes the active panel state and the navigation callback to
 * dismissPanelThen; the certification entry row uses it.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class NavigateCertificationProfile(
    private val onNavigateCertificationProfile: () -> Unit,
    private val activePanelName: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        dismissPanelThen(activePanelName, onNavigateCertificationProfile)
    }
}
