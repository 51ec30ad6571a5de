/*
 * As a no-argument callback, it hides the logout confirmation by clearing a shared Compose state
 * flag.
 */
package com.welririx.driver.feature.security

import androidx.compose.runtime.MutableState

internal class DismissLogoutConfirmAction(
    private val showLogoutConfirm: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showLogoutConfirm.value = false
    }
}
