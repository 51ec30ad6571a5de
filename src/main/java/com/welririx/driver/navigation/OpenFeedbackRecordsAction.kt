/*
 * A no-argument callback that navigates the given controller to the feedback records destination
 * route.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class OpenFeedbackRecordsAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.FeedbackRecords.route)
    }
}
