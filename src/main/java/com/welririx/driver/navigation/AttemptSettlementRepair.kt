package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * One attempt to record a settlement on the backend: the order is completed there with the
 * settled amount, mileage, waiting time and end point (where the driver was, when the task has
 * none). A failure is thrown to the caller, which counts the attempt and schedules the next one.
 * Once recorded, the order's entry in the history no longer counts as kept on this device only.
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
    // Without a usable session nothing is sent; the task waits as it is.
    if (!canUseAuthenticatedBackend(environment, driverAccount.value)) return task
    val endCoordinate = task.destinationCoordinate?.takeIf { it.isNotBlank() }
        ?: (serviceLocationSnapshot.value?.coordinate ?: lastSuccessfulDriverCoordinate.value)?.toCoordinateString()
    val endAddress = task.destinationAddress?.takeIf { it.isNotBlank() }
        ?: serviceLocationSnapshot.value?.addressLabel?.takeIf { it.isNotBlank() }
    backendRepository.updateOrderStatus(
        account = driverAccount.value,
        orderId = task.backendOrderId,
        orderStatus = 5L,
        amountYuan = task.amountYuan,
        mileageKm = task.mileageKm,
        waitingMinutes = task.waitingMinutes,
        endedAtEpochMillis = task.endedAtEpochMillis,
        gaodeTerminalId = task.gaodeTerminalId,
        gaodeTrackId = task.gaodeTrackId,
        destinationCoordinate = endCoordinate,
        destinationAddress = endAddress,
    )
    archivedOrders.value = archivedOrders.value.map { item ->
        if (item.orderNo == task.orderNo) item.bindBackendIdentity(backendOrderId = task.backendOrderId) else item
    }
    return task.copy(
        needsCompleteUpdate = false,
        needsSettlementUpdate = false,
        needsSettlementPatch = false,
        destinationCoordinate = endCoordinate,
        destinationAddress = endAddress,
        attemptCount = task.attemptCount + 1,
        lastErrorMessage = null,
        updatedAtEpochMillis = currentEpochMillis(),
    )
}
