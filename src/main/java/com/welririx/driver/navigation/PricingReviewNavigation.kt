/*
 * Wraps navigation to the AgentWorkbenchPricingReview route in a lambda; each call navigates there
 * again.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal fun buildPricingReviewNavigation(
    navController: NavHostController
): () -> Unit =
    {
        navController.navigate(DriverDestination.AgentWorkbenchPricingReview.route)
    }
