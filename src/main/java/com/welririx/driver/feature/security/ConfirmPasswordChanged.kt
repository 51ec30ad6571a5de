/*
 * Wraps setConfirmPassword as a (String) -> Unit text-change callback bound to one
 * confirm-password state.
 */
package com.welririx.driver.feature.security

import androidx.compose.runtime.MutableState

private class ConfirmPasswordChanged(
    private val confirmPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setConfirmPassword(confirmPassword, it)
    }
}
