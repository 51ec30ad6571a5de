/*
 * Wraps the confirm-password visibility flip as a () -> Unit callback. Each call writes the
 * negation of the current state.
 */
package com.welririx.driver.feature.security

import androidx.compose.runtime.MutableState

private class ToggleConfirmPasswordVisibility(
    private val confirmPasswordVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setConfirmPasswordVisible(confirmPasswordVisible, !isConfirmPasswordVisible(confirmPasswordVisible))
    }
}
