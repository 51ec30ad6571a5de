/*
 * Handles a create-order request by running three checks in order: it drops the tap while a submit
 * is running, blocks an account that may not create report orders, and resyncs the session when no
 * usable pricing template exists. Only when all three pass does it launch the create-order flow.
 * The class keeps no state of its own. Every constructor value is shared Compose state, a
 * repository or a fixed value, and the state objects are read and written in place, so the rest of
 * the screen sees each change. Backend work runs in coroutines on drawerScope, so invoke returns
 * at once.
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
import com.welririx.driver.app.canCreateReportOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * currentDestination and archivedSettlementSnapshotsByOrderNo are plain values rather than
 * MutableState, so they stay as they were when this handler was built. Every other input is read
 * through .value at the moment it is needed. A handler built before a destination change keeps
 * passing the older destination to showFlowFeedback and createOrderFlow.
 */
internal class CreateOrderSubmitHandler(
    private val drawerScope: CoroutineScope,
    private val createOrderSubmitting: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val defaultPricingTemplate: BillingTemplate,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val environment: AppEnvironment,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val navController: NavHostController,
    private val isListening: MutableState<Boolean>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val localNotifier: DriverLocalNotifier,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>
) : (CreateOrderRequest) -> Unit {
    // Three outcomes: a blocked notice, a template resync with no order created, or the real
    // submit. Only the last one creates an order.
    override fun invoke(request: CreateOrderRequest) {
        // Ignores taps while an earlier submit is running. The flag is set before the submit is
        // launched and cleared when that submit ends.
        if (createOrderSubmitting.value) return
        // Checked before the template check, so a blocked account gets its notice with no backend
        // call. createOrderSubmitting is never set on this path, so the next tap runs every check
        // again.
        if (!driverAccount.value.canCreateReportOrder()) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "普通会员已过期，请续费后再创建订单。",
                title = "暂不可开单",
            )
            // Ends the tap with no order and no resync.
            return
        }
        // Judged from both the template list and the selected template. When this check fails, the
        // tap never becomes a submit: the session is resynced and a notice reports the outcome, so
        // the driver has to tap again once templates are ready.
        if (
            !hasUsableCreateOrderPricingTemplate(
                pricingTemplates = pricingTemplates.value,
                currentPricingTemplate = pricingTemplate.value,
            )
        ) {
            // The resync leaves createOrderSubmitting alone, so the guard at the top of invoke
            // covers only the real submit, and repeated taps here each launch their own resync.
            drawerScope.launch {
                // runCatching routes any exception thrown by hydrateSession into onFailure. That
                // branch shows a notice built from the error with a fixed fallback text and leaves
                // templates and settings as they were.
                runCatching {
                    // driverAccount and operationSettings are read when the coroutine runs, not at
                    // tap time. The fallback list holds only defaultPricingTemplate.
                    backendRepository.hydrateSession(
                        account = driverAccount.value,
                        fallbackOperationSettings = operationSettings.value,
                        fallbackTemplates = listOf(defaultPricingTemplate),
                    )
                }.onSuccess { snapshot ->
                    if (snapshot.pricingTemplates.isNotEmpty()) {
                        // An empty list from the backend never wipes the local one. Example: two
                        // local templates and a snapshot with none leave both in place, and the
                        // recheck below then runs against those two.
                        pricingTemplates.value = snapshot.pricingTemplates
                    }
                    // Looks up the selected id in the snapshot list, not in
                    // pricingTemplates.value. If no snapshot template has that id, including when
                    // the snapshot list is empty, the current selection is kept, so a kept local
                    // list can pair with the old selection.
                    snapshot.pricingTemplates.firstOrNull { it.id == snapshot.selectedPricingTemplateId }?.let { pricingTemplate.value = it }
                    // Always overwritten with the snapshot settings, unlike the two template
                    // values above.
                    snapshot.operationSettings.let { operationSettings.value = it }
                    // Cleared on every successful resync, whether or not the templates turn out
                    // usable.
                    failedHydrationSessionKey.value = null

                    // Rechecks with the values just written. The extra isNotEmpty guard means an
                    // empty list counts as not ready whatever hasUsableCreateOrderPricingTemplate
                    // says. Neither branch submits the request this call was given.
                    if (
                        pricingTemplates.value.isNotEmpty() &&
                        hasUsableCreateOrderPricingTemplate(
                            pricingTemplates = pricingTemplates.value,
                            currentPricingTemplate = pricingTemplate.value,
                        )
                    ) {
                        // The name shown is the selection after the update, which may still be the
                        // old template when the id lookup found nothing.
                        showFlowFeedback(
                            flowFeedbackNotice = flowFeedbackNotice,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            message = "${pricingTemplate.value.name} 已同步，可立即创建订单。",
                            title = "已准备开单",
                        )
                    } else {
                        // Reached when the list is empty or the selected template is still not
                        // usable after the update.
                        showFlowFeedback(
                            flowFeedbackNotice = flowFeedbackNotice,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            message = "计费模板仍未准备好，暂时不能创建订单。",
                            title = "暂不可开单",
                        )
                    }
                }.onFailure { error ->
                    showFlowFeedback(
                        flowFeedbackNotice = flowFeedbackNotice,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        message = error.operatorReadableMessage("计费模板同步失败，请稍后重试。"),
                        title = "暂不可开单",
                    )
                }
            }
            // No order is created, and the request is dropped.
            return
        }
        // Real submit, through the create-order flow: it resolves the map config, creates the
        // order, makes it the active order and opens the Service page. It sets and clears
        // createOrderSubmitting itself and shows its own failure notice, so a failed submit does
        // not leave the button blocked. Set here as well, so a second tap before the launched
        // coroutine starts is dropped.
        createOrderSubmitting.value = true
        // The submit runs in a coroutine, so invoke returns before the order exists. Its result
        // arrives only through the shared state and navigation that createOrderFlow updates.
        // drawerScope itself is also passed in.
        drawerScope.launch {
            // The MutableState arguments are the same objects the UI reads. Whatever
            // createOrderFlow writes into them, such as the active order or the submitting flag,
            // is seen without further wiring.
            createOrderFlow(
                environment = environment,
                backendRepository = backendRepository,
                request = request,
                promptSoundPlayer = promptSoundPlayer,
                localOrderSyncRepository = localOrderSyncRepository,
                navController = navController,
                drawerScope = drawerScope,
                createOrderSubmitting = createOrderSubmitting,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
                isListening = isListening,
                isOnDuty = isOnDuty,
                workbenchDutyClockId = workbenchDutyClockId,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                flowFeedbackNotice = flowFeedbackNotice,
                context = context,
                backendMapConfig = backendMapConfig,
                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                syncRepository = syncRepository,
                syncQueue = syncQueue,
                localNotifier = localNotifier,
                localOrderSyncTasks = localOrderSyncTasks,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                archivedSettlementSnapshots = archivedSettlementSnapshots,
                settlementRepairTasks = settlementRepairTasks,
                archivedOrders = archivedOrders,
                journeyProofs = journeyProofs,
                recentlySettledOrderNo = recentlySettledOrderNo,
                shouldAutoResumeService = shouldAutoResumeService,
                loggedRestoredOrderNo = loggedRestoredOrderNo,
            )
        }
    }

}
