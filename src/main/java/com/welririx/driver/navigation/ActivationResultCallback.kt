/*
 * Stores a newly given membership tier in the shared driver account state, and can be passed
 * wherever a plain tier callback is expected.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.updateMembership

internal class ActivationResultCallback(
    private val driverAccount: MutableState<DriverAccount>,
) : (MembershipTier) -> Unit {
    override fun invoke(tier: MembershipTier) {
        // Writing through value updates the shared state, so its readers see the new account.
        driverAccount.value = driverAccount.value.updateMembership(tier)
    }
}
