package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.canUse

/**
 * Remembers, as an order is taken, whether the driver was listening for orders, so the settlement
 * of that order can turn listening back on. Called before taking the order clears [isListening];
 * an account that may not listen is never resumed.
 */
internal fun captureListeningResumeAfterSettlement(
    isListening: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
) {
    shouldAutoResumeListeningAfterSettlement.value =
        isListening.value && driverAccount.value.canUse(DriverCapability.ListenOrder)
}
