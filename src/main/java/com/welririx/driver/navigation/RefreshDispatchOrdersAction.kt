/*
 * Packages a dispatch-order refresh as a plain function object: invoking it launches a coroutine
 * on the supplied scope, which builds a RefreshDispatchOrdersTask from the captured dependencies
 * and MutableState holders and runs it. The states are shared with the caller, so whatever the
 * task writes becomes visible to anything reading them, such as Compose UI. Each invocation starts
 * its own coroutine, and nothing here serializes or cancels overlapping refreshes.
 */
package com.welririx.driver.navigation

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

/**
 * Implements () -> Unit so it can be passed wherever a no-argument callback is expected; it keeps
 * the MutableState holders themselves rather than their values, so every run sees their current
 * contents.
 */
internal class RefreshDispatchOrdersAction(
    private val drawerScope: CoroutineScope,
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
) : () -> Unit {
    override fun invoke() {
        // Returns right away and discards the Job from launch, so a caller can neither await this
        // refresh nor cancel it except through drawerScope.
        drawerScope.launch {
            // A new task instance is built on every launch rather than reused; the same holders
            // are handed through unchanged.
            RefreshDispatchOrdersTask(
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
                myDispatchStatusFilter = myDispatchStatusFilter,
                myDispatchOrders = myDispatchOrders,
            ).run()
        }
    }
}
