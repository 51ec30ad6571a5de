/*
 * Opens the grab hall detail page for a chosen candidate order by building its route from the
 * order's send id.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController
import com.welririx.driver.app.GrabOrderCandidate

internal class ThwDriverAppOpenGrabHallDetail(
    private val navController: NavHostController
) : (GrabOrderCandidate) -> Unit {
    /**
     * An order with a null sendOrderId returns early and navigates nowhere, since no detail route
     * can be built.
     */
    override fun invoke(order: GrabOrderCandidate) {
        (order.sendOrderId ?: return).also { sendOrderId ->
            navController.navigate(
                DriverDestination.GrabHallDetail.createRoute(
                    sendOrderId
                )
            )
        }
    }
}
