package com.welririx.driver.navigation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

/**
 * Opens the dispatch center on [dispatchTab] ("Assigned" or "Mine"). The entry token changes on
 * every entry, so the page starts again from that tab even when it was left on another one.
 */
internal fun openDispatchCenter(
    navController: NavHostController,
    dispatchCenterInitialTab: MutableState<String?>,
    dispatchCenterEntryToken: MutableIntState,
    dispatchTab: String,
) {
    dispatchCenterInitialTab.value = dispatchTab
    dispatchCenterEntryToken.intValue = dispatchCenterEntryToken.intValue + 1
    navController.navigate(DriverDestination.DispatchCenter.route, DispatchCenterSingleTopNavOptions)
}
