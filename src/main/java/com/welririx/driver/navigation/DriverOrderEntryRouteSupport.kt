/*
 * Connects the driver navigation routes to the create-order, WeChat-pending and grab-hall screens,
 * and runs the suspend flows that create orders and dispatches and that accept or refuse hall and
 * assigned orders. The create flows follow one sequence: check the account permission, resolve a
 * pricing template and reject a pending one, resolve the map config, clock in when the account
 * needs it, stop listening, then either build a local order or call the backend repository. A
 * WeChat order is created in two stages. First a pending session is built that holds the request,
 * template and map config, and later it is turned into an active order from the confirmed backend
 * order. Accepting an assigned dispatch reuses the grab-hall accept flow after converting the
 * candidate.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.PendingWechatCreateSessionSnapshot
import com.welririx.driver.app.canCreateReportOrder
import com.welririx.driver.app.canReportOrdersAsNormalMember
import com.welririx.driver.app.isPendingBillingTemplate
import com.welririx.driver.app.toActiveServiceOrder
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendCreateOrderPayload
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toActiveServiceOrder
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.feature.createorder.CreateDispatchOrderRequest
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.feature.createorder.CreateOrderScreen
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.feature.createorder.CreateOrderWechatPendingScreen
import com.welririx.driver.feature.dispatch.GrabOrderDetailScreen
import com.welririx.driver.feature.grabhall.GrabHallScreen
import com.welririx.driver.feature.pricing.PricingEstimatorAppliedResult
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CancellationException

// Fills a blank address label from the last snapshot that had a resolved address.
private fun mergeResolvedAddressFrom(
    snapshot: DriverLocationSnapshot,
    lastSnapshot: DriverLocationSnapshot?,
): DriverLocationSnapshot {
    // With no earlier snapshot, or one without a resolved address, there is nothing to borrow, so
    // the fresh snapshot is returned unchanged.
    val resolvedAddress = lastSnapshot?.takeIf { it.hasResolvedAddress } ?: return snapshot
    // A fresh snapshot that already has its own label keeps every field; only a blank label
    // triggers the merge.
    if (snapshot.addressLabel.isNotBlank()) return snapshot
    // Each of city, district and label is taken from the older snapshot unless that field is blank
    // there, and every other field stays as the fresh snapshot has it. For example, an old city
    // "A" replaces a fresh city "B", while a blank old district keeps the fresh one.
    return snapshot.copy(
        cityName = resolvedAddress.cityName.ifBlank { snapshot.cityName },
        districtName = resolvedAddress.districtName.ifBlank { snapshot.districtName },
        addressLabel = resolvedAddress.addressLabel.ifBlank { snapshot.addressLabel },
    )
}

/**
 * Chooses the location for the create-order screen. A successful fix is used with any missing
 * address merged in. A failed fix falls back to the last successful snapshot, except when the
 * status is PermissionMissing, so the screen receives that status instead of an older position.
 * When there is no earlier snapshot, the failed one is returned as is.
 */
internal fun resolveCreateOrderLocationSnapshot(
    serviceLocationSnapshot: DriverLocationSnapshot,
    lastSuccessfulLocationSnapshot: DriverLocationSnapshot?,
): DriverLocationSnapshot =
    when {
        serviceLocationSnapshot.isSuccessful -> mergeResolvedAddressFrom(serviceLocationSnapshot, lastSuccessfulLocationSnapshot)
        serviceLocationSnapshot.status != DriverLocationStatus.PermissionMissing &&
            lastSuccessfulLocationSnapshot != null -> lastSuccessfulLocationSnapshot
        else -> serviceLocationSnapshot
    }

@Composable
internal fun DriverCreateOrderRouteContent(
    account: DriverAccount,
    pricingTemplate: BillingTemplate,
    pricingTemplates: List<BillingTemplate>,
    operationSettings: DriverOperationSettings,
    locationSnapshot: DriverLocationSnapshot,
    recordingPermissionGranted: Boolean,
    teamId: Long?,
    teamName: String?,
    initialSubmissionMode: CreateOrderSubmissionMode? = null,
    teamDispatchTarget: CreateOrderTeamDispatchTarget? = null,
    dispatchNearbyDrivers: List<CreateOrderDispatchDriverOption>,
    dispatchDriversLoading: Boolean,
    submitting: Boolean,
    onLocationPermissionChanged: (Boolean) -> Unit,
    onBack: () -> Unit,
    onRequestDispatchDrivers: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    estimatorAppliedResult: PricingEstimatorAppliedResult?,
    onConsumeEstimatorAppliedResult: () -> Unit,
    onPersistDetectedCity: (String) -> Unit,
    onCreateOrder: (CreateOrderRequest) -> Unit,
    onCreateWechatOrder: (CreateOrderRequest) -> Unit,
    onCreateDispatch: (CreateDispatchOrderRequest) -> Unit,
) {
    // Arguments are passed by position, so swapping two parameters of the same type in either
    // signature would still compile but hand the screen the wrong values.
    CreateOrderScreen(
        account,
        pricingTemplate,
        pricingTemplates,
        operationSettings,
        locationSnapshot,
        recordingPermissionGranted,
        teamId,
        teamName,
        initialSubmissionMode,
        teamDispatchTarget,
        dispatchNearbyDrivers,
        dispatchDriversLoading,
        submitting,
        onLocationPermissionChanged,
        onBack,
        onRequestDispatchDrivers,
        onNavigateTeamCenter,
        estimatorAppliedResult,
        onConsumeEstimatorAppliedResult,
        onPersistDetectedCity,
        onCreateOrder,
        onCreateWechatOrder,
        onCreateDispatch,
    )
}

/**
 * Passes the pending WeChat session and its polling and cancel state straight to the pending
 * screen, with no logic of its own.
 */
@Composable
internal fun DriverCreateOrderWechatPendingRouteContent(
    session: PendingWechatCreateOrderSession,
    polling: Boolean,
    lastCheckedLabel: String?,
    feedbackMessage: String?,
    cancelling: Boolean,
    onCancelOrder: () -> Unit,
    onBack: () -> Unit,
) {
    CreateOrderWechatPendingScreen(
        session,
        polling,
        lastCheckedLabel,
        feedbackMessage,
        cancelling,
        onCancelOrder,
        onBack,
    )
}

/**
 * Hands the hall order list and the active-order flag to the grab-hall screen unchanged.
 */
@Composable
internal fun DriverGrabHallRouteContent(
    account: DriverAccount,
    orders: List<GrabOrderCandidate>,
    hasActiveOrder: Boolean,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenDetail: (GrabOrderCandidate) -> Unit,
    onAcceptOrder: (GrabOrderCandidate) -> Unit,
) {
    GrabHallScreen(
        account,
        orders,
        hasActiveOrder,
        onBack,
        onRefresh,
        onOpenDetail,
        onAcceptOrder,
    )
}

/**
 * The order may be null, and the detail screen receives it as is.
 */
@Composable
internal fun DriverGrabHallDetailRouteContent(
    order: GrabOrderCandidate?,
    acceptEnabled: Boolean,
    onRefresh: () -> Unit,
    onAcceptOrder: (GrabOrderCandidate) -> Unit,
) {
    GrabOrderDetailScreen(
        order,
        acceptEnabled,
        onRefresh,
        onAcceptOrder,
    )
}

/**
 * Returns null when the account lacks permission or clock-in fails, and throws when only a pending
 * billing template is available. Otherwise it returns an active order, built from the backend's
 * created order when the authenticated backend is usable and from the request alone when it is
 * not. Repository and map-config failures propagate to the caller.
 */
internal suspend fun submitDriverCreateOrderFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    request: CreateOrderRequest,
    pricingTemplates: List<BillingTemplate>,
    fallbackTemplate: BillingTemplate,
    operationSettings: DriverOperationSettings,
    isListening: Boolean,
    ensureOnDuty: suspend (
        failureTitle: String,
        failureMessage: String,
        allowReviewFallback: Boolean,
    ) -> Boolean,
    resolveMapConfig: suspend () -> DriverBackendMapConfig,
    stopListening: suspend () -> Unit,
): ActiveServiceOrder? {
    // Null here means no order was made, without any error message, unlike the template check
    // below.
    if (!account.canCreateReportOrder()) return null
    val resolvedPricingTemplate = resolveCreateOrderPricingTemplate(
        request,
        pricingTemplates,
        fallbackTemplate,
    )
    // A pending template cannot price an order, so this is raised as an error carrying the
    // user-facing message instead of returning null.
    if (resolvedPricingTemplate.isPendingBillingTemplate()) {
        throw IllegalStateException("当前账号没有可用的计费模板，请先在计费设置中完善并保存模板。")
    }
    // Resolved before clock-in and on the local path too, because the local order builder also
    // takes the map config; a failure here stops the flow before any clock-in.
    val backendMapConfig = resolveMapConfig()
    // Only accounts that cannot report as normal members must clock in first, and review fallback
    // is allowed for this flow.
    if (!account.canReportOrdersAsNormalMember()) {
        val ready = ensureOnDuty(
            "创建订单前打卡失败",
            "上班状态已开启，可继续当前订单流程。",
            true,
        )
        if (!ready) return null
    }
    // Listening is stopped only when the order goes to the backend; the local path below leaves it
    // running.
    if (isListening && canUseAuthenticatedBackend(environment, account)) {
        // A failure to stop listening does not block order creation.
        runCatching { stopListening() }
    }
    // Local path: the active order is built with no backend order, so it carries only request and
    // template data.
    if (!canUseAuthenticatedBackend(environment, account)) {
        return buildActiveOrderFromCreateRequest(
            request = request,
            backendOrder = null,
            template = resolvedPricingTemplate,
            backendMapConfig = backendMapConfig,
            operationSettings = operationSettings,
        )
    }
    // Distance falls back from planned to travelled kilometres, and duration from planned to
    // service minutes. The weather surcharge is sent as a fraction, so 20 percent becomes 0.2, and
    // 0.0 is sent when it is not applied.
    val backendOrder = backendRepository.createDriverOrder(
        account = account,
        payload = DriverBackendCreateOrderPayload(
            request.orderNo,
            request.customerPhone,
            request.pickup,
            request.destination,
            request.cityName,
            request.startedAtLabel,
            request.plannedDistanceKm ?: request.traveledDistanceKm,
            request.plannedDurationMinutes ?: request.serviceDurationMinutes,
            request.estimatedAmountYuan,
            request.startCoordinate,
            request.destinationCoordinate,
            resolvedPricingTemplate.id,
            if (request.applyWeatherSurcharge) request.weatherSurchargePercent / 100.0 else 0.0,
            request.msgSendStart,
            request.msgSendEnd,
        ),
        mapConfig = backendMapConfig,
    )
    // The backend order is combined with the original request, so request fields remain available
    // alongside what the backend returned.
    return buildActiveOrderFromCreateRequest(
        request = request,
        backendOrder = backendOrder,
        template = resolvedPricingTemplate,
        backendMapConfig = backendMapConfig,
        operationSettings = operationSettings,
    )
}

/**
 * Same guards as the normal create flow, but it returns a pending session that holds the QR
 * content instead of an active order. The session becomes an order only through
 * toActiveServiceOrder once the backend confirms it.
 */
internal suspend fun submitDriverWechatCreateOrderFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    request: CreateOrderRequest,
    pricingTemplates: List<BillingTemplate>,
    fallbackTemplate: BillingTemplate,
    isListening: Boolean,
    ensureOnDuty: suspend (
        failureTitle: String,
        failureMessage: String,
        allowReviewFallback: Boolean,
    ) -> Boolean,
    resolveMapConfig: suspend () -> DriverBackendMapConfig,
    stopListening: suspend () -> Unit,
): PendingWechatCreateOrderSession? {
    if (!account.canCreateReportOrder()) return null
    // A QR code can only come from the backend, so unlike the normal flow there is no local
    // fallback and the flow returns null.
    if (!canUseAuthenticatedBackend(environment, account)) return null
    val pricingTemplate = resolveCreateOrderPricingTemplate(
        request,
        pricingTemplates,
        fallbackTemplate,
    )
    if (pricingTemplate.isPendingBillingTemplate()) {
        throw IllegalStateException("当前账号没有可用的计费模板，请先在计费设置中完善并保存模板。")
    }
    val backendMapConfig = resolveMapConfig()
    if (!account.canReportOrdersAsNormalMember()) {
        val ready = ensureOnDuty(
            "微信开单前打卡失败",
            "上班打卡失败，暂时无法生成微信二维码。",
            true,
        )
        if (!ready) return null
    }
    // The backend check above has already passed, so only the listening flag decides whether to
    // stop.
    if (isListening) {
        // A failure to stop listening does not block order creation.
        runCatching { stopListening() }
    }
    // The payload is built exactly as in the normal create flow; a repository failure propagates
    // to the caller.
    val wechatSession = backendRepository.createDriverWechatOrder(
        account = account,
        payload = DriverBackendCreateOrderPayload(
            request.orderNo,
            request.customerPhone,
            request.pickup,
            request.destination,
            request.cityName,
            request.startedAtLabel,
            request.plannedDistanceKm ?: request.traveledDistanceKm,
            request.plannedDurationMinutes ?: request.serviceDurationMinutes,
            request.estimatedAmountYuan,
            request.startCoordinate,
            request.destinationCoordinate,
            pricingTemplate.id,
            if (request.applyWeatherSurcharge) {
                request.weatherSurchargePercent / 100.0
            } else {
                0.0
            },
            request.msgSendStart,
            request.msgSendEnd,
        ),
        mapConfig = backendMapConfig,
    )
    // When the backend returns a blank order number, the locally generated one from the request is
    // kept.
    return PendingWechatCreateOrderSession(
        request = request,
        backendOrderId = wechatSession.order.orderId,
        orderNo = wechatSession.order.orderNo.ifBlank { request.orderNo },
        qrCodeContent = wechatSession.qrCodeContent,
        pricingTemplate = pricingTemplate,
        backendMapConfig = backendMapConfig,
    )
}

/**
 * Uses the template and map config stored at creation time, so the confirmed order is built with
 * the same pricing the QR order was created under, even if the settings changed while payment was
 * pending.
 */
internal fun PendingWechatCreateOrderSession.toActiveServiceOrder(
    confirmedBackendOrder: DriverBackendOrder,
    operationSettings: DriverOperationSettings,
): ActiveServiceOrder =
    buildActiveOrderFromCreateRequest(
        request = request,
        backendOrder = confirmedBackendOrder,
        template = pricingTemplate,
        backendMapConfig = backendMapConfig,
        operationSettings = operationSettings,
    )

/**
 * Field-for-field copy in the opposite direction to toSnapshot; a field added to the session must
 * be added to both mappings, or it is lost when a session is restored from a snapshot.
 */
internal fun PendingWechatCreateSessionSnapshot.toPendingWechatCreateOrderSession(): PendingWechatCreateOrderSession =
    PendingWechatCreateOrderSession(
        request = request,
        backendOrderId = backendOrderId,
        orderNo = orderNo,
        qrCodeContent = qrCodeContent,
        pricingTemplate = pricingTemplate,
        backendMapConfig = backendMapConfig,
        createdAtEpochMillis = createdAtEpochMillis,
    )

/**
 * The creation time is carried over, so a session restored from this snapshot keeps its original
 * timestamp.
 */
internal fun PendingWechatCreateOrderSession.toSnapshot(): PendingWechatCreateSessionSnapshot =
    PendingWechatCreateSessionSnapshot(
        request = request,
        backendOrderId = backendOrderId,
        orderNo = orderNo,
        qrCodeContent = qrCodeContent,
        pricingTemplate = pricingTemplate,
        backendMapConfig = backendMapConfig,
        createdAtEpochMillis = createdAtEpochMillis,
    )

/**
 * Unlike the create flows, there is no permission, clock-in or listening step, and errors come
 * back as a result value instead of being thrown. A pending template gives Failed. Without the
 * authenticated backend the result is Mock, holding a candidate built from the submission and the
 * template name. Otherwise a successful call gives Submitted.
 */
internal suspend fun submitDriverCreateDispatchFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    submission: CreateDispatchOrderRequest,
    pricingTemplates: List<BillingTemplate>,
    fallbackTemplate: BillingTemplate,
    resolveMapConfig: suspend () -> DriverBackendMapConfig,
): DriverCreateDispatchFlowResult {
    val resolvedPricingTemplate = resolveCreateOrderPricingTemplate(
        submission.request,
        pricingTemplates,
        fallbackTemplate,
    )
    if (resolvedPricingTemplate.isPendingBillingTemplate()) {
        return DriverCreateDispatchFlowResult.Failed("当前账号没有可用的计费模板，请先在计费设置中完善并保存模板。")
    }
    if (!canUseAuthenticatedBackend(environment, account)) {
        return DriverCreateDispatchFlowResult.Mock(
            order = submission.toMockDispatchCandidate(resolvedPricingTemplate.name),
        )
    }
    // The map config is resolved inside runCatching, so its failure also ends as Failed. A failure
    // without a message falls back to the default text.
    return runCatching {
        backendRepository.createDispatchOrder(
            account = account,
            payload = submission.toBackendDispatchPayload(resolvedPricingTemplate),
            mapConfig = resolveMapConfig(),
        )
    }.fold(
        onSuccess = { DriverCreateDispatchFlowResult.Submitted },
        onFailure = { DriverCreateDispatchFlowResult.Failed(it.message ?: "派单创建失败") },
    )
}

/**
 * Clock-in comes first and does not allow review fallback, so a failed clock-in returns null
 * before any other step.
 */
internal suspend fun acceptDriverGrabHallOrderFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    order: GrabOrderCandidate,
    pricingTemplates: List<BillingTemplate>,
    fallbackTemplate: BillingTemplate,
    operationSettings: DriverOperationSettings,
    resolveMapConfig: suspend () -> DriverBackendMapConfig,
    ensureOnDuty: suspend (
        failureTitle: String,
        failureMessage: String,
        allowReviewFallback: Boolean,
    ) -> Boolean,
): ActiveServiceOrder? {
    val dutyReady = ensureOnDuty(
        "大厅接单前打卡失败",
        "上班打卡失败，暂时无法接收大厅订单。",
        false,
    )
    if (!dutyReady) return null
    // Copied to a local value so that the null check below smart-casts it for the backend call.
    val sendOrderId = order.sendOrderId
    // With no authenticated backend or no send order ID, the candidate becomes a local order
    // priced with the fallback template, whatever templates the list holds.
    if (!canUseAuthenticatedBackend(environment, account) || sendOrderId == null) {
        return order.toActiveServiceOrder(fallbackTemplate, operationSettings)
    }
    // A backend failure leaves the order unaccepted (null) instead of building a local order.
    return runCatching {
        // Resolving the map config inside runCatching means its failure also leaves the order
        // unaccepted.
        val mapConfig = resolveMapConfig()
        // The accepted backend order becomes an active order using the template list, and it keeps
        // the candidate's pickup, destination and coordinates.
        backendRepository.acceptGrabHallOrder(
            account = account,
            sendOrderId = sendOrderId,
            mapConfig = mapConfig,
        ).toActiveServiceOrder(
            pricingTemplates,
            fallbackTemplate,
            operationSettings,
            order.sendOrderId,
            false,
            order.pickup,
            order.startCoordinate,
            order.destination,
            order.destinationCoordinate,
        )
    }.getOrElse { error ->
        if (error is CancellationException) throw error
        // Any non-cancellation failure ends here, so the caller gets the same null as after a
        // failed clock-in and cannot tell the two apart.
        null
    }
}

/**
 * Delegates to the grab-hall accept flow, so clock-in, the local fallback and null-on-failure
 * behave exactly as for hall orders. The converted candidate carries the fallback template's ID.
 */
internal suspend fun acceptAssignedDispatchFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    order: DispatchOrderCandidate,
    pricingTemplates: List<BillingTemplate>,
    fallbackTemplate: BillingTemplate,
    operationSettings: DriverOperationSettings,
    resolveMapConfig: suspend () -> DriverBackendMapConfig,
    ensureOnDuty: suspend (
        failureTitle: String,
        failureMessage: String,
        allowReviewFallback: Boolean,
    ) -> Boolean,
): ActiveServiceOrder? = acceptDriverGrabHallOrderFlow(
    environment = environment,
    backendRepository = backendRepository,
    account = account,
    order = order.toGrabHallCandidate(fallbackTemplate.id),
    pricingTemplates = pricingTemplates,
    fallbackTemplate = fallbackTemplate,
    operationSettings = operationSettings,
    resolveMapConfig = resolveMapConfig,
    ensureOnDuty = ensureOnDuty,
)

/**
 * Returns true when the refusal is considered done. Without the authenticated backend there is
 * nothing to tell the server, so it counts as done.
 */
internal suspend fun refuseAssignedDispatchFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    order: DispatchOrderCandidate,
): Boolean {
    if (!canUseAuthenticatedBackend(environment, account)) return true
    // A backend error returns false, so the caller knows when a refusal failed.
    return runCatching {
        // Cancellation is rethrown so the calling coroutine still stops; any other exception gives
        // false.
        backendRepository.refuseDispatchOrder(
            account = account,
            sendOrderId = order.sendOrderId,
        )
    }.onFailure { if (it is CancellationException) throw it }.isSuccess
}

/**
 * Fields that a dispatch candidate does not carry are set to zero: pickup distance, service
 * minutes and the start minute of the day. The dispatch type label is fixed for every assigned
 * order.
 */
private fun DispatchOrderCandidate.toGrabHallCandidate(templateId: String?): GrabOrderCandidate =
    GrabOrderCandidate(
        sendOrderId = sendOrderId,
        orderNo = orderNo,
        customerName = customerName,
        customerPhone = customerPhone,
        pickup = pickup,
        destination = destination,
        cityName = cityName,
        dispatchTypeLabel = "指派单",
        pickupDistanceKm = 0.0,
        estimatedDistanceKm = estimatedDistanceKm,
        estimatedServiceMinutes = 0,
        estimatedPriceYuan = estimatedPriceYuan,
        serviceStartMinuteOfDay = 0,
        createdAtLabel = createdAtLabel,
        templateId = templateId,
        startCoordinate = startCoordinate,
        destinationCoordinate = destinationCoordinate,
    )
