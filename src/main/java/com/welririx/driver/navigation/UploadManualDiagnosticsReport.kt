/*
 * Runs one upload in a coroutine on drawerScope, with profileDiagnosticsUploading guarding it. The
 * coroutine first reloads the event and crash lists from the diagnostics repository. It then
 * builds the request from the current values of the passed states and sends it. Success or failure
 * is written into the profile feedback pair of states. The uploading flag is set before any work
 * starts and cleared after either outcome, so the next tap can upload again.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.uploadDiagnosticsSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The profile page's "upload diagnostics": a snapshot of the app's state (page, session, order,
 * recording, recent events and crashes, the active order's lifecycle trace; see
 * [buildDiagnosticsUploadRequest]) sent through the backend's client error log. A second tap while
 * one upload runs is dropped.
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
        // The check and the set both happen inside the launched coroutine. A repeated tap still
        // launches a coroutine, but it returns here at once while the flag is true.
        if (profileDiagnosticsUploading.value) return@launch
        profileDiagnosticsUploading.value = true
        // Any exception from the reloads, the request builder or the upload lands in onFailure
        // instead of escaping the coroutine. This lets the flag reset at the end still run.
        runCatching {
            // The lists are re-read from storage first, so the report and the diagnostics page
            // show the same entries.
            diagnosticEvents.value = diagnosticsRepository.recentEvents()
            crashRecords.value = diagnosticsRepository.recentCrashes()
            // The request reads each state's value when the coroutine runs, including the lists
            // just reloaded. The route comes from the currentDestination captured when the
            // function was called.
            backendRepository.uploadDiagnosticsSnapshot(
                buildDiagnosticsUploadRequest(
                    currentRoute = currentDestination?.route,
                    driverAccount = driverAccount.value,
                    authenticatedSessionHydrationPending = authenticatedSessionHydrationPending,
                    recordingPermissionGranted = recordingPermissionGranted.value,
                    activeOrder = activeOrder.value,
                    pendingWechatCreateSession = pendingWechatCreateSession.value,
                    diagnosticEvents = diagnosticEvents.value,
                    crashRecords = crashRecords.value,
                    appVersion = appVersionLabel,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    serviceAutoMeterState = serviceAutoMeterState.value,
                ),
            )
        }.onSuccess {
            // Clears a red error style left by an earlier failed upload.
            profileFeedbackIsError.value = false
            profileFeedbackMessage.value = "诊断信息已上传"
        }.onFailure { throwable ->
            profileFeedbackIsError.value = true
            // An exception with no message is shown by its toString, which is at least the class
            // name.
            profileFeedbackMessage.value = throwable.message ?: throwable.toString()
        }
        // Reached after success and after failure alike, because runCatching has already absorbed
        // the error.
        profileDiagnosticsUploading.value = false
    }
}
