/*
 * Closes a Compose navigation drawer without making the caller wait, by launching the close in the
 * supplied coroutine scope.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseDrawerAction(
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
) {
    operator fun invoke() = launchCloseDrawer()

    fun launchCloseDrawer() {
        // The launched coroutine ends early if drawerScope is cancelled before the drawer finishes
        // closing.
        drawerScope.launch {
            drawerState.close()
        }
    }
}
