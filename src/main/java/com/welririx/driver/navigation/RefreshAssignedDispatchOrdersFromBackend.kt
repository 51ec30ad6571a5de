package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toDispatchOrderCandidate
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Reloads the orders the team assigned to this driver (the dispatch center's "assigned" tab).
 * The first of them is put before the driver (prompt sound, notification, the incoming-dispatch
 * state) only while the driver listens for orders and serves none, and only once per order unless
 * [forceSurfaceFirst] asks for it again. Without an authenticated backend the list stays as it is;
 * backend failures reach the caller.
 */
internal suspend fun refreshAssignedDispatchOrdersFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    promptSoundPlayer: DriverPromptSoundPlayer,
    localNotifier: DriverLocalNotifier,
    driverAccount: MutableState<DriverAccount>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: MutableState<Long?>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    isListening: MutableState<Boolean>,
    operationSettings: MutableState<DriverOperationSettings>,
    forceSurfaceFirst: Boolean = false,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    // The backend lists only the ids; each order's details come one by one, and an id whose
    // details are gone (taken back meanwhile) is left out.
    val orders = backendRepository.fetchAssignedDispatchOrderIds(account)
        .mapNotNull { id -> backendRepository.fetchDispatchOrderInfo(account, id)?.toDispatchOrderCandidate() }
    assignedDispatchOrders.value = orders
    val first = orders.firstOrNull() ?: return
    // A driver in service or not taking orders is not interrupted; the order waits in the list.
    if (activeOrder.value != null || !isListening.value) return
    if (!forceSurfaceFirst && surfacedDispatchOrderId.value == first.sendOrderId) return
    surfacedDispatchOrderId.value = first.sendOrderId
    incomingAssignedDispatch.value = first
    promptSoundPlayer.play(DriverPromptSound.IncomingOrder, operationSettings.value)
    localNotifier.showIncomingDispatch(first)
}
