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
 * Create-order submit action, run as a plain (CreateOrderRequest) -> Unit. It holds every piece of
 * screen state it reads or writes, so callers only pass the request.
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
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState?>,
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
    private val workbenchDutyClockId: MutableState<Long>,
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
    // submit. Only the last one calls createOrder.
    override fun invoke(request: CreateOrderRequest) {
        // Ignores taps while an earlier submit is running. The flag is set inside the launched
        // coroutine and cleared when that submit ends.
        if (createOrderSubmitting.value) return
        // The membership check comes first. An expired account gets a notice and no backend call.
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
                tone = "暂不可开单",
            )
            return
        }
        // Without a usable template this tap creates nothing. It reloads session state and tells
        // the driver whether a second tap can work.
        if (
            !hasUsableCreateOrderPricingTemplate(
                templates = pricingTemplates.value,
                selectedTemplate = pricingTemplate.value,
            )
        ) {
            drawerScope.launch {
                // Any exception from loadSessionState goes to onFailure and becomes a notice. The
                // templates already held are left untouched.
                runCatching {
                    backendRepository.loadSessionState(
                        driverAccount = driverAccount.value,
                        backendOperationSettings = operationSettings.value,
                        defaultPricingTemplate = defaultPricingTemplate,
                    )
                }.onSuccess { snapshot ->
                    if (snapshot.resolvedBillingTemplates.isNotEmpty()) {
                        // An empty list from the backend keeps the current templates, so a partial
                        // snapshot never clears the list.
                        pricingTemplates.value = snapshot.resolvedBillingTemplates
                    }
                    // Null fields in the snapshot leave the current selection and settings as they
                    // are.
                    snapshot.selectedBillingTemplate?.let { pricingTemplate.value = it }
                    snapshot.driverOperationSettings?.let { operationSettings.value = it }
                    // A successful load clears the recorded failed-hydration key.
                    failedHydrationSessionKey.value = null

                    // Rechecked against the state just written, because the snapshot may still
                    // leave no usable template.
                    if (
                        pricingTemplates.value.isNotEmpty() &&
                        hasUsableCreateOrderPricingTemplate(
                            templates = pricingTemplates.value,
                            selectedTemplate = pricingTemplate.value,
                        )
                    ) {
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
                            tone = "已准备开单",
                        )
                    } else {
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
                            tone = "暂不可开单",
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
                        tone = "暂不可开单",
                    )
                }
            }
            return
        }
        // Real submit. The map config is resolved first because createOrder needs it.
        drawerScope.launch {
            createOrderSubmitting.value = true
            // A failure in either ensureBackendMapConfig or createOrder lands in onFailure.
            // Nothing below runs in that case.
            runCatching {
                val mapConfig = ensureBackendMapConfig(
                    context = context,
                    environment = environment,
                    backendMapConfig = backendMapConfig,
                )
                backendRepository.createOrder(
                    driverAccount = driverAccount.value,
                    request = request,
                    mapConfig = mapConfig,
                    pricingTemplate = pricingTemplate.value,
                )
            }.onSuccess { result ->
                promptSoundPlayer.onEvent(result.promptEvent)
                // The created order is queued locally before the screen changes. This runs for
                // every successful creation.
                localOrderSyncRepository.upsert(
                    account = driverAccount.value,
                    entryType = LocalOrderSyncEntryType.CREATED,
                    orderInfo = result.createdOrderInfo,
                    executionOrderNo = result.executionOrderNo,
                    reviewGroupId = result.reviewGroupId,
                )
                // Removes CreateOrder from the back stack, so Back from the active order does not
                // reopen the filled form. Single-top avoids stacking a second ActiveOrder.
                navController.navigate(DriverDestination.ActiveOrder.route) {
                    popUpTo(DriverDestination.CreateOrder.route) {
                        inclusive = true
                    }
                    launchSingleTop = true
                }
                // Set after navigate() returns.
                activeOrder.value = result.readyOrder
                // Only this exact dispatch-type string turns on duty. It also starts a new duty
                // clock id from the wall-clock milliseconds.
                if (result.dispatchType == "派网约") {
                    isOnDuty.value = true
                    workbenchDutyClockId.value = System.currentTimeMillis()
                }
                // Listening is switched on for every successful creation, whatever the dispatch
                // type.
                isListening.value = true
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
                    message = error.operatorReadableMessage("创建订单失败，请检查网络和后端状态。"),
                    tone = "创建订单失败",
                )
            }.also {
                // Runs after either branch, so a failed submit does not leave the button blocked.
                createOrderSubmitting.value = false
            }
        }
    }

}
