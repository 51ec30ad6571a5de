package com.welririx.driver.navigation

import android.content.Context
import android.util.Log
import com.welririx.driver.app.driverRecordingEnabledByPolicy
import com.welririx.driver.data.audio.DriverRecordingForegroundService
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.DriverRecordingStatus
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.location.DriverLocationForegroundService
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.RuntimeSyncRepairTaskType
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.backend.toSyncEvent
import com.welririx.driver.data.notification.DriverLocalNotifier
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.sessionKey
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toHelpCategoryUi
import com.welririx.driver.data.backend.toHelpQuestionUi
import com.welririx.driver.data.backend.toLearningResourceUi
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

// The helpers the ThwDriverApp pieces call unqualified. Each takes the state holders themselves,
// so what it writes is what every route reading the same holder shows next.

/**
 * Writes one diagnostic event: to the diagnostics log (shown on the diagnostics page) and, when an
 * order is known, to that order's lifecycle trace. The holders of the diagnostics page are
 * reloaded afterwards so an open page shows the new event.
 */
internal fun logDiagnostic(
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    level: DriverDiagnosticLevel,
    title: String,
    detail: String,
    orderNo: String? = null,
    order: ActiveServiceOrder? = activeOrder.value,
) {
    val route = currentDestination?.route
    val resolvedOrderNo = orderNo ?: order?.orderNo
    diagnosticsRepository.logEvent(
        level = level,
        title = title,
        detail = detail,
        route = route,
        orderNo = resolvedOrderNo,
    )
    orderLifecycleTraceRepository.recordDiagnosticEvent(
        level = level,
        title = title,
        detail = detail,
        route = route,
        orderNo = resolvedOrderNo,
        order = order,
        serviceAutoMeterState = serviceAutoMeterState.value,
    )
    diagnosticEvents.value = diagnosticsRepository.recentEvents()
    crashRecords.value = diagnosticsRepository.recentCrashes()
}

/**
 * Shows the flow feedback banner over the current page and keeps the same text in the
 * diagnostics log, so a notice the driver dismissed can still be found later.
 */
internal fun showFlowFeedback(
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    message: String,
    title: String = "操作提示",
) {
    flowFeedbackNotice.value = FlowFeedbackNotice(title = title, message = message)
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Warning,
        title = title,
        detail = message,
    )
}

/**
 * Takes over what the backend returned at sign-in or hydration: the account, its pricing
 * templates (the default template when it has none), the selected template and the operation
 * settings. The session key is marked hydrated so the same session is not loaded twice.
 */
internal fun applyBootstrapPayload(
    defaultPricingTemplate: BillingTemplate,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    payload: DriverBootstrapPayload,
) {
    val templates = payload.pricingTemplates.ifEmpty { listOf(defaultPricingTemplate) }
    // The backend's selection wins; without one the driver keeps the template in use when it is
    // still offered.
    val selected = templates.firstOrNull { it.id == payload.selectedPricingTemplateId }
        ?: templates.firstOrNull { it.id == pricingTemplate.value.id }
        ?: templates.first()
    driverAccount.value = payload.account
    pricingTemplates.value = templates
    pricingTemplate.value = selected
    operationSettings.value = payload.operationSettings
    hydratedSessionKey.value = payload.account.sessionKey()
    failedHydrationSessionKey.value = null
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "会话已同步",
        detail = "司机 ${payload.account.phoneNumber}，计费模板 ${templates.size} 个，当前模板 ${selected.name}。",
    )
}

/**
 * Opens a destination from the drawer or a page button. Order-taking pages need an approved
 * certification when [requireServiceAuth] is set, create-order needs the location permission
 * first, and a WeChat order still waiting to be created is shown instead of a new create form.
 * The page the driver came from is kept so the subpage's back arrow can return to it.
 */
internal fun navigateToDestination(
    currentDestination: NavDestination?,
    navController: NavHostController,
    driverAccountState: MutableState<DriverAccount>,
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    context: Context,
    serviceLocationPermissionGrantedState: MutableState<Boolean>,
    showCreateOrderLocationPermissionDialogState: MutableState<Boolean>,
    pricingTemplatesState: MutableState<List<BillingTemplate>>,
    pricingTemplateState: MutableState<BillingTemplate>,
    drawerReturnRouteState: MutableState<String?>,
    teamCreateOrderSubmissionModeState: MutableState<CreateOrderSubmissionMode>,
    teamCreateOrderDispatchTargetState: MutableState<CreateOrderTeamDispatchTarget?>,
    serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastResolvedLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    createOrderEntryLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    pendingWechatCreateSessionState: MutableState<PendingWechatCreateOrderSession?>,
    destinationRoute: DriverDestination,
    requireServiceAuth: Boolean = false,
) {
    val takesOrders = destinationRoute == DriverDestination.CreateOrder ||
        destinationRoute == DriverDestination.GrabHall
    if (requireServiceAuth && takesOrders &&
        driverAccountState.value.certificationProfile.status != CertificationStatus.Approved
    ) {
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNoticeState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterStateState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            title = "请先完成实名认证",
            message = "实名认证审核通过后才能接单和开单。",
        )
        return
    }
    var target = destinationRoute
    if (destinationRoute == DriverDestination.CreateOrder) {
        if (pendingWechatCreateSessionState.value != null) {
            // A WeChat order is still being created; a second form would start another one.
            target = DriverDestination.CreateOrderWechatPending
        } else {
            if (!serviceLocationPermissionGrantedState.value) {
                showCreateOrderLocationPermissionDialogState.value = true
                return
            }
            // A form opened from here is the driver's own order, not a team dispatch.
            teamCreateOrderSubmissionModeState.value = CreateOrderSubmissionMode.Direct
            teamCreateOrderDispatchTargetState.value = null
            createOrderEntryLocationSnapshotState.value = serviceLocationSnapshotState.value
                ?: lastResolvedLocationSnapshotState.value
                ?: lastSuccessfulLocationSnapshotState.value
        }
    }
    val fromRoute = currentDestination?.route
    if (fromRoute == target.route) return
    // A route with an argument is only its pattern here, no page to go back to.
    drawerReturnRouteState.value = fromRoute?.takeUnless { '{' in it }
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrderState,
        serviceAutoMeterState = serviceAutoMeterStateState,
        diagnosticEvents = diagnosticEventsState,
        crashRecords = crashRecordsState,
        level = DriverDiagnosticLevel.Info,
        title = "打开页面",
        detail = "${fromRoute ?: "-"} → ${target.route}",
    )
    navController.navigate(target.route) {
        // Every page opened this way sits directly above the workbench, so back always leads
        // home and the stack does not grow with each drawer tap.
        popUpTo(DriverDestination.Workbench.route)
        launchSingleTop = true
    }
}

/** Loads the help center's categories and every category's questions. */
internal suspend fun refreshHelpCenterFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    helpCategories: MutableState<List<HelpCategoryUi>>,
    helpQuestions: MutableState<List<HelpQuestionUi>>,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    val categories = backendRepository.fetchProblemCategories(account)
    val questionsByCategory = categories.associate { category ->
        category.id to backendRepository.fetchProblems(account, category.id)
    }
    helpCategories.value = categories.map { category ->
        category.toHelpCategoryUi(questionCount = questionsByCategory[category.id].orEmpty().size)
    }
    helpQuestions.value = questionsByCategory.values.flatten().map { it.toHelpQuestionUi() }
}

/** Loads the learning center's resources of every type. */
internal suspend fun refreshLearningCenterFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    learningResources: MutableState<List<LearningResourceUi>>,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    // Type 0 asks the backend for all resource types at once.
    learningResources.value = backendRepository
        .fetchLearningResources(account = account, type = 0)
        .map { it.toLearningResourceUi() }
}

/**
 * Clocks the driver in before anything that needs the driver on duty (listening, a new order, an
 * accepted order). Already on duty, or without an authenticated backend, the local state is
 * enough. A refused clock-in shows [actionLabel] with the backend's reason ([detailFallback] when
 * it gives none); with [autoRecover] a refusal only because the certification is still in review
 * keeps the driver on duty locally, as the review does not stop the work day.
 */
internal suspend fun ensureOnDuty(
    environment: AppEnvironment,
    isOnDutyState: MutableState<Boolean>,
    workbenchDutyClockIdState: MutableState<Long?>,
    driverAccountState: MutableState<DriverAccount>,
    backendRepository: LegacyDriverBackendRepository,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    actionLabel: String,
    detailFallback: String,
    autoRecover: Boolean,
): Boolean {
    if (isOnDutyState.value) return true
    val account = driverAccountState.value
    if (!canUseAuthenticatedBackend(environment, account)) {
        isOnDutyState.value = true
        return true
    }
    return try {
        val clock = backendRepository.clockIn(account)
        workbenchDutyClockIdState.value = clock?.clockId
        isOnDutyState.value = true
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterStateState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            level = DriverDiagnosticLevel.Info,
            title = "上班打卡",
            detail = "打卡编号 ${clock?.clockId ?: "-"}，${clock?.startedAtLabel.orEmpty()}",
        )
        true
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        val reason = error.message.orEmpty()
        if (autoRecover && reason.contains("审核")) {
            isOnDutyState.value = true
            return true
        }
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNoticeState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterStateState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            title = actionLabel,
            message = reason.ifBlank { detailFallback },
        )
        false
    }
}

/**
 * The map keys orders are created with: the ones already loaded, else the ones stored for this
 * backend, else the backend's current ones (stored for the next start). When none can be had the
 * keys are empty, and the backend fills them on the order.
 */
internal suspend fun ensureBackendMapConfig(
    context: Context,
    environment: AppEnvironment,
    backendMapConfigState: MutableState<DriverBackendMapConfig?>,
): DriverBackendMapConfig {
    backendMapConfigState.value?.let { return it }
    val cached = AppSessionStorage.restoreCachedBackendMapConfig(context, environment.apiBaseUrl)
    val config = cached ?: runCatching {
        LegacyDriverBackendRepository(environment).fetchAndroidMapConfig()
    }.getOrNull()?.also { fetched ->
        AppSessionStorage.persistCachedBackendMapConfig(context, environment.apiBaseUrl, fetched)
    }
    backendMapConfigState.value = config
    return config ?: DriverBackendMapConfig(appKey = "", sid = "", webKey = "")
}

/**
 * Keeps the driver's position coming while the driver is listening or serving an order: the
 * location foreground service (so the position keeps coming with the app in the background) and
 * the tracker whose fixes [onSnapshotChanged] receives.
 */
internal fun startLocationKeepAlive(
    locationTracker: DriverLocationTracker,
    context: Context,
    reason: String,
    orderNo: String = "",
    onSnapshotChanged: (DriverLocationSnapshot) -> Unit,
) {
    Log.d("DriverLocationKeepAlive", "start reason=$reason order=$orderNo")
    DriverLocationForegroundService.startService(context, orderNo)
    locationTracker.start(onSnapshotChanged = onSnapshotChanged)
}

/** Ends what [startLocationKeepAlive] started, once neither listening nor an order needs it. */
internal fun stopLocationKeepAlive(
    locationTracker: DriverLocationTracker,
    context: Context,
    reason: String,
) {
    Log.d("DriverLocationKeepAlive", "stop reason=$reason")
    locationTracker.stop()
    DriverLocationForegroundService.stopService(context)
}

/**
 * The service of an order with recording on starts only once its recording runs. Without the
 * microphone permission the driver is told so and the service does not start; an order with
 * recording off (by its own switch or by policy) starts at once. The recording service is then
 * asked to start and waited for briefly, since it reports through the stored recording state.
 */
internal suspend fun ensureRecordingStartedBeforeService(
    context: Context,
    storage: SharedPreferencesRecordingSessionStorage,
    recordingState: MutableState<DriverRecordingState>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    recordingPermissionGranted: MutableState<Boolean>,
    activeOrderOverride: ActiveServiceOrder? = null,
): Boolean {
    val order = activeOrderOverride ?: activeOrder.value ?: return false
    if (!order.recordingEnabled || !driverRecordingEnabledByPolicy()) return true
    if (!recordingPermissionGranted.value) {
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = "服务录音需要麦克风权限，请允许后再开始服务。",
            title = "无法开始录音",
        )
        return false
    }
    DriverRecordingForegroundService.startService(context, order.orderNo)
    repeat(RecordingStartWaitAttempts) {
        val stored = storage.restore()
        if (stored.orderNo == order.orderNo && stored.status == DriverRecordingStatus.Recording) {
            recordingState.value = stored
            return true
        }
        delay(RecordingStartWaitStepMillis)
    }
    showFlowFeedback(
        flowFeedbackNotice = flowFeedbackNotice,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        message = "录音未能启动，请检查麦克风是否被其他应用占用后重试。",
        title = "无法开始录音",
    )
    return false
}

/** Up to 3 s (15 × 200 ms) for the recording service to report that it records. */
private const val RecordingStartWaitAttempts = 15
private const val RecordingStartWaitStepMillis = 200L

/**
 * One change to the order in service: the order is transformed, stamped and stored, and a runtime
 * snapshot event goes to the sync queue with the marker message the action gives, so the queue
 * shows why the order changed. A meter state given with it is taken over as well.
 */
internal fun updateActiveOrder(
    activeOrderState: MutableState<ActiveServiceOrder?>,
    syncRepository: DriverOrderSyncRepository,
    syncQueueState: MutableState<SyncQueueSnapshot>,
    autoMeter: ServiceAutoMeterState?,
    transform: (ActiveServiceOrder) -> ActiveServiceOrder,
    markerMessage: (ActiveServiceOrder) -> String,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>? = null,
) {
    val current = activeOrderState.value ?: return
    val updated = transform(current)
    activeOrderState.value = updated
    if (autoMeter != null) serviceAutoMeterState?.value = autoMeter
    syncQueueState.value = syncRepository.enqueue(
        event = updated.toSyncEvent(
            type = ServiceSyncEventType.RuntimeSnapshot,
            payloadSummary = markerMessage(updated),
        ),
        networkCondition = updated.networkCondition,
    )
}

/**
 * Sends the order's new status to the backend. When the call fails, the status goes to the
 * runtime repair queue to be sent again later, and the driver is told through a notification
 * that updates are waiting.
 */
internal suspend fun submitOrderStatusWithRecovery(
    activeOrder: ActiveServiceOrder,
    nextRuntimeStatus: Long,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    driverAccountState: MutableState<DriverAccount>,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    occurredAtEpochMillis: Long? = null,
    gaodeTerminalId: String? = activeOrder.gaodeTerminalId,
    gaodeTrackId: String? = activeOrder.gaodeTrackId,
) {
    val backendOrderId = activeOrder.backendOrderId ?: return
    val account = driverAccountState.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    runCatching {
        backendRepository.updateOrderStatus(
            account = account,
            orderId = backendOrderId,
            orderStatus = nextRuntimeStatus,
            startedAtEpochMillis = occurredAtEpochMillis,
            gaodeTerminalId = gaodeTerminalId,
            gaodeTrackId = gaodeTrackId,
        )
    }.onFailure { error ->
        val driverId = account.driverId ?: return
        runtimeSyncRepairTasksState.value = runtimeSyncRepairRepository.upsert(
            RuntimeSyncRepairTask(
                id = "status_${activeOrder.orderNo}_$nextRuntimeStatus",
                driverId = driverId,
                orderNo = activeOrder.orderNo,
                backendOrderId = backendOrderId,
                type = RuntimeSyncRepairTaskType.UpdateOrderStatus,
                orderStatus = nextRuntimeStatus,
                startedAtEpochMillis = occurredAtEpochMillis,
                gaodeTerminalId = gaodeTerminalId,
                gaodeTrackId = gaodeTrackId,
                attemptCount = 1,
                lastErrorMessage = error.message,
            ),
        )
        localNotifier.showRepairBacklog(
            key = "runtime_status",
            title = "订单状态待补传",
            content = "订单 ${activeOrder.orderNo} 的状态暂未回传，网络恢复后会继续补传。",
        )
    }
}

/** How old a fix may be and still anchor the start of the service track. */
private const val ServiceStartAnchorMaxAgeMillis = 120_000L

/**
 * A fix fit to be the service track's first point: good enough for metering, with a coordinate,
 * and taken shortly before the service started. Otherwise null, and the first valid fix after
 * the start becomes the anchor.
 */
internal fun freshServiceStartAnchor(
    snapshot: DriverLocationSnapshot,
    serviceStartedAtEpochMillis: Long,
): DriverLocationSnapshot? {
    val updatedAt = snapshot.updatedAtEpochMillis ?: return null
    if (!snapshot.isMeteringEligible || snapshot.coordinate == null) return null
    return snapshot.takeIf { serviceStartedAtEpochMillis - updatedAt <= ServiceStartAnchorMaxAgeMillis }
}

/**
 * Keys the route track filter to the order being served: when the order changes (or one is forced,
 * as at the service start before the order has moved on), the filter's baseline is taken again
 * from the meter state, so fixes of an earlier order never count for this one. With directSample
 * the meter's own last sample is the baseline; without it the baseline is cleared.
 */
internal fun syncServiceRouteTrackFilter(
    routeTrackFilter: DriverRouteTrackFilter,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    serviceRouteTrackFilterOrderNo: MutableState<String?>,
    forceOrderNo: String? = null,
    autoMeterOverride: ServiceAutoMeterState? = null,
    directSample: Boolean = false,
) {
    val orderNo = forceOrderNo ?: activeOrder.value?.orderNo
    if (forceOrderNo == null && orderNo == serviceRouteTrackFilterOrderNo.value) return
    routeTrackFilter.reset(seedState = if (directSample) autoMeterOverride ?: serviceAutoMeterState.value else null)
    serviceRouteTrackFilterOrderNo.value = orderNo
}
