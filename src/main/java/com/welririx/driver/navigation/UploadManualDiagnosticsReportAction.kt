/*
 * Wraps uploadManualDiagnosticsReport as a no-argument callback that can be handed to UI code. The
 * class stores every input that function needs: the coroutine scope, the repositories, the app
 * version label and many Compose state holders. Each call passes all of them through unchanged.
 * The MutableState fields are shared holders, so the function works with whatever values they
 * contain when it runs and can write to them. currentDestination and
 * authenticatedSessionHydrationPending are plain values, fixed when the instance is built.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.CoroutineScope

/**
 * Because currentDestination and authenticatedSessionHydrationPending are copied at construction,
 * an instance keeps those values until it is replaced. Only the MutableState holders track later
 * changes. Callers that need a fresh destination or hydration flag must build a new action.
 */
internal class UploadManualDiagnosticsReportAction(
    private val drawerScope: CoroutineScope,
    private val profileDiagnosticsUploading: MutableState<Boolean>,
    private val currentDestination: NavDestination?,
    private val driverAccount: MutableState<DriverAccount>,
    private val authenticatedSessionHydrationPending: Boolean,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val appVersionLabel: String,
    private val backendRepository: LegacyDriverBackendRepository,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val profileFeedbackIsError: MutableState<Boolean>,
    private val profileFeedbackMessage: MutableState<String?>,
) : () -> Unit {
    /**
     * Forwards each stored field to the argument of the same name and adds no checks or ordering
     * of its own. Any guard against overlapping uploads or any feedback handling lies in
     * uploadManualDiagnosticsReport.
     */
    override fun invoke() {
        uploadManualDiagnosticsReport(
            drawerScope = drawerScope,
            profileDiagnosticsUploading = profileDiagnosticsUploading,
            currentDestination = currentDestination,
            driverAccount = driverAccount,
            authenticatedSessionHydrationPending = authenticatedSessionHydrationPending,
            recordingPermissionGranted = recordingPermissionGranted,
            activeOrder = activeOrder,
            pendingWechatCreateSession = pendingWechatCreateSession,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            appVersionLabel = appVersionLabel,
            backendRepository = backendRepository,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            serviceAutoMeterState = serviceAutoMeterState,
            profileFeedbackIsError = profileFeedbackIsError,
            profileFeedbackMessage = profileFeedbackMessage,
        )
    }
}
