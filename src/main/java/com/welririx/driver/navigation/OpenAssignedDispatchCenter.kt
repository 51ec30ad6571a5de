/*
 * Holds a callback that dismisses the pending assigned dispatch and then opens the dispatch center
 * on the "Assigned" tab.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.welririx.driver.app.DispatchOrderCandidate

/**
 * Keeps state holders, not values, so each invoke works on the current navigation controller
 * state, initial tab and entry token.
 */
internal class OpenAssignedDispatchCenter(
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val navController: NavHostController,
    private val dispatchCenterInitialTabName: MutableState<String?>,
    private val dispatchCenterEntryToken: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // The incoming dispatch is cleared before navigation, so it is already dismissed when
        // openDispatchCenter runs.
        incomingAssignedDispatch.value = null
        // The tab is passed as a string, so it must match the name that openDispatchCenter and the
        // dispatch center expect.
        openDispatchCenter(
            navController = navController,
            dispatchCenterInitialTab = dispatchCenterInitialTabName,
            dispatchCenterEntryToken = dispatchCenterEntryToken,
            dispatchTab = "Assigned"
        )
    }
}
