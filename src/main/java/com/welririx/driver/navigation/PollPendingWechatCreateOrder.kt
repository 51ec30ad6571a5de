/*
 * Turns a WeChat order that is waiting for the customer into the active service order. The entry
 * function raises the polling flag and hands off to a private loop that checks the backend every
 * few seconds. A finally block lowers the flag however that loop ends. Once a matching order comes
 * back, it clears the pending session, sets the active order, plays a sound, logs a diagnostic
 * entry and queues a sync event, in that order. It then swaps the waiting page for the service
 * page. Shared state lives in MutableState holders passed in by the caller, and the caller's
 * coroutine sets how long polling lasts.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.PopUpToBuilder
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.formatDateTime
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.delay

/**
 * Also pops the waiting page itself, so Back from the service page skips it.
 */
private object WechatPendingInclusivePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}

/**
 * Pause between checks. With fast responses the backend is asked at about 0 s, 3 s, 6 s and so on.
 */
private const val WechatCreatePollIntervalMillis = 3_000L

/**
 * While the WeChat order's waiting page is open, the backend is asked at an interval whether the
 * customer has confirmed the order; the page shows the time of the latest check. Once confirmed,
 * the order goes on as a created order does: it becomes the active order, is announced, logged
 * and queued for sync, and its service page opens in place of the waiting page.
 */
internal suspend fun pollPendingWechatCreateOrder(
    session: PendingWechatCreateOrderSession,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    wechatCreatePolling: MutableState<Boolean>,
    wechatCreateLastCheckedLabel: MutableState<String?>,
    operationSettings: MutableState<DriverOperationSettings>,
    promptSoundPlayer: DriverPromptSoundPlayer,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    navController: NavHostController,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
) {
    // Polling ends with the page (the coroutine is cancelled) or with the confirmed order.
    wechatCreatePolling.value = true
    // The finally lowers the polling flag even when cancellation ends the loop through delay.
    val confirmed = try {
        awaitWechatCreateOrderConfirmed(
            session = session,
            backendRepository = backendRepository,
            driverAccount = driverAccount,
            wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
        )
    } finally {
        wechatCreatePolling.value = false
    }
    // Settings are read once, at confirmation, and go into the new order.
    val createdOrder = session.toActiveServiceOrder(
        confirmedBackendOrder = confirmed,
        operationSettings = operationSettings.value,
    )
    // The pending session is cleared and the active order set before logging, and logging receives
    // that same activeOrder state.
    pendingWechatCreateSession.value = null
    activeOrder.value = createdOrder
    promptSoundPlayer.play(
        sound = DriverPromptSound.OrderCreated,
        operationSettings = operationSettings.value,
    )
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "微信开单已确认",
        detail = "${createdOrder.pickup} -> ${createdOrder.destination.ifBlank { "未填写目的地" }}",
        orderNo = createdOrder.orderNo,
    )
    // Queued as an order-created event so that sync picks up the new order.
    enqueueSyncEvent(
        syncRepository = syncRepository,
        syncQueue = syncQueue,
        order = createdOrder,
        eventType = ServiceSyncEventType.OrderCreated,
        note = "客户扫码确认微信开单",
    )
    // launchSingleTop keeps a second service page off the stack if one is already on top.
    navController.navigate(DriverDestination.Service.route) {
        popUpTo(DriverDestination.CreateOrderWechatPending.route, WechatPendingInclusivePopUpTo)
        launchSingleTop = true
    }
}

// A failed check counts as "not confirmed yet"; a confirmed order of another session is not this one.
private suspend fun awaitWechatCreateOrderConfirmed(
    session: PendingWechatCreateOrderSession,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    wechatCreateLastCheckedLabel: MutableState<String?>,
): DriverBackendOrder {
    // The loop ends only by returning a match or by cancellation, which delay raises when the
    // caller's scope ends.
    while (true) {
        // Any exception from the request becomes null, so a failed request just waits for the next
        // round.
        val order = runCatching { backendRepository.pollDriverWechatOrder(driverAccount.value) }.getOrNull()
        // The label moves on after every attempt, failed or not, so it shows when the backend was
        // last asked.
        wechatCreateLastCheckedLabel.value = formatDateTime(currentEpochMillis())
        // A non-null order that session.matches rejects is ignored, and polling goes on.
        if (order != null && session.matches(order)) return order
        delay(WechatCreatePollIntervalMillis)
    }
}
