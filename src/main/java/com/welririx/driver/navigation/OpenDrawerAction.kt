/*
 * Function object that opens the navigation drawer by forwarding its scope and state to
 * openDrawer.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class OpenDrawerAction(
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        openDrawer(drawerScope, drawerState)
    }
}
