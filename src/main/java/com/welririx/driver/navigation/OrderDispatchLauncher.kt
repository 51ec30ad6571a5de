/*
 * Turns acceptance of an assigned dispatch order into a (DispatchOrderCandidate) -> Unit callback
 * that the UI can invoke directly. The constructor holds every argument later passed to
 * acceptAssignedDispatch: backend, sync, diagnostics and lifecycle-trace repositories, the prompt
 * sound player, navigation objects, an Android Context, and MutableState holders. Those holders
 * cover the active order, duty and listening flags, pricing templates, map config, sync queue and
 * dispatch lists. Each invoke launches one coroutine in drawerScope that forwards them all, with
 * the incoming order, in a single call. Because holders rather than values are forwarded, the
 * acceptance step reads and writes the state current when it runs.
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
 * 收到派单后，在 drawerScope 中启动处理该单据的协程。
 */
internal class OrderDispatchLauncher(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val navController: NavHostController,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val pendingWechatCreateSessionState: MutableState<PendingWechatCreateOrderSession?>,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val context: Context,
    private val backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    private val isOnDutyState: MutableState<Boolean>,
    private val workbenchDutyClockIdState: MutableState<Long?>,
    private val isListeningState: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlementState: MutableState<Boolean>,
    private val incomingAssignedDispatchState: MutableState<DispatchOrderCandidate?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val assignedDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
) : (DispatchOrderCandidate) -> Unit {
    // Only schedules the work and returns at once, so the caller cannot tell when acceptance
    // finishes or whether it succeeded. Repeated calls, for the same order or different ones, each
    // start their own coroutine, and this class does not serialise them.
    override fun invoke(order: DispatchOrderCandidate) {
        // Bound to drawerScope's lifetime, so cancelling that scope cancels an acceptance still in
        // progress. An exception from acceptAssignedDispatch propagates within drawerScope rather
        // than back to the caller of invoke.
        drawerScope.launch {
            // Every argument is passed by name, so the order here need not match the function's
            // parameter list. The order given to invoke becomes incomingOrder, while
            // incomingAssignedDispatchState is passed separately as incomingAssignedDispatch.
            // Unlike the refusal path, this call also gets pendingWechatCreateSession, the sync
            // queue and the duty and listening holders. currentDestination is the value captured
            // when this launcher was constructed, not the destination current when invoke runs.
            acceptAssignedDispatch(
                incomingOrder = order,
                environment = environment,
                backendRepository = backendRepository,
                promptSoundPlayer = promptSoundPlayer,
                navController = navController,
                activeOrder = activeOrderState,
                pendingWechatCreateSession = pendingWechatCreateSessionState,
                flowFeedbackNotice = flowFeedbackNoticeState,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                serviceAutoMeterState = serviceAutoMeterStateState,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState,
                driverAccount = driverAccountState,
                pricingTemplates = pricingTemplatesState,
                pricingTemplate = pricingTemplateState,
                operationSettings = operationSettingsState,
                context = context,
                backendMapConfig = backendMapConfigState,
                isOnDuty = isOnDutyState,
                workbenchDutyClockId = workbenchDutyClockIdState,
                isListening = isListeningState,
                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlementState,
                incomingAssignedDispatch = incomingAssignedDispatchState,
                syncRepository = syncRepository,
                syncQueue = syncQueueState,
                assignedDispatchOrders = assignedDispatchOrdersState,
            )
        }
    }
}
