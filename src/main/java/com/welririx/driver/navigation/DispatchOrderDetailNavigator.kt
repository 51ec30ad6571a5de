/*
 * Opens the dispatch detail screen for one order, building its route from the order's sendOrderId
 * and the source's routeValue.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.feature.dispatch.DispatchDetailSource

internal class DispatchOrderDetailNavigator(
    private val navController: NavHostController,
) {
    operator fun invoke(
        order: DispatchOrderCandidate,
        source: DispatchDetailSource,
    ) {
        // Each call pushes a new back-stack entry.
        navController.navigate(
            DriverDestination.DispatchDetail.createRoute(
                sendOrderId = order.sendOrderId,
                source = source.routeValue,
            )
        )
    }
}
