/*
 * Callback that replaces the driver account held in state with the result of calling
 * resetCertificationDraft on it.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.resetCertificationDraft

internal class ResetCertificationDraftAction(private val driverAccount: MutableState<DriverAccount>) : () -> Unit {
    override fun invoke() {
        driverAccount.value = driverAccount.value.resetCertificationDraft()
    }
}
