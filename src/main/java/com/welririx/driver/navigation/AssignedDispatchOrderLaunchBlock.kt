/*
 * Builds the coroutine body that accepts one assigned order. Building does no work: it only wraps
 * the arguments in an AcceptAssignedDispatchSuspend. The body runs it when a scope launches the
 * body. The arguments are passed by position, so their order here has to follow
 * AcceptAssignedDispatchSuspend's parameter order.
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

/**
 * The coroutine body AssignedDispatchOrderAction launches for one order: the accept of that order.
 * The arguments come in AcceptAssignedDispatchSuspend's order, which runs it.
 */
internal fun AssignedDispatchOrderLaunchBlock(
    order: DispatchOrderCandidate,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    promptSoundPlayer: DriverPromptSoundPlayer,
    navController: NavHostController,
    activeOrder: MutableState<ActiveServiceOrder?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    isOnDuty: MutableState<Boolean>,
    workbenchDutyClockId: MutableState<Long?>,
    isListening: MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
): suspend CoroutineScope.() -> Unit {
    // Built when the block is built, not when it is launched. The MutableState holders are kept as
    // holders, so their values are read whenever the accept reads them. currentDestination and
    // order are plain values, fixed as they were at build time.
    val accept = AcceptAssignedDispatchSuspend(
        order, environment, backendRepository, promptSoundPlayer, navController, activeOrder,
        pendingWechatCreateSession, flowFeedbackNotice, currentDestination, diagnosticsRepository,
        orderLifecycleTraceRepository, serviceAutoMeterState, diagnosticEvents, crashRecords,
        driverAccount, pricingTemplates, pricingTemplate, operationSettings, context,
        backendMapConfig, isOnDuty, workbenchDutyClockId, isListening,
        shouldAutoResumeListeningAfterSettlement, incomingAssignedDispatch, syncRepository, syncQueue,
        assignedDispatchOrders,
    )
    // The CoroutineScope receiver is not used; launching the same block twice calls the same
    // accept object twice.
    return { accept() }
}
