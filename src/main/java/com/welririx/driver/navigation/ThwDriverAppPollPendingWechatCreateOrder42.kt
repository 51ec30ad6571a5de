package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

private object ThwDriverAppPollPendingWechatCreateOrder42 : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        // The popUpTo target itself is removed too, not just entries above it.
        popUpTo.inclusive = true
    }
}
