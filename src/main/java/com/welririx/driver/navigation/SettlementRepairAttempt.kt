/*
 * Runs one settlement repair attempt for a task by forwarding it to attemptSettlementRepair
 * together with eleven pieces of context: environment, backend repository, Android context and
 * MutableState holders for account, location snapshot, meter, last coordinate, map config, the
 * active order, archived snapshots and archived orders. The SettlementRepairTask returned by that
 * call becomes this function's result.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

internal class SettlementRepairAttempt(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
) : suspend (SettlementRepairTask) -> SettlementRepairTask {
    /**
     * Because holders rather than values are forwarded, attemptSettlementRepair can both read and
     * replace the active order and archive lists shared with whoever constructed this object.
     */
    override suspend fun invoke(task: SettlementRepairTask): SettlementRepairTask = attemptSettlementRepair(
        environment = environment,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        serviceLocationSnapshot = serviceLocationSnapshot,
        serviceAutoMeterState = serviceAutoMeterState,
        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        context = context,
        activeOrder = activeOrder,
        archivedSettlementSnapshots = archivedSettlementSnapshots,
        backendMapConfig = backendMapConfig,
        archivedOrders = archivedOrders,
        task = task,
    )
}
