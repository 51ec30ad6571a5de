/*
 * Opens the given drawer by launching its suspending open() in the supplied scope, so invoke
 * returns without waiting.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class OpenDrawerAction(
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        drawerScope.launch { drawerState.open() }
    }
}
