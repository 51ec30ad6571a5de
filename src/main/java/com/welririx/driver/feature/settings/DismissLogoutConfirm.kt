/*
 * Dismiss handler for the logout confirmation that clears its visibility flag without calling any
 * logout action.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class DismissLogoutConfirm(
    private val showLogoutConfirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogoutConfirm.value = false
    }
}
