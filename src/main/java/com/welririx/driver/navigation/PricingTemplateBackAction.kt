package com.welririx.driver.navigation

import androidx.navigation.NavHostController

/**
 * The template list's back arrow: one step up, to the page that opened the list.
 */
internal class PricingTemplateBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
