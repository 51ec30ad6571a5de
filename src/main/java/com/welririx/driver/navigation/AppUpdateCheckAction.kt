/*
 * Turns a drawer tap into one update step that runs as a coroutine on drawerScope. It first
 * refreshes the shared download snapshot and then picks one of three paths from it: a finished
 * download goes to installation, an active download only reopens the update dialog, and anything
 * else starts a manual version check. The Compose state holders are passed on as references, so
 * the helpers write dialog visibility, status text, checking flags and download progress straight
 * into UI state. currentDestination is a constructor value, so it is fixed when the action is
 * built, not when it is invoked.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateDownloadState
import com.welririx.driver.data.update.DriverAppUpdateRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles the drawer's app update action: installs a finished download,
 * shows the dialog for a running one, or checks for a new version.
 */
internal class AppUpdateCheckAction(
    private val drawerScope: CoroutineScope,
    private val appUpdateRepository: DriverAppUpdateRepository,
    private val appUpdateDownloadSnapshotState: MutableState<DriverAppUpdateDownloadSnapshot>,
    private val appUpdateInfoState: MutableState<DriverBackendAppUpgrade?>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val appUpdateAwaitingInstallPermissionState: MutableState<Boolean>,
    private val appUpdateStatusIsErrorState: MutableState<Boolean>,
    private val appUpdateStatusMessageState: MutableState<String?>,
    private val appUpdateDialogVisibleState: MutableState<Boolean>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val appUpdateCheckingState: MutableState<Boolean>,
    private val appUpdateDismissedEditionNoState: MutableState<String?>,
) : () -> Unit {
    /**
     * Returns at once because all work runs in a launched coroutine, so two quick taps start two
     * separate runs that can overlap.
     */
    override fun invoke() {
        drawerScope.launch {
            // The when below reads appUpdateDownloadSnapshotState only after this call, so the
            // branch it picks follows whatever this refresh wrote into the snapshot rather than
            // the value held before the tap.
            refreshAppUpdateDownloadState(appUpdateRepository, appUpdateDownloadSnapshotState)
            // Branches are tested top to bottom, so a Success state goes to installation even if
            // isActive would also be true for that snapshot.
            when {
                appUpdateDownloadSnapshotState.value.state ==
                    DriverAppUpdateDownloadState.Success -> {
                    // Receives the same state holders that the dialog reads, so any permission
                    // wait, error flag or status message set during installation shows up in the
                    // UI without a return value.
                    launchDownloadedAppUpdateInstallation(
                        appUpdateRepository = appUpdateRepository,
                        appUpdateDownloadSnapshot = appUpdateDownloadSnapshotState,
                        appUpdateInfo = appUpdateInfoState,
                        driverAccount = driverAccountState,
                        appUpdateAwaitingInstallPermission =
                            appUpdateAwaitingInstallPermissionState,
                        appUpdateStatusIsError = appUpdateStatusIsErrorState,
                        appUpdateStatusMessage = appUpdateStatusMessageState,
                        appUpdateDialogVisible = appUpdateDialogVisibleState,
                        false,
                    )
                }

                // Only the dialog flag changes here, so a running download is neither restarted
                // nor followed by a new version check.
                appUpdateDownloadSnapshotState.value.isActive -> {
                    appUpdateDialogVisibleState.value = true
                }

                else -> {
                    // Reached only when the download is neither successful nor active, for example
                    // when no download has started yet. It runs the backend check with
                    // explicitManualCheck and openWhenUpdateAvailable both true and passes the
                    // diagnostics, order and meter state along with all the update state.
                    checkForDriverAppUpdate(
                        environment = environment,
                        backendRepository = backendRepository,
                        appUpdateRepository = appUpdateRepository,
                        flowFeedbackNoticeState = flowFeedbackNoticeState,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrderState = activeOrderState,
                        serviceAutoMeterState = serviceAutoMeterStateState,
                        diagnosticEventsState = diagnosticEventsState,
                        crashRecordsState = crashRecordsState,
                        appUpdateCheckingState = appUpdateCheckingState,
                        appUpdateDialogVisibleState = appUpdateDialogVisibleState,
                        driverAccountState = driverAccountState,
                        appUpdateDownloadSnapshotState = appUpdateDownloadSnapshotState,
                        appUpdateAwaitingInstallPermissionState =
                            appUpdateAwaitingInstallPermissionState,
                        appUpdateInfoState = appUpdateInfoState,
                        appUpdateStatusIsErrorState = appUpdateStatusIsErrorState,
                        appUpdateStatusMessageState = appUpdateStatusMessageState,
                        appUpdateDismissedEditionNoState =
                            appUpdateDismissedEditionNoState,
                        explicitManualCheck = true,
                        openWhenUpdateAvailable = true,
                    )
                }
            }
        }
    }

}
