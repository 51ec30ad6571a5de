/*
 * Accepts one grab-hall order and moves the driver app into service mode. run() stops with a
 * feedback notice while a WeChat create-order session is pending. Otherwise it reads the current
 * account, templates and settings and builds two port objects. It then hands them to
 * acceptDriverGrabHallOrderFlow. Only a non-null accepted order leads on to the remaining steps:
 * storing it as active, updating the duty and listening flags, logging, queueing a sync event, a
 * best-effort backend refresh and navigation to the service route. All shared state lives in the
 * passed-in MutableState holders, so each write here is visible to any composable reading the same
 * holders.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Each instance is bound to a single grab-hall order and is meant to be run once. The plain Map
 * and NavDestination are captured at construction, while the MutableState holders are read and
 * written live.
 */
internal class AcceptGrabOrderAndOpenService(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val order: GrabOrderCandidate,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val navController: NavHostController,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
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
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val hallOrders: MutableState<List<GrabOrderCandidate>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>
) {
    // Suspends while the accept flow and the backend refresh run. It returns without changing the
    // active order when the accept flow yields null.
    suspend fun run() {
        // A pending WeChat-created order blocks accepting another one.
        if (pendingWechatCreateSession.value != null) {
            // Only the notice, and whatever showFlowFeedback records through the diagnostics
            // arguments, is produced on this path. No accept request is made.
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "当前有一笔微信开单正在等待支付确认，暂时不能再接新单。",
                title = "微信开单待确认"
            )
            // Nothing below runs, so the active order, the duty and listening flags and the
            // navigation stay as they were.
            return
        }
        // These four values are snapshots taken before the suspending accept call. Changes to the
        // holders during that call are not seen by the flow.
        val account = driverAccount.value
        val orderTypes = pricingTemplates.value
        val currentTemplate = pricingTemplate.value
        val settings = operationSettings.value
        // Wraps the live backendMapConfig holder rather than a snapshot, so the flow sees whatever
        // map config the holder has when it asks.
        val remoteMapPort = WechatSessionMapConfig(context, environment, backendMapConfig)
        // Receives the duty holders and the backend repository, so the accept flow can act on duty
        // state through this object. The variable name is used as it stands.
        val trafficSignalPort = AcceptedOrderEnsureOnDuty(
            environment = environment,
            isOnDuty = isOnDuty,
            workbenchDutyClockId = workbenchDutyClockId,
            driverAccount = driverAccount,
            backendRepository = backendRepository,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            flowFeedbackNotice = flowFeedbackNotice
        )
        // The elvis return means a null result ends run() with no active order set, no sound, no
        // sync event and no navigation.
        val acceptedOrder = acceptDriverGrabHallOrderFlow(
            environment,
            backendRepository,
            account,
            order,
            orderTypes,
            currentTemplate,
            settings,
            remoteMapPort,
            trafficSignalPort
        ) ?: return

        // Set before the logging and the refresh calls below, because both receive the activeOrder
        // holder and so see the accepted order.
        activeOrder.value = acceptedOrder
        // Runs while isListening still has its value from before acceptance. It therefore captures
        // whether listening was on before the flag is cleared a few steps later.
        captureListeningResumeAfterSettlement(
            isListening,
            driverAccount,
            shouldAutoResumeListeningAfterSettlement
        )
        // Reads operationSettings again instead of using the settings snapshot, so the sound
        // follows the settings current at this moment.
        promptSoundPlayer.play(
            DriverPromptSound.OrderCreated,
            operationSettings.value
        )
        // Accepting an order puts the driver on duty and stops hall listening in the same step.
        isOnDuty.value = true
        isListening.value = false
        logDiagnostic(
            currentDestination,
            diagnosticsRepository,
            orderLifecycleTraceRepository,
            activeOrder,
            serviceAutoMeterState,
            diagnosticEvents,
            crashRecords,
            DriverDiagnosticLevel.Info,
            "抢单成功",
            "已从抢单大厅接入订单服务流程。",
            orderNo = acceptedOrder.orderNo,
            order = acceptedOrder
        )
        // Queues an OrderAccepted event for the accepted order and updates the syncQueue holder.
        // Its success does not affect the navigation below.
        enqueueSyncEvent(
            syncRepository,
            syncQueue,
            acceptedOrder,
            ServiceSyncEventType.OrderAccepted,
            "司机端从抢单大厅接单"
        )
        // Refresh failures are ignored; the service screen opens regardless.
        runCatching {
            // Both refreshes share one runCatching. If this first call throws, the grab-hall
            // refresh is skipped as well.
            refreshOrdersFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                driverAccount = driverAccount,
                archivedSettlementSnapshots = archivedSettlementSnapshots,
                settlementRepairTasks = settlementRepairTasks,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                archivedOrders = archivedOrders,
                journeyProofs = journeyProofs,
                recentlySettledOrderNo = recentlySettledOrderNo,
                shouldAutoResumeService = shouldAutoResumeService,
                loggedRestoredOrderNo = loggedRestoredOrderNo,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords
            )
            // Reloads the hall list, which can take the now-accepted order out of hallOrders.
            refreshGrabHallFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                hallOrders = hallOrders,
                serviceLocationSnapshot = serviceLocationSnapshot
            )
        }
        // launchSingleTop stops a second Service entry from being stacked when the service screen
        // is already on top.
        navController.navigate(DriverDestination.Service.route) { launchSingleTop = true }
    }
}
