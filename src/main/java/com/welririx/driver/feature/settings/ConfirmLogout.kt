/*
 * Logout confirmation handler: it clears the dialog's visibility flag before running the supplied
 * logout callback.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class ConfirmLogout(
    private val onLogout: () -> Unit,
    private val showLogoutConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutConfirm.value = false
        onLogout()
    }
}
