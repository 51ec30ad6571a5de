/*
 * As a no-argument callback, it hides the logout confirmation, then runs the supplied logout
 * handler.
 */
package com.welririx.driver.feature.security

import androidx.compose.runtime.MutableState

internal class LogoutConfirmAction(
    private val onLogout: () -> Unit,
    private val showLogoutConfirm: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showLogoutConfirm.value = false
        onLogout()
    }
}
