/*
 * The set is guarded by the same preconditions as the single-proof upload. Each file of the
 * package is then uploaded from its local path, bound to the order and appended to the local proof
 * list, one after another. A final status and a diagnostic follow. The place and the stage are
 * fixed once, before the loop, so every file of the set shares one coordinate and one stage.
 * Progress is written to the status message per file, and any failure is thrown to the caller in
 * the middle of the loop.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.nextJourneyProofStage
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.service.ServiceLegacyJourneyProofPackageUpload
import java.io.File

/**
 * Uploads the full proof set of the order in service (five pictures around the car and its
 * dashboard, then one video) and binds each file to the order with the current place. A file that
 * fails stops the set with a message; files already bound stay bound.
 */
internal suspend fun uploadLegacyJourneyProofPackage(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    journeyProofStatusMessageState: MutableState<String?>,
    journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    driverAccountState: MutableState<DriverAccount>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    uploadPackage: ServiceLegacyJourneyProofPackageUpload,
) {
    // A missing order fails before location, sign-in or any upload is attempted.
    val order = activeOrderState.value ?: throw IllegalStateException("当前没有服务中的订单")
    // One coordinate from the same fallback chain is used for every file, even if the driver moves
    // while the set is uploading.
    val coordinate = serviceLocationSnapshotState.value?.coordinate
        ?: serviceAutoMeterStateState.value.lastCoordinate
        ?: lastSuccessfulDriverCoordinateState.value
        ?: throw IllegalStateException("暂未获取到当前位置，请稍后再上传留存资料")
    // A null backendOrderId stops the whole set before the first file is sent, because every file
    // is bound by that id.
    val account = driverAccountState.value
    val backendOrderId = order.backendOrderId
    if (!canUseAuthenticatedBackend(environment, account) || backendOrderId == null) {
        throw IllegalStateException("订单尚未同步到后台，暂时无法上传留存资料")
    }
    // Computed once from the list before the loop; the proofs appended inside the loop do not
    // change the stage of later files.
    val stage = order.nextJourneyProofStage(journeyProofsState.value)
    // The index is zero-based, so the progress text shows the first file as 1.
    uploadPackage.allFiles().forEachIndexed { index, file ->
        journeyProofStatusMessageState.value = "正在上传留存资料 ${index + 1}/6：${file.displayName}"
        // The upload reads from the file at localFilePath and sends it under uploadFileName, so
        // the stored name does not depend on the local path.
        val fileUrl = backendRepository.uploadCommonFileFromFile(
            account = account,
            localFile = File(file.localFilePath),
            fileName = file.uploadFileName,
            mimeType = file.mimeType,
        )
        // A throw here or in the upload ends the loop. Earlier files stay bound and listed, and
        // the status keeps the progress text of the failing file.
        backendRepository.addJourneyImage(
            account = account,
            orderId = backendOrderId,
            imageUrl = fileUrl,
            coordinate = coordinate,
        )
        // Appended per file, so after a failure midway the list holds exactly the files bound so
        // far; unlike the single upload, localFilePath is kept on each record.
        journeyProofsState.value = journeyProofsState.value + DriverBackendJourneyProof(
            imageUrl = fileUrl,
            coordinate = coordinate,
            stage = stage,
            capturedAtEpochMillis = currentEpochMillis(),
            localFilePath = file.localFilePath,
            mimeType = file.mimeType,
        )
    }
    // Replaces the last progress text only when every file has gone through.
    journeyProofStatusMessageState.value = "整套留存资料已上传"
    // allFiles() is called again here only to put the file count in the log detail.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrderState,
        serviceAutoMeterState = serviceAutoMeterStateState,
        diagnosticEvents = diagnosticEventsState,
        crashRecords = crashRecordsState,
        level = DriverDiagnosticLevel.Info,
        title = "上传整套留存资料",
        detail = "stage=${stage.name} files=${uploadPackage.allFiles().size}",
    )
}
