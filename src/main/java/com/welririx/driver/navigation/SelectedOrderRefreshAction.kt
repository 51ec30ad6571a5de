/*
 * Wraps a refresh of the selected order's detail as a no-argument callback that starts the work in
 * a given coroutine scope and returns at once.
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

internal class SelectedOrderRefreshAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val driverAccount: MutableState<DriverAccount>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) : () -> Unit {
    override operator fun invoke() {
        // The returned Job is dropped. Repeated invocations can therefore overlap, and cancelling
        // drawerScope cancels any refresh still running.
        drawerScope.launch {
            // The selection is passed as its state holder. The refresh therefore sees whichever
            // order is selected when it runs, not the one selected when invoke was called.
            refreshSelectedOrderDetail(
                environment,
                backendRepository,
                selectedOrderItem,
                driverAccount,
                selectedOrderDetail,
                selectedOrderTrack
            )
        }
    }
}
