/*
 * Turns an assigned dispatch order into background work. The class is a function value that takes
 * a DispatchOrderCandidate, so it can be passed wherever a plain (DispatchOrderCandidate) -> Unit
 * callback is expected. At construction it captures the drawer scope, the backend and sync
 * repositories, the diagnostics stores and many Compose MutableState holders. On each call it
 * hands all of them, together with the order, to AssignedDispatchOrderLaunchBlock, which runs as
 * the coroutine body. The holders are shared by reference, so anything the block writes to them is
 * visible to other code holding the same MutableState objects.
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

/** Handles an assigned dispatch order by launching its processing in the drawer scope. */
internal class AssignedDispatchOrderAction(
    private val drawerScope: CoroutineScope,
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
) : (DispatchOrderCandidate) -> Unit {
    // Returns as soon as the coroutine starts. The Job from launch is dropped, so the caller
    // cannot wait for or cancel this order's work. The work stops when the block finishes or
    // throws, or when drawerScope is cancelled. Calling twice with the same order starts two
    // independent coroutines.
    override fun invoke(order: DispatchOrderCandidate) {
        // Arguments are positional and must follow the order of the block's constructor. isOnDuty,
        // isListening and shouldAutoResumeListeningAfterSettlement are all MutableState<Boolean>,
        // so swapping any two of them would still compile. currentDestination is a plain value
        // fixed when this action was built and is not re-read per call, whereas the block reads
        // the MutableState holders' values as they are when it runs.
        drawerScope.launch(
            block = AssignedDispatchOrderLaunchBlock(
                order,
                environment,
                backendRepository,
                promptSoundPlayer,
                navController,
                activeOrder,
                pendingWechatCreateSession,
                flowFeedbackNotice,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                serviceAutoMeterState,
                diagnosticEvents,
                crashRecords,
                driverAccount,
                pricingTemplates,
                pricingTemplate,
                operationSettings,
                context,
                backendMapConfig,
                isOnDuty,
                workbenchDutyClockId,
                isListening,
                shouldAutoResumeListeningAfterSettlement,
                incomingAssignedDispatch,
                syncRepository,
                syncQueue,
                assignedDispatchOrders,
            ),
        )
    }
}
