/*
 * Runs one create-order request through the WeChat QR-code flow and applies the result to shared
 * Compose state. The class holds the MutableState handles it reads and writes. run() passes their
 * current values, plus per-call helpers for duty checks, map config and stopping listening, to
 * submitDriverWechatCreateOrderFlow. When a pending session comes back, run() stores it, resets
 * the WeChat and team-dispatch fields, logs a diagnostic and opens the pending screen. Errors
 * become a flow feedback notice, and the submitting flag stays raised only while run() executes.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Each state is read through .value only when run() reaches it, so the flow sees values as of that
 * moment, not as of construction; the stopListening lambda reads driverAccount at the moment the
 * flow invokes it.
 */
internal class WechatCreateOrderSubmission(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val request: CreateOrderRequest,
    private val navController: NavHostController,
    private val createOrderSubmitting: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val isListening: MutableState<Boolean>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
) {
    // Must be called from a coroutine, since the submission flow it awaits is a suspend call.
    suspend fun run() {
        // Raised before any backend work so the UI can reflect the in-flight submission; the
        // finally block lowers it on every exit path.
        createOrderSubmitting.value = true
        try {
            // Fresh WechatSessionEnsureOnDuty and WechatSessionMapConfig helpers are built for
            // each run, wired to the same shared state this class holds.
            val pendingSession = submitDriverWechatCreateOrderFlow(
                environment = environment,
                backendRepository = backendRepository,
                account = driverAccount.value,
                request = request,
                pricingTemplates = pricingTemplates.value,
                fallbackTemplate = pricingTemplate.value,
                isListening = isListening.value,
                ensureOnDuty = WechatSessionEnsureOnDuty(
                    environment,
                    isOnDuty,
                    workbenchDutyClockId,
                    driverAccount,
                    backendRepository,
                    currentDestination,
                    diagnosticsRepository,
                    orderLifecycleTraceRepository,
                    activeOrder,
                    serviceAutoMeterState,
                    diagnosticEvents,
                    crashRecords,
                    flowFeedbackNotice,
                ),
                resolveMapConfig = WechatSessionMapConfig(
                    context,
                    environment,
                    backendMapConfig,
                ),
                stopListening = {
                    backendRepository.stopListening(driverAccount.value)
                },
            )

            // A null result ends the run quietly: no state reset, no log, no navigation and no
            // error notice, though finally still clears the submitting flag.
            if (pendingSession == null) return

            // The session is stored before navigating so the pending screen can read it; the
            // label, message and cancelling fields are cleared so no value from an earlier session
            // carries over.
            pendingWechatCreateSession.value = pendingSession
            wechatCreateLastCheckedLabel.value = null
            wechatCreateFeedbackMessage.value = null
            wechatCreateCancelling.value = false
            // Team dispatch settings return to Direct with no target after a WeChat session
            // starts.
            teamCreateOrderSubmissionMode.value = CreateOrderSubmissionMode.Direct
            teamCreateOrderDispatchTarget.value = null
            // Local duty and listening flags are set here to match the session state, independent
            // of what the flow itself changed.
            isOnDuty.value = true
            isListening.value = false
            // The detail joins pickup and destination with an arrow; a blank destination becomes a
            // fixed placeholder, so pickup "A" with destination "" logs "A -> " followed by that
            // placeholder.
            logDiagnostic(
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                activeOrder,
                serviceAutoMeterState,
                diagnosticEvents,
                crashRecords,
                DriverDiagnosticLevel.Info,
                "微信下单二维码已生成",
                "${pendingSession.request.pickup} -> ${pendingSession.request.destination.ifBlank { "未填写目的地" }}",
                orderNo = pendingSession.orderNo,
            )
            // Navigation comes last, after every state write, so the destination screen starts
            // from the final values.
            navController.navigate(
                DriverDestination.CreateOrderWechatPending.route,
                wechatPendingNavOptions(),
            )
        } catch (throwable: Throwable) {
            // Show only the first non-blank line of the error, or a generic message.
            val message = throwable.message
                ?.lineSequence()
                ?.firstOrNull()
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?: "微信下单二维码生成失败，请稍后重试。"
            // For a message "timeout\nstack..." the notice shows "timeout"; a null message or a
            // blank first line falls back to the fixed retry text.
            showFlowFeedback(
                flowFeedbackNotice,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                activeOrder,
                serviceAutoMeterState,
                diagnosticEvents,
                crashRecords,
                message,
                "微信下单失败",
            )
        } finally {
            // Runs after success, the null return and any caught error alike.
            createOrderSubmitting.value = false
        }
    }
}
