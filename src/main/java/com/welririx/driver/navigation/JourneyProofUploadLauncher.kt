/*
 * Wraps a single journey-proof upload as a callable that UI code taking a
 * (ServiceJourneyProofUpload) -> Unit can invoke. Each call launches a coroutine on the supplied
 * scope and raises the shared uploading flag. It then hands all the work to uploadJourneyProof,
 * passing the Compose state holders and repositories captured at construction, and lowers the flag
 * once that call returns or throws. A thrown error becomes a status message instead of escaping
 * the coroutine.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.service.ServiceJourneyProofUpload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The state holders are passed through as MutableState rather than as their values, so
 * uploadJourneyProof reads and writes whatever is current when the coroutine runs.
 * currentDestination, by contrast, stays at the value given when this launcher was built.
 */
internal class JourneyProofUploadLauncher(
    private val drawerScope: CoroutineScope,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val environment: AppEnvironment,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val context: Context,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val backendRepository: LegacyDriverBackendRepository,
) : (ServiceJourneyProofUpload) -> Unit {
    override fun invoke(proofUpload: ServiceJourneyProofUpload) {
        // Each call starts its own coroutine and returns at once; the uploading flag is set
        // without being checked first, so overlapping calls each run a full upload.
        drawerScope.launch {
            isUploadingJourneyProof.value = true
            // runCatching catches any Throwable from the upload, so the exception's message
            // becomes the status message, or a fixed fallback text when that message is null.
            runCatching {
                uploadJourneyProof(
                    environment = environment,
                    activeOrder = activeOrder,
                    serviceLocationSnapshot = serviceLocationSnapshot,
                    serviceAutoMeterState = serviceAutoMeterState,
                    lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                    journeyProofStatusMessage = journeyProofStatusMessage,
                    journeyProofs = journeyProofs,
                    driverAccount = driverAccount,
                    context = context,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    diagnosticEvents = diagnosticEvents,
                    crashRecords = crashRecords,
                    backendRepository = backendRepository,
                    proofUpload = proofUpload,
                )
            }.onFailure { throwable ->
                journeyProofStatusMessage.value = throwable.message ?: "取证图片上传失败"
            }
            // Placed after runCatching rather than inside it, so the flag is cleared after both a
            // successful and a failed upload.
            isUploadingJourneyProof.value = false
        }
    }
}
