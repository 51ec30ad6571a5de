/*
 * Starts a journey-proof package upload as a coroutine on the drawer scope and tracks it with a
 * busy flag. The class is itself the callback: each invoke launches work that sets the uploading
 * flag, runs uploadLegacyJourneyProofPackage with every captured state and repository, and then
 * clears the flag. An exception from the upload is caught and shown as a status message rather
 * than thrown to the caller. The Compose states are shared by reference with whoever built the
 * handler.
 */
package com.welririx.driver.navigation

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
import com.welririx.driver.feature.service.ServiceLegacyJourneyProofPackageUpload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Constructor values are captured once, so currentDestination stays the destination present at
 * construction even if navigation later moves elsewhere.
 */
internal class JourneyProofUploadHandler(
    private val drawerScope: CoroutineScope,
    private val isUploadingJourneyProofState: MutableState<Boolean>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    private val journeyProofStatusMessageState: MutableState<String?>,
    private val journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
) : (ServiceLegacyJourneyProofPackageUpload) -> Unit {
    /**
     * Returns at once; the upload itself finishes later inside the launched coroutine.
     */
    override fun invoke(uploadPackage: ServiceLegacyJourneyProofPackageUpload) {
        // Each call launches an independent coroutine, and nothing here checks the uploading flag
        // before starting.
        drawerScope.launch {
            // Set before the upload starts so the busy state is visible for the whole call.
            setIsUploadingJourneyProof(
                isUploadingJourneyProofState,
                true,
            )
            // runCatching catches any Throwable from the upload, so a failure never leaves this
            // coroutine. An error with a null message falls back to the fixed retry text below.
            runCatching {
                uploadLegacyJourneyProofPackage(
                    environment = environment,
                    backendRepository = backendRepository,
                    activeOrderState = activeOrderState,
                    serviceLocationSnapshotState = serviceLocationSnapshotState,
                    serviceAutoMeterStateState = serviceAutoMeterStateState,
                    lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinateState,
                    journeyProofStatusMessageState = journeyProofStatusMessageState,
                    journeyProofsState = journeyProofsState,
                    driverAccountState = driverAccountState,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    diagnosticEventsState = diagnosticEventsState,
                    crashRecordsState = crashRecordsState,
                    uploadPackage = uploadPackage,
                )
            }.onFailure { error ->
                setJourneyProofStatusMessage(
                    journeyProofStatusMessageState,
                    error.message ?: "整套留存资料上传失败，请稍后重试",
                )
            }
            // Reached after both success and failure, because runCatching has already absorbed any
            // error, so the busy flag is cleared either way.
            setIsUploadingJourneyProof(
                isUploadingJourneyProofState,
                false,
            )
        }
    }
}
