/*
 * Wraps a refresh of the selected order's detail and track as a zero-argument callback. Each call
 * launches refreshSelectedOrderDetail in drawerScope, handing it the environment, the backend
 * repository, the driver account and the three selected-order state holders.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ThwDriverAppSelectedOrderRefresh(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val driverAccount: MutableState<DriverAccount>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) : () -> Unit {
    override fun invoke() {
        // Each invocation starts a separate coroutine and returns at once, so rapid repeated calls
        // can run refreshes concurrently. The launch is tied to drawerScope, so cancelling that
        // scope cancels any refresh still in progress.
        drawerScope.launch {
            refreshSelectedOrderDetail(
                environment = environment,
                backendRepository = backendRepository,
                selectedOrderItem = selectedOrderItem,
                driverAccount = driverAccount,
                selectedOrderDetail = selectedOrderDetail,
                selectedOrderTrack = selectedOrderTrack
            )
        }
    }
}
