/*
 * Connects the driver's workbench and diagnostics screens to their inputs, and runs the backend
 * side of going on and off duty. The workbench route swaps the raw active order for a live version
 * built from the auto-meter and simulated-navigation state, then passes everything to
 * WorkbenchScreen. Each of the three suspend flows returns early unless canUseAuthenticatedBackend
 * passes, and wraps its repository calls in runCatching so backend failures are absorbed. Starting
 * to listen first requires ensureOnDuty to succeed. It then sorts backend errors into local
 * fallback or refusal by matching keywords in the error message.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.membershipExpiryReminderText
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.diagnostics.DiagnosticsScreen
import com.welririx.driver.feature.orders.rememberLiveAuthoritativeOrder
import com.welririx.driver.feature.workbench.WorkbenchScreen

@Composable
internal fun DriverWorkbenchRouteContent(
    driverAccount: DriverAccount,
    activeOrder: ActiveServiceOrder?,
    archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    orders: List<OrderListItemUi>,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    mapScene: DriverMapScene,
    driverCoordinate: DriverMapCoordinate?,
    mapInstanceKey: Any?,
    isListening: Boolean,
    onlineStartedAtEpochMillis: Long?,
    onlineAccumulatedTodayMillis: Long,
    onlineAccumulatedDayKey: String?,
    messageBadgeCount: Int,
    teamPendingMemberCount: Int,
    promoteBanner: DriverBackendPromoteBanner?,
    onDismissPromoteBanner: () -> Unit,
    onOpenDrawer: () -> Unit,
    onNavigateCreateOrder: () -> Unit,
    onNavigateGrabHall: () -> Unit,
    onNavigateMessages: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onNavigateService: () -> Unit,
    onDispatchLiveMarker: (DriverMapLiveMarker) -> Unit,
    onToggleListening: () -> Unit
) {
    // The screen gets this derived order, not activeOrder itself, so the order data it shows
    // follows the current meter and simulated progress.
    val liveOrder = rememberLiveAuthoritativeOrder(
        order = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        serviceSimulationProgressState = serviceSimulationProgressState
    )
    // membershipReminderText is computed from the account on every recomposition rather than
    // passed in by the caller.
    WorkbenchScreen(
        driverAccount = driverAccount,
        order = liveOrder,
        archivedSettlementSnapshots = archivedSettlementSnapshots,
        orders = orders,
        mapScene = mapScene,
        coordinate = driverCoordinate,
        mapInstanceKey = mapInstanceKey,
        isListening = isListening,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
        membershipReminderText = driverAccount.membershipExpiryReminderText(),
        banner = promoteBanner,
        onDismissPromoteBanner = onDismissPromoteBanner,
        messageBadgeCount = messageBadgeCount,
        teamPendingMemberCount = teamPendingMemberCount,
        onOpenDrawer = onOpenDrawer,
        onNavigateCreateOrder = onNavigateCreateOrder,
        onNavigateGrabHall = onNavigateGrabHall,
        onNavigateMessages = onNavigateMessages,
        onNavigateTeamCenter = onNavigateTeamCenter,
        onNavigateService = onNavigateService,
        onDispatchLiveMarker = onDispatchLiveMarker,
        onToggleListening = onToggleListening
    )
}

/**
 * Pass-through that limits the diagnostics screen's inputs to two lists and two callbacks.
 */
@Composable
internal fun DriverDiagnosticsRouteContent(
    events: List<DriverDiagnosticEvent>,
    crashRecords: List<DriverCrashRecord>,
    onRefresh: () -> Unit,
    onClear: () -> Unit
) {
    DiagnosticsScreen(
        events = events,
        crashRecords = crashRecords,
        onRefresh = onRefresh,
        onClear = onClear
    )
}

/**
 * Stops listening only when currently listening, then clocks out only when a clock id exists. Each
 * call is caught on its own, so a failed stopListening does not prevent the clock-out.
 */
internal suspend fun stopDriverDutyWorkbenchFlow(
    environment: AppEnvironment?,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount?,
    isListening: Boolean,
    dutyClockId: Long?
) {
    if (!canUseAuthenticatedBackend(environment, account)) return
    if (isListening) {
        runCatching { backendRepository.stopListening(account) }
    }
    // A null clock id means there is no clock-in to close, so the flow ends after stopping
    // listening.
    val clockId = dutyClockId ?: return
    runCatching { backendRepository.clockOut(account, clockId) }
}

/**
 * Failures are swallowed, so callers get no signal about whether the backend actually stopped
 * listening.
 */
internal suspend fun stopDriverListeningWorkbenchFlow(
    environment: AppEnvironment?,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount?
) {
    if (!canUseAuthenticatedBackend(environment, account)) return
    runCatching { backendRepository.stopListening(account) }
}

/**
 * The steps run in order: clock-in via ensureOnDuty, then the backend check, then startListening.
 * The result has isListening false only when clock-in fails or the error counts as a hard refusal.
 */
internal suspend fun startDriverListeningWorkbenchFlow(
    environment: AppEnvironment?,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount?,
    currentCoordinateString: String?,
    ensureOnDuty: suspend (
        throwableMessage: String,
        result: String,
        reuseExistingClockIn: Boolean
    ) -> Boolean
): DriverListeningFlowResult {
    // Strict keywords are checked first, so a message containing both "already" and a ban keyword
    // counts as a refusal. Example: "connect timeout" has no strict keyword and matches "timeout",
    // so it falls back to local listening.
    fun shouldFallbackToLocalListening(reason: String): Boolean {
        val text = reason.trim()
        if (text.isBlank()) return false
        // Keywords covering review, verification, real-name, membership, no permission, forbidden,
        // banned and frozen.
        val strictSignals = listOf("审核", "认证", "实名", "会员", "无权限", "禁止", "封禁", "冻结")
        if (strictSignals.any { signal -> text.contains(signal, ignoreCase = true) }) return false
        // Covers already-listening or duplicate replies and network-level failures, matched as
        // case-insensitive substrings.
        val softSignals = listOf("已听单", "已经听单", "已开启", "重复", "already", "timeout", "timed out", "failed to connect", "refused", "unreachable")
        return softSignals.any { signal -> text.contains(signal, ignoreCase = true) }
    }

    // Duplicate or already keywords produce an "already listening" notice. Any other fallback
    // reason, such as a timeout, gets the "network slow, listening locally, will sync later"
    // notice.
    fun buildFallbackMessage(reason: String): String {
        return if (reason.contains("已听单", ignoreCase = true) || reason.contains("已经听单", ignoreCase = true) || reason.contains("重复", ignoreCase = true) || reason.contains("already", ignoreCase = true)) {
            "当前已处于听单状态，无需重复开启。"
        } else {
            "网络同步稍慢，已先进入听单状态，稍后会继续补传在线状态。"
        }
    }

    // reuseExistingClockIn is true, so an existing clock-in is accepted. The two strings are
    // passed as the throwable message and the result text.
    val isOnDuty = ensureOnDuty(
        "开始听单前打卡失败",
        "上班打卡失败，暂时无法开始听单。",
        true
    )
    if (!isOnDuty) {
        return DriverListeningFlowResult(isListening = false)
    }
    // When the authenticated backend cannot be used, listening turns on locally with no server
    // call and no message.
    if (!canUseAuthenticatedBackend(environment, account)) {
        return DriverListeningFlowResult(isListening = true)
    }
    // A null or blank exception message becomes the generic start-failure text. That text matches
    // no soft keyword, so the result has isListening false with that text.
    return runCatching {
        backendRepository.startListening(account, currentCoordinateString)
        DriverListeningFlowResult(isListening = true)
    }.getOrElse { throwable ->
        val reason = throwable.message.orEmpty().ifBlank { "开始听单失败，请稍后重试。" }
        if (shouldFallbackToLocalListening(reason)) {
            DriverListeningFlowResult(
                isListening = true,
                message = buildFallbackMessage(reason)
            )
        } else {
            // Hard refusal: listening stays off and the server's reason is shown as it is.
            DriverListeningFlowResult(
                isListening = false,
                message = reason
            )
        }
    }
}
