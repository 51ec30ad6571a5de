/*
 * When invoked, removes the pricing estimator result stored under its key in the entry's saved
 * state.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavBackStackEntry

internal class RemovePricingEstimatorResult(
    private val backStackEntry: NavBackStackEntry,
) : () -> Unit {
    override fun invoke() {
        backStackEntry.savedStateHandle.remove<Any>("pricing_estimator_result")
    }
}
