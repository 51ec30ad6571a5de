package com.welririx.driver.navigation

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

/**
 * Back to the workbench with nothing left above it, so back from there leaves the app instead of
 * reopening the page that sent the driver home. With remountMap the workbench map is built anew,
 * since the map view kept from before the detour may no longer draw. The reason goes to the log.
 */
internal fun returnToWorkbench(
    currentDestination: NavDestination?,
    navController: NavHostController,
    workbenchMapInstanceKey: MutableState<Long>,
    remountMap: Boolean,
    reason: String,
) {
    Log.d("ThwNavigation", "return to workbench reason=$reason from=${currentDestination?.route}")
    if (currentDestination?.route != DriverDestination.Workbench.route) {
        navController.navigate(DriverDestination.Workbench.route) {
            popUpTo(DriverDestination.Workbench.route) { inclusive = true }
        }
    }
    if (remountMap) {
        workbenchMapInstanceKey.value += 1
    }
}
