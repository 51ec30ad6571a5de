package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.DiagnosticsUploadRequest
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import org.json.JSONArray
import org.json.JSONObject

/** The error code the manual report is filed under, as the drawer's diagnostics upload files it. */
private const val DIAGNOSTICS_UPLOAD_ERROR_CODE = "manual_diagnostics"

/** Only the newest entries go up; the full lists stay on the device's diagnostics page. */
private const val DIAGNOSTICS_UPLOAD_MAX_ENTRIES = 30

/**
 * The profile page's diagnostics snapshot, which [uploadManualDiagnosticsReport] also sends: page,
 * session, order, recording, recent events and crashes, and the active order's lifecycle trace.
 * The lists come from the caller; when the caller holds none yet (the diagnostics page was never
 * opened), what storage holds is sent instead.
 */
internal fun buildDiagnosticsUploadRequest(
    currentRoute: String?,
    driverAccount: DriverAccount,
    authenticatedSessionHydrationPending: Boolean,
    recordingPermissionGranted: Boolean,
    activeOrder: ActiveServiceOrder?,
    pendingWechatCreateSession: PendingWechatCreateOrderSession?,
    diagnosticEvents: List<DriverDiagnosticEvent>,
    crashRecords: List<DriverCrashRecord>,
    appVersion: String,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterState: ServiceAutoMeterState,
): DiagnosticsUploadRequest {
    val events = diagnosticEvents.ifEmpty { diagnosticsRepository.recentEvents() }
    val crashes = crashRecords.ifEmpty { diagnosticsRepository.recentCrashes() }
    val report = JSONObject().apply {
        put("appVersion", appVersion)
        put("createdAtEpochMillis", currentEpochMillis())
        put("route", currentRoute.orEmpty())
        put("driverId", driverAccount.driverId ?: JSONObject.NULL)
        put("sessionHydrationPending", authenticatedSessionHydrationPending)
        put("recordingPermissionGranted", recordingPermissionGranted)
        put("activeOrderNo", activeOrder?.orderNo ?: JSONObject.NULL)
        put("pendingWechatCreateOrderNo", pendingWechatCreateSession?.orderNo ?: JSONObject.NULL)
        put("eventCount", events.size)
        put("crashCount", crashes.size)
        put("events", JSONArray().apply {
            events.takeLast(DIAGNOSTICS_UPLOAD_MAX_ENTRIES).forEach { event ->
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
            crashes.takeLast(DIAGNOSTICS_UPLOAD_MAX_ENTRIES).forEach { crash ->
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
        activeOrder?.let { orderLifecycleTraceRepository.buildCompletedOrderTraceJson(it, serviceAutoMeterState) }
            ?.let { put("orderLifecycleTrace", JSONObject(it)) }
    }
    return DiagnosticsUploadRequest(
        account = driverAccount,
        errorCode = DIAGNOSTICS_UPLOAD_ERROR_CODE,
        report = report.toString(),
    )
}
