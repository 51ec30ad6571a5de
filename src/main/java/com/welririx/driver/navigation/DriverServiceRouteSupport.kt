package com.welririx.driver.navigation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.syncQueueSummary
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.service.ServiceCorrectionGestureCommit
import com.welririx.driver.feature.service.ServiceDestinationUpdate
import com.welririx.driver.feature.service.ServiceInProgressScreen
import com.welririx.driver.feature.service.ServiceJourneyProofUpload
import com.welririx.driver.feature.service.ServiceLegacyJourneyProofPackageUpload
import com.welririx.driver.feature.settlement.SettlementScreen
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.textMuted
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Collects the active-service screen state from the sync, location, meter and recording sources
 * into one value.
 */
internal fun buildDriverServiceRouteUiState(
    activeOrder: ActiveServiceOrder,
    environment: AppEnvironment,
    syncQueue: SyncQueueSnapshot,
    runtimeSyncRepairTaskCount: Int,
    locationSnapshot: DriverLocationSnapshot,
    serviceAutoMeterState: ServiceAutoMeterState,
    recordingState: DriverRecordingState,
    serviceTrackPointCount: Int,
    journeyProofs: List<DriverBackendJourneyProof>,
    isUploadingJourneyProof: Boolean,
    journeyProofStatusMessage: String?,
    currentDriverCoordinate: DriverMapCoordinate?,
    serviceStartSubmitting: Boolean = false,
    settlementEntrySubmitting: Boolean = false,
): DriverServiceRouteUiState {
    // The map shows the meter's last coordinate when it has one, falling back to the location
    // snapshot. Upload permission depends only on currentDriverCoordinate, not on either of these.
    return DriverServiceRouteUiState(
        syncSummary = activeOrder.syncQueueSummary(
            snapshot = syncQueue,
            backendMode = environment.backendMode,
            pendingRepairTasks = runtimeSyncRepairTaskCount,
        ),
        mapDriverCoordinate = serviceAutoMeterState.lastCoordinate ?: locationSnapshot.coordinate,
        recordingState = recordingState,
        trackPointCount = serviceTrackPointCount,
        ignoredTrackPointCount = serviceAutoMeterState.ignoredPointCount,
        driverPath = serviceAutoMeterState.routeCoordinates,
        journeyProofs = journeyProofs,
        isUploadingJourneyProof = isUploadingJourneyProof,
        journeyProofStatusMessage = journeyProofStatusMessage,
        canUploadJourneyProof = currentDriverCoordinate != null,
        serviceStartSubmitting = serviceStartSubmitting,
        settlementEntrySubmitting = settlementEntrySubmitting,
    )
}

/**
 * Forwards the prepared ui state and every callback unchanged to ServiceInProgressScreen.
 */
@Composable
internal fun DriverActiveServiceRouteContent(
    activeOrder: ActiveServiceOrder,
    uiState: DriverServiceRouteUiState,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    navigationVoiceEnabled: Boolean,
    simulationNavigationEnabled: Boolean,
    onAdjustDistance: (Double) -> Unit,
    onAdjustWaitingDuration: (Int) -> Unit,
    onCommitCorrectionGesture: (ServiceCorrectionGestureCommit) -> Unit,
    onAddTemporaryCharge: (String, Double) -> Unit,
    onToggleWeatherSurcharge: () -> Unit,
    onToggleParkingFee: () -> Unit,
    onSyncNow: () -> Unit,
    onLocationPermissionChanged: (Boolean) -> Unit,
    onRecordingPermissionChanged: (Boolean) -> Unit,
    onArriveAtPickup: () -> Unit,
    onStartWaiting: () -> Unit,
    onStopWaiting: () -> Unit,
    onStartService: () -> Unit,
    onChangeDestination: (ServiceDestinationUpdate) -> Unit,
    onOpenDestinationSearch: () -> Unit,
    openMapRequestToken: Long,
    onToggleSimulationNavigation: () -> Unit,
    onSimulatedNavigationLocationUpdate: (DriverMapCoordinate, Long) -> Unit,
    onSimulatedNavigationProgressUpdate: (Int, Long) -> Unit,
    onUploadJourneyProof: (ServiceJourneyProofUpload) -> Unit,
    onUploadLegacyJourneyProofPackage: (ServiceLegacyJourneyProofPackageUpload) -> Unit,
    onNavigateSettlement: () -> Unit,
) {
    ServiceInProgressScreen(
        activeOrder = activeOrder,
        syncSummary = uiState.syncSummary,
        autoMeterState = serviceAutoMeterState,
        simulationProgressState = serviceSimulationProgressState,
        mapDriverCoordinate = uiState.mapDriverCoordinate,
        recordingState = uiState.recordingState,
        trackPointCount = uiState.trackPointCount,
        ignoredTrackPointCount = uiState.ignoredTrackPointCount,
        driverPath = uiState.driverPath,
        journeyProofs = uiState.journeyProofs,
        isUploadingJourneyProof = uiState.isUploadingJourneyProof,
        journeyProofStatusMessage = uiState.journeyProofStatusMessage,
        canUploadJourneyProof = uiState.canUploadJourneyProof,
        serviceStartSubmitting = uiState.serviceStartSubmitting,
        settlementEntrySubmitting = uiState.settlementEntrySubmitting,
        navigationVoiceEnabled = navigationVoiceEnabled,
        simulationNavigationEnabled = simulationNavigationEnabled,
        onAdjustDistance = onAdjustDistance,
        onAdjustWaitingDuration = onAdjustWaitingDuration,
        onCommitCorrectionGesture = onCommitCorrectionGesture,
        onAddTemporaryCharge = onAddTemporaryCharge,
        onToggleWeatherSurcharge = onToggleWeatherSurcharge,
        onToggleParkingFee = onToggleParkingFee,
        onSyncNow = onSyncNow,
        onLocationPermissionChanged = onLocationPermissionChanged,
        onRecordingPermissionChanged = onRecordingPermissionChanged,
        onArriveAtPickup = onArriveAtPickup,
        onStartWaiting = onStartWaiting,
        onStopWaiting = onStopWaiting,
        onStartService = onStartService,
        onChangeDestination = onChangeDestination,
        onOpenDestinationSearch = onOpenDestinationSearch,
        openMapRequestToken = openMapRequestToken,
        onToggleSimulationNavigation = onToggleSimulationNavigation,
        onSimulatedNavigationLocationUpdate = onSimulatedNavigationLocationUpdate,
        onSimulatedNavigationProgressUpdate = onSimulatedNavigationProgressUpdate,
        onUploadJourneyProof = onUploadJourneyProof,
        onUploadLegacyJourneyProofPackage = onUploadLegacyJourneyProofPackage,
        onNavigateSettlement = onNavigateSettlement,
    )
}

@Composable
internal fun DriverSettlementReturningHomeRouteContent() {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        PanelCard {}
    }
}

/**
 * A centred card with a bold title and a muted message, shown in place of a route's content.
 */
@Composable
internal fun DriverTransientRouteRecoveryContent(
    title: String,
    message: String,
) {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        PanelCard {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 22.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium,
                    color = textMuted,
                )
            }
        }
    }
}

/**
 * Forwards settlement inputs to SettlementScreen. settlementSubmitting is passed through as
 * isSubmitting.
 */
@Composable
internal fun DriverSettlementRouteContent(
    activeOrder: ActiveServiceOrder,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    journeyProofs: List<DriverBackendJourneyProof>,
    wechatCollectionQrUrl: String?,
    alipayCollectionQrUrl: String?,
    settlementSubmitting: Boolean,
    backToCollectionRequestToken: Int,
    onBack: () -> Unit,
    onSettlementFeesStepVisibleChange: (Boolean) -> Unit,
    onNavigateCollectionQrSetup: () -> Unit,
    onOpenTrackDetail: () -> Unit,
    onAddTemporaryCharge: (String, Double) -> Unit,
    onConfirmSettlement: (SettlementCollectionMethod, SettlementQrChannel) -> Unit,
) {
    SettlementScreen(
        activeOrder = activeOrder,
        autoMeterState = serviceAutoMeterState,
        simulationProgressState = serviceSimulationProgressState,
        journeyProofs = journeyProofs,
        wechatCollectionQrUrl = wechatCollectionQrUrl,
        alipayCollectionQrUrl = alipayCollectionQrUrl,
        isSubmitting = settlementSubmitting,
        backToCollectionRequestToken = backToCollectionRequestToken,
        onBack = onBack,
        onSettlementFeesStepVisibleChange = onSettlementFeesStepVisibleChange,
        onNavigateCollectionQrSetup = onNavigateCollectionQrSetup,
        onOpenTrackDetail = onOpenTrackDetail,
        onAddTemporaryCharge = onAddTemporaryCharge,
        onConfirmSettlement = onConfirmSettlement,
    )
}

/**
 * Settles the order locally first, then tries to record the result on the backend. It never throws
 * for backend trouble: every backend shortfall ends in a LocalOnly or Pending outcome. Only an
 * exception from resolveSettlementLocation escapes.
 */
internal suspend fun submitDriverSettlementFlow(
    canUseAuthenticatedBackend: Boolean,
    driverId: Long?,
    currentOrder: ActiveServiceOrder,
    collectionMethod: SettlementCollectionMethod,
    collectionQrChannel: SettlementQrChannel,
    resolveSettlementLocation: suspend (ActiveServiceOrder) -> SettlementLocationResolution,
    stopRecordingAndResolveLatestFileName: suspend (ActiveServiceOrder) -> String?,
    ensureBackendOrder: suspend (ActiveServiceOrder) -> ActiveServiceOrder? = { null },
    attemptSettlementRepair: suspend (SettlementRepairTask) -> SettlementRepairTask,
    deferBackendSubmission: Boolean = false,
): DriverSettlementSubmitResult {
    // Taken before any suspending work. It is reused as the result start time and as the repair
    // task's creation time.
    val startedAtEpochMillis = currentEpochMillis()
    // Stop the recording and resolve the settlement location concurrently.
    val (latestRecordingFileName, settlementLocation) = coroutineScope {
        val recordingDeferred = async {
            // A failed recording stop gives a null file name instead of aborting settlement. The
            // location lookup is not wrapped, so its failure cancels this sibling and is rethrown
            // by coroutineScope.
            runCatching {
                stopRecordingAndResolveLatestFileName(currentOrder)
            }.getOrNull()
        }
        val locationDeferred = async {
            resolveSettlementLocation(currentOrder)
        }
        // Both jobs are already running, so awaiting the recording first adds no delay to the
        // location lookup.
        recordingDeferred.await() to locationDeferred.await()
    }
    // The order's own destination coordinate wins unless it is null or blank. Only then is the
    // resolved settlement location used.
    val resolvedDestinationCoordinate = currentOrder.destinationCoordinate
        ?.takeIf { it.isNotBlank() }
        ?: settlementLocation.destinationCoordinate
    val resolvedDestination = settlementFallbackAddress(currentOrder, settlementLocation.locationAddressLabel)
    // An existing non-blank destination is kept. completedAtEpochMillis is stamped after the
    // concurrent steps, so it is never earlier than startedAtEpochMillis.
    val resolvedOrder = currentOrder.copy(
        destination = currentOrder.destination.ifBlank { resolvedDestination },
        destinationCoordinate = resolvedDestinationCoordinate,
        lastUpdatedEpochMillis = currentEpochMillis(),
    )
    // Without an authenticated backend the outcome is None, not LocalOnly, so no follow-up message
    // is shown.
    if (!canUseAuthenticatedBackend) {
        return DriverSettlementSubmitResult(
            endedAtEpochMillis = startedAtEpochMillis,
            resolvedOrder = resolvedOrder,
            recordingFileName = latestRecordingFileName,
            backendOutcome = DriverSettlementBackendOutcome.None,
        )
    }
    // Copied to a local val so the null check smart-casts it to Long for the repair task.
    val activeDriverId = driverId
    if (activeDriverId == null) {
        return DriverSettlementSubmitResult(
            endedAtEpochMillis = startedAtEpochMillis,
            resolvedOrder = resolvedOrder,
            recordingFileName = latestRecordingFileName,
            backendOutcome = DriverSettlementBackendOutcome.LocalOnly(
                "当前订单已完成收款，账号信息补齐后会继续更新记录。",
            ),
        )
    }

    // An order that already has a backend id is reused as is. When submission is deferred, no
    // order is created here, so an order without an id falls through to the LocalOnly return
    // below. It never reaches the deferred Pending return.
    val backendOrder = if (resolvedOrder.backendOrderId != null) {
        resolvedOrder
    } else if (deferBackendSubmission) {
        null
    } else {
        // The default ensureBackendOrder returns null, which leads to the LocalOnly result below.
        // A thrown exception returns a LocalOnly result with its own message instead.
        runCatching {
            ensureBackendOrder(resolvedOrder)
        }.getOrElse {
            if (it is CancellationException) throw it
            return DriverSettlementSubmitResult(
                endedAtEpochMillis = startedAtEpochMillis,
                resolvedOrder = resolvedOrder,
                recordingFileName = latestRecordingFileName,
                backendOutcome = DriverSettlementBackendOutcome.LocalOnly(
                    "当前订单已完成收款，记录会稍后补建并继续回传。",
                ),
            )
        }
    }
    val activeBackendOrderId = backendOrder?.backendOrderId
    // This also catches ensureBackendOrder returning an order that still has no backendOrderId.
    if (backendOrder == null || activeBackendOrderId == null) {
        return DriverSettlementSubmitResult(
            endedAtEpochMillis = startedAtEpochMillis,
            resolvedOrder = resolvedOrder,
            recordingFileName = latestRecordingFileName,
            backendOutcome = DriverSettlementBackendOutcome.LocalOnly(
                "当前订单已完成收款，记录会稍后补建并更新。",
            ),
        )
    }
    // The id depends only on orderNo, so repeated settlements of one order produce the same task
    // id, for example orderNo "A1" gives "settlement_A1". A fresh task marks the order as not
    // completed and needs all three steps: completion, navigation and track.
    val initialTask = SettlementRepairTask(
        id = "settlement_${backendOrder.orderNo}",
        driverId = activeDriverId,
        orderNo = backendOrder.orderNo,
        backendOrderId = activeBackendOrderId,
        amountYuan = backendOrder.billingResult.totalYuan,
        mileageKm = backendOrder.runtimeContext.traveledDistanceKm,
        waitingMinutes = backendOrder.runtimeContext.waitingDurationMinutes,
        endedAtEpochMillis = startedAtEpochMillis,
        gaodeTerminalId = backendOrder.gaodeTerminalId,
        gaodeTrackId = backendOrder.gaodeTrackId,
        destinationCoordinate = resolvedDestinationCoordinate,
        destinationAddress = resolvedDestination,
        audioFileName = latestRecordingFileName,
        collectionMethod = collectionMethod,
        collectionQrChannel = collectionQrChannel,
        needsCompleteUpdate = true,
        needsSettlementUpdate = true,
        needsSettlementPatch = true,
    )
    // A deferred submission returns the untried task as Pending. Persisting and syncing it is up
    // to the caller.
    if (deferBackendSubmission) {
        return DriverSettlementSubmitResult(
            endedAtEpochMillis = startedAtEpochMillis,
            resolvedOrder = backendOrder,
            recordingFileName = latestRecordingFileName,
            backendOutcome = DriverSettlementBackendOutcome.Pending(
                task = initialTask,
                feedbackMessage = "订单已在本地完成，后台状态正在同步。",
                recoveryPayloadSummary = "结算任务已持久化，等待后台同步",
            ),
        )
    }
    // A thrown attempt counts as one attempt. The message falls back to a fixed text when the
    // error has none, and the task is passed to scheduleNextRetry rather than failing settlement.
    val repairedTask = runCatching {
        attemptSettlementRepair(initialTask)
    }.getOrElse { error ->
        if (error is CancellationException) throw error
        initialTask.copy(
            attemptCount = initialTask.attemptCount + 1,
            lastErrorMessage = error.message ?: "结算记录更新失败",
            updatedAtEpochMillis = currentEpochMillis(),
        ).scheduleNextRetry()
    }
    return DriverSettlementSubmitResult(
        endedAtEpochMillis = startedAtEpochMillis,
        resolvedOrder = backendOrder,
        recordingFileName = latestRecordingFileName,
        backendOutcome = if (repairedTask.isResolved) {
            DriverSettlementBackendOutcome.Resolved(taskId = repairedTask.id)
        } else {
            DriverSettlementBackendOutcome.Pending(
                task = repairedTask,
                feedbackMessage = settlementRepairFeedback(repairedTask),
                recoveryPayloadSummary = "结算脱困：${settlementRepairIssueLabels(repairedTask)}",
            )
        },
    )
}
