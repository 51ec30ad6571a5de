/*
 * Refreshes two dispatch order lists from the backend, one after the other. The first step covers
 * the orders assigned to the driver and also receives the sound player, notifier, listening flag
 * and surfacing state. The second covers the driver's own orders and receives the status filter
 * holder. Both steps share the same environment, repository and driverAccount holder. A failure in
 * the first step does not prevent the second from running.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Stores only references, and the same holders are passed on every call to run, so one instance
 * can be reused for repeated refreshes.
 */
internal class RefreshDispatchOrdersTask(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val localNotifier: DriverLocalNotifier,
    private val driverAccount: MutableState<DriverAccount>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val isListening: MutableState<Boolean>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
) {
    suspend fun run() {
        // Failures are swallowed so the second refresh still runs.
        runCatching {
            // forceSurfaceFirst is fixed to false on every run. A CancellationException is
            // rethrown from onFailure, so cancelling the coroutine ends run at this point and the
            // second refresh is skipped.
            refreshAssignedDispatchOrdersFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                promptSoundPlayer = promptSoundPlayer,
                localNotifier = localNotifier,
                driverAccount = driverAccount,
                assignedDispatchOrders = assignedDispatchOrders,
                surfacedDispatchOrderId = surfacedDispatchOrderId,
                incomingAssignedDispatch = incomingAssignedDispatch,
                activeOrder = activeOrder,
                isListening = isListening,
                operationSettings = operationSettings,
                forceSurfaceFirst = false,
            )
        }.onFailure { if (it is CancellationException) throw it }

        runCatching {
            // Starts only after the first refresh has returned or has failed with a
            // non-cancellation error. Its own result is discarded, so run returns normally whether
            // or not this refresh succeeds.
            refreshMyDispatchOrdersFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                myDispatchStatusFilter = myDispatchStatusFilter,
                driverAccount = driverAccount,
                myDispatchOrders = myDispatchOrders,
            )
        }
    }
}
