/*
 * Wraps setOldPassword as a (String) -> Unit text callback bound to one old-password state.
 */
package com.welririx.driver.feature.security

import androidx.compose.runtime.MutableState

private class OldPasswordChanged(
    private val oldPassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setOldPassword(oldPassword, it)
    }
}
