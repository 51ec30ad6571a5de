package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * Loads the selected order's detail and track from the backend. An order only kept on the device
 * (no backend id) or a signed-out session keeps what is shown. The selection is read again after
 * each call, so a reply for an order the driver has since left is dropped.
 */
internal suspend fun refreshSelectedOrderDetail(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    driverAccount: MutableState<DriverAccount>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
) {
    val orderId = selectedOrderItem.value?.orderId ?: return
    if (!canUseAuthenticatedBackend(environment, driverAccount.value)) return
    runCatching {
        val detail = backendRepository.fetchOrderDetail(driverAccount.value, orderId)
        if (selectedOrderItem.value?.orderId == orderId) selectedOrderDetail.value = detail
        val track = backendRepository.fetchOrderTrack(driverAccount.value, orderId)
        if (selectedOrderItem.value?.orderId == orderId) selectedOrderTrack.value = track
    }
}
