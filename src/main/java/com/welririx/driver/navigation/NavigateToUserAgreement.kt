/*
 * Returns a lambda that opens the policy document screen, with its route built from the user
 * agreement's route value.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController
import com.welririx.driver.feature.settings.PolicyDocumentType

internal fun navigateToUserAgreement(navController: NavHostController) = {
    navController.navigate(
        DriverDestination.PolicyDocument.createRoute(
            PolicyDocumentType.UserAgreement.routeValue
        )
    )
}
