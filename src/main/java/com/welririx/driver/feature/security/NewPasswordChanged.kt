/*
 * Wraps setNewPassword as a (String) -> Unit text callback bound to one new-password state.
 */
package com.welririx.driver.feature.security

import androidx.compose.runtime.MutableState

private class NewPasswordChanged(
    private val newPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setNewPassword(newPassword, it)
    }
}
