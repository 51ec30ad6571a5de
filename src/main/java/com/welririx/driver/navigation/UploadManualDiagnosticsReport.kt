package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** Error code the manual report is filed under, so the backend tells it apart from order faults. */
private const val MANUAL_DIAGNOSTICS_ERROR_CODE = "manual_diagnostics"

/** Only the newest entries go up; the full lists stay on the device's diagnostics page. */
private const val MANUAL_DIAGNOSTICS_MAX_ENTRIES = 30

/**
 * The profile page's "upload diagnostics": a snapshot of the app's state (page, session, order,
 * recording, recent events and crashes, the active order's lifecycle trace) sent through the
 * backend's client error log. A second tap while one upload runs is dropped.
 */
internal fun uploadManualDiagnosticsReport(
    drawerScope: CoroutineScope,
    profileDiagnosticsUploading: MutableState<Boolean>,
    currentDestination: NavDestination?,
    driverAccount: MutableState<DriverAccount>,
    authenticatedSessionHydrationPending: Boolean,
    recordingPermissionGranted: MutableState<Boolean>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    appVersionLabel: String,
    backendRepository: LegacyDriverBackendRepository,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    profileFeedbackIsError: MutableState<Boolean>,
    profileFeedbackMessage: MutableState<String?>,
) {
    drawerScope.launch {
        if (profileDiagnosticsUploading.value) return@launch
        profileDiagnosticsUploading.value = true
        runCatching {
            // The lists are re-read from storage first, so the report and the diagnostics page
            // show the same entries.
            diagnosticEvents.value = diagnosticsRepository.recentEvents()
            crashRecords.value = diagnosticsRepository.recentCrashes()
            val order = activeOrder.value
            val report = JSONObject().apply {
                put("appVersion", appVersionLabel)
                put("createdAtEpochMillis", currentEpochMillis())
                put("route", currentDestination?.route.orEmpty())
                put("driverId", driverAccount.value.driverId ?: JSONObject.NULL)
                put("sessionHydrationPending", authenticatedSessionHydrationPending)
                put("recordingPermissionGranted", recordingPermissionGranted.value)
                put("activeOrderNo", order?.orderNo ?: JSONObject.NULL)
                put("pendingWechatCreateOrderNo", pendingWechatCreateSession.value?.orderNo ?: JSONObject.NULL)
                put("eventCount", diagnosticEvents.value.size)
                put("crashCount", crashRecords.value.size)
                put("events", JSONArray().apply {
                    diagnosticEvents.value.takeLast(MANUAL_DIAGNOSTICS_MAX_ENTRIES).forEach { event ->
                        put(
                            JSONObject()
                                .put("level", event.level.name)
                                .put("title", event.title)
                                .put("detail", event.detail)
                                .put("route", event.route ?: JSONObject.NULL)
                                .put("orderNo", event.orderNo ?: JSONObject.NULL)
                                .put("createdAtEpochMillis", event.createdAtEpochMillis),
                        )
                    }
                })
                put("crashes", JSONArray().apply {
                    crashRecords.value.takeLast(MANUAL_DIAGNOSTICS_MAX_ENTRIES).forEach { crash ->
                        put(
                            JSONObject()
                                .put("threadName", crash.threadName)
                                .put("exceptionType", crash.exceptionType)
                                .put("message", crash.message)
                                .put("stackTrace", crash.stackTrace)
                                .put("appVersionLabel", crash.appVersionLabel)
                                .put("createdAtEpochMillis", crash.createdAtEpochMillis),
                        )
                    }
                })
                // The trace exists only while tracing is on and it belongs to the order in service.
                order?.let { orderLifecycleTraceRepository.buildCompletedOrderTraceJson(it, serviceAutoMeterState.value) }
                    ?.let { put("orderLifecycleTrace", JSONObject(it)) }
            }
            backendRepository.reportOrderIssueLog(
                account = driverAccount.value,
                errorCode = MANUAL_DIAGNOSTICS_ERROR_CODE,
                errorMessage = report.toString(),
            )
        }.onSuccess {
            profileFeedbackIsError.value = false
            profileFeedbackMessage.value = "诊断信息已上传"
        }.onFailure { throwable ->
            profileFeedbackIsError.value = true
            profileFeedbackMessage.value = throwable.message ?: throwable.toString()
        }
        profileDiagnosticsUploading.value = false
    }
}
