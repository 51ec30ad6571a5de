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

/**
 * One attempt to record a settlement on the backend, run by the repair body the service flow shares
 * ([attemptDriverSettlementRepair]): the recording is uploaded first, then the order is completed
 * there with the settled amount, mileage, waiting time and end point (where the driver was, when
 * the task has none). What fails stays on the task for the next attempt. Once recorded, the order's
 * entry in the history no longer counts as kept on this device only.
 */
internal suspend fun attemptSettlementRepair(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    context: Context,
    activeOrder: MutableState<ActiveServiceOrder?>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    task: SettlementRepairTask,
): SettlementRepairTask {
    val repaired = attemptDriverSettlementRepair(
        environment = environment,
        account = driverAccount.value,
        backendRepository = backendRepository,
        fallbackCoordinate = (serviceLocationSnapshot.value?.coordinate ?: lastSuccessfulDriverCoordinate.value)
            ?.toCoordinateString(),
        fallbackAddress = serviceLocationSnapshot.value?.addressLabel?.takeIf { it.isNotBlank() },
        uploadOrderAudioByFileName = { orderId, fileName ->
            uploadDriverOrderAudioByFileName(
                context = context,
                environment = environment,
                backendRepository = backendRepository,
                account = driverAccount.value,
                orderId = orderId,
                fileName = fileName,
            )
        },
        task = task,
    )
    if (repaired.isResolved) {
        archivedOrders.value = archivedOrders.value.map { item ->
            if (item.orderNo == task.orderNo) item.bindBackendIdentity(backendOrderId = task.backendOrderId) else item
        }
    }
    return repaired
}
