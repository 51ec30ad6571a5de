/*
 * Handles the logout row by clearing the active panel name first, then raising the flag that shows
 * the logout confirmation.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class LogoutRowAction(
    private val showLogoutConfirm: MutableState<Boolean>,
    private val activePanelName: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        activePanelName.value = null
        showLogoutConfirm.value = true
    }
}
