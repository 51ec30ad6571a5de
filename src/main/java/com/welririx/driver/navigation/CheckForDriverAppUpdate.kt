package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.currentDriverAppVersionLabel
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * Asks the backend whether a newer edition than this build exists. The check at start stays quiet
 * unless there is one, and then does not offer again an edition the driver put off with "稍后"
 * (a forced one always comes back); a check the driver asked for ([explicitManualCheck]) reports
 * every outcome on the banner. [openWhenUpdateAvailable] opens the update dialog on an offer.
 */
internal suspend fun checkForDriverAppUpdate(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    appUpdateRepository: DriverAppUpdateRepository,
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    appUpdateCheckingState: MutableState<Boolean>,
    appUpdateDialogVisibleState: MutableState<Boolean>,
    driverAccountState: MutableState<DriverAccount>,
    appUpdateDownloadSnapshotState: MutableState<DriverAppUpdateDownloadSnapshot>,
    appUpdateAwaitingInstallPermissionState: MutableState<Boolean>,
    appUpdateInfoState: MutableState<DriverBackendAppUpgrade?>,
    appUpdateStatusIsErrorState: MutableState<Boolean>,
    appUpdateStatusMessageState: MutableState<String?>,
    appUpdateDismissedEditionNoState: MutableState<String?>,
    explicitManualCheck: Boolean,
    openWhenUpdateAvailable: Boolean,
) {
    // The local demo data has no editions to offer.
    if (environment.mockBackendEnabled) return
    // One check at a time: a second tap while the first is asking starts nothing.
    if (appUpdateCheckingState.value) return
    appUpdateCheckingState.value = true
    val report: (String) -> Unit = { message ->
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNoticeState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            message = message,
            title = "检查更新",
        )
    }
    try {
        val upgrade = backendRepository.fetchAppUpgradeInfo(
            currentVersion = currentDriverAppVersionLabel(),
            token = driverAccountState.value.authToken.takeIf { it.isNotBlank() },
        )
        if (upgrade == null) {
            if (explicitManualCheck) report("当前已是最新版本")
            return
        }
        appUpdateInfoState.value = upgrade
        refreshAppUpdateDownloadState(appUpdateRepository, appUpdateDownloadSnapshotState)
        // A package of an older offer is of no use for this edition: the dialog starts from the
        // download again instead of offering to install the old one.
        val downloadedEditionNo = appUpdateDownloadSnapshotState.value.editionNo
        if (downloadedEditionNo != null && downloadedEditionNo != upgrade.editionNo) {
            appUpdateRepository.clearDownload()
            appUpdateAwaitingInstallPermissionState.value = false
            refreshAppUpdateDownloadState(appUpdateRepository, appUpdateDownloadSnapshotState)
        }
        val putOff = !explicitManualCheck && !upgrade.force &&
            appUpdateDismissedEditionNoState.value == upgrade.editionNo
        if (openWhenUpdateAvailable && !putOff) {
            appUpdateStatusMessageState.value = null
            appUpdateStatusIsErrorState.value = false
            appUpdateDialogVisibleState.value = true
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        if (explicitManualCheck) {
            report(error.message ?: "检查更新失败，请稍后重试")
        } else {
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrderState,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState,
                level = DriverDiagnosticLevel.Warning,
                title = "检查更新失败",
                detail = error.message.orEmpty(),
            )
        }
    } finally {
        appUpdateCheckingState.value = false
    }
}
