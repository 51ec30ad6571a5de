/*
 * The function checks for an order, a place and a signed-in backend order. It then uploads the
 * file and binds the returned address to the order with that place. Next it appends the new proof
 * to the local list and logs a diagnostic. The order of steps matters: the stage is computed from
 * the list before the new proof is added, and the local list grows only after both backend calls
 * succeed. Precondition and backend failures reach the caller as exceptions, since nothing here
 * catches them.
 */
package com.welririx.driver.navigation

import android.content.Context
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
import com.welririx.driver.feature.service.ServiceJourneyProofUpload

/**
 * Uploads one journey proof picture of the order in service and binds it to the order with the
 * place it was taken. The proof counts for the stage the order's template still asks for (before
 * service, before settlement), else as a supplement. Failures throw with a message for the driver.
 */
internal suspend fun uploadJourneyProof(
    environment: AppEnvironment,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    journeyProofStatusMessage: MutableState<String?>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    driverAccount: MutableState<DriverAccount>,
    context: Context,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    backendRepository: LegacyDriverBackendRepository,
    proofUpload: ServiceJourneyProofUpload,
) {
    // Checked first, so a missing order fails before location or sign-in are looked at.
    val order = activeOrder.value ?: throw IllegalStateException("当前没有服务中的订单")
    // The freshest fix wins; the proof is always bound to a place.
    val coordinate = serviceLocationSnapshot.value?.coordinate
        ?: serviceAutoMeterState.value.lastCoordinate
        ?: lastSuccessfulDriverCoordinate.value
        ?: throw IllegalStateException("暂未获取到当前位置，请稍后再上传取证图片")
    // Both a usable backend session and a backend order id are required, because the image is
    // bound to the order by that id; an order whose backendOrderId is null cannot take a proof
    // yet.
    val account = driverAccount.value
    val backendOrderId = order.backendOrderId
    if (!canUseAuthenticatedBackend(environment, account) || backendOrderId == null) {
        throw IllegalStateException("订单尚未同步到后台，暂时无法上传取证图片")
    }
    // Read from the list as it stands before the append below, so the new proof's own entry never
    // affects the stage it is given.
    val stage = order.nextJourneyProofStage(journeyProofs.value)
    val imageUrl = backendRepository.uploadCommonFile(
        account = account,
        fileName = proofUpload.fileName,
        bytes = proofUpload.bytes,
        mimeType = proofUpload.mimeType,
    )
    // If binding throws after the upload succeeded, the file stays uploaded but is neither bound
    // to the order nor added to the local list.
    backendRepository.addJourneyImage(
        account = account,
        orderId = backendOrderId,
        imageUrl = imageUrl,
        coordinate = coordinate,
    )
    // The local record holds the stage computed above and the time of this append, which is later
    // than when the picture was taken.
    journeyProofs.value = journeyProofs.value + DriverBackendJourneyProof(
        imageUrl = imageUrl,
        coordinate = coordinate,
        stage = stage,
        capturedAtEpochMillis = currentEpochMillis(),
        mimeType = proofUpload.mimeType,
    )
    // The count covers the whole local list, so it includes proofs from earlier stages and earlier
    // uploads.
    journeyProofStatusMessage.value = "取证图片已上传，共 ${journeyProofs.value.size} 张"
    // Reached only on success; any thrown failure above skips the diagnostic entry.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "上传取证图片",
        detail = "stage=${stage.name} file=${proofUpload.fileName}",
    )
}
