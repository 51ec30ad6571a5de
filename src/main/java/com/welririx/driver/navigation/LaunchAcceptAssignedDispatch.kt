/*
 * Packages the acceptance of one assigned dispatch order as a no-argument callback. The
 * constructor captures the incoming order along with every repository, navigation handle and
 * Compose state holder that acceptAssignedDispatch takes. invoke then starts a coroutine in
 * drawerScope that passes all of them on by name. Most inputs are MutableState holders, so their
 * live values are read at run time, while the plain values are fixed when the object is built.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the function type () -> Unit, so an instance can be passed wherever a plain lambda is
 * expected. currentDestination and incomingOrder are plain values, not state holders. If the
 * destination or order changes before invoke runs, the values passed are still the ones captured
 * at construction.
 */
internal class LaunchAcceptAssignedDispatch(
    private val drawerScope: CoroutineScope,
    private val incomingOrder: DispatchOrderCandidate,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer?,
    private val navController: NavHostController,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val isListening: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>
) : () -> Unit {
    // Returns as soon as the coroutine is launched, without waiting for acceptAssignedDispatch to
    // finish. Calling it twice starts two independent coroutines for the same incomingOrder.
    override fun invoke() {
        // The work runs under drawerScope, so cancelling that scope cancels an accept still in
        // progress. An exception thrown inside is handled by that scope's coroutine machinery
        // rather than reaching the caller of invoke.
        drawerScope.launch {
            // State is handed over as MutableState objects rather than their current values. The
            // call therefore sees updates made after invoke, and any writes it makes land in the
            // same holders the UI reads.
            acceptAssignedDispatch(
                environment = environment,
                backendRepository = backendRepository,
                promptSoundPlayer = promptSoundPlayer,
                navController = navController,
                activeOrder = activeOrder,
                pendingWechatCreateSession = pendingWechatCreateSession,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
                context = context,
                backendMapConfig = backendMapConfig,
                isOnDuty = isOnDuty,
                workbenchDutyClockId = workbenchDutyClockId,
                isListening = isListening,
                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                incomingAssignedDispatch = incomingAssignedDispatch,
                syncRepository = syncRepository,
                syncQueue = syncQueue,
                assignedDispatchOrders = assignedDispatchOrders,
                incomingOrder = incomingOrder
            )
        }
    }
}
