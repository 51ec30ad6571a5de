/*
 * Bundles everything needed to accept an assigned dispatch order into one object, so the
 * acceptance can be started later with a single suspending call. The constructor captures the
 * candidate order, the backend and sync repositories, the sound player, the navigation controller,
 * the context and a set of Compose state holders. invoke hands each of them unchanged to
 * acceptAssignedDispatch. The state holders are passed as references, so whatever that function
 * writes to them is what the screen reads afterwards.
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

/**
 * Holds only references plus one plain value, currentDestination, which is read when the object is
 * built rather than when invoke runs, so build the object close to the call for that destination
 * to still be current. Every other screen-facing value is a MutableState, which lets the accepted
 * order and the duty, listening and sync state be updated in place.
 */
internal class AcceptAssignedDispatchSuspend(
    private val order: DispatchOrderCandidate,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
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
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
) {
    // Must be called from a coroutine and finishes when acceptAssignedDispatch returns; any
    // exception from it passes straight out because nothing here catches it.
    suspend operator fun invoke() {
        // Arguments are named, so reordering them cannot swap two states of the same type, such as
        // isOnDuty and isListening. The only renamed one is order, which the callee takes as
        // incomingOrder.
        acceptAssignedDispatch(
            incomingOrder = order,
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
        )
    }
}
