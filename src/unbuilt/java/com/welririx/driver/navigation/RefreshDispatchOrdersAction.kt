/*
 * Builds a no-argument callback that, on each call, launches one coroutine on drawerScope running
 * two backend refreshes in sequence: first the assigned dispatch orders, then the driver's own
 * dispatch orders, which also receives myDispatchStatusFilter. Both helpers work through the
 * shared MutableState holders passed in, so their results reach the UI via those states.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.notification.DriverLocalNotifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun RefreshDispatchOrdersAction(
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    promptSoundPlayer: DriverPromptSoundPlayer,
    localNotifier: DriverLocalNotifier,
    driverAccount: MutableState<DriverAccount>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: MutableState<Long>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    isListening: MutableState<Boolean>,
    operationSettings: MutableState<DriverOperationSettings>,
    myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
): () -> Unit {
    return {
        drawerScope.launch {
            // runCatching discards any failure, so an exception from the assigned-order refresh
            // does not abort the coroutine or skip the second refresh.
            runCatching {
                // isForegroundAllocationWindow is always false for calls made from this callback;
                // unlike the other arguments it does not come from caller state.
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
                    isForegroundAllocationWindow = false,
                )
            }
            // Starts only after the first refresh has finished or failed, because both run one
            // after the other in the same coroutine; a failure here is swallowed too, so
            // myDispatchOrders keeps whatever the helper last wrote.
            runCatching {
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
}
