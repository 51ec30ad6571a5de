/*
 * Opens the template detail route for an existing template id, passing no mode, unlike the
 * mode-selection path.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class PricingTemplateSelectedAction(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(templateId: String) {
        navController.navigate(
            DriverDestination.PricingTemplateDetail.createRoute(
                templateId = templateId,
            )
        )
    }
}
