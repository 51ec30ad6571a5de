/*
 * Drives the on-screen part of an active order from heading to the pickup until the driver asks to
 * settle. ServiceInProgressScreen derives a presentation and live fare from the order, keeps only
 * view flags in remembered holders, and lays the map under a header, a metrics card and the
 * phase's main action, with sheets, a track page and dialogs on top. Starting service may first
 * pass through the audio-permission dialog and system request before JourneyProofStartAction runs.
 * Proof pictures come from a GetContent launcher and are read into uploads by
 * readJourneyProofUpload. A keyed effect walks a planned route to fake location fixes, measuring
 * segments with distanceMeters.
 */
package com.welririx.driver.feature.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material.icons.outlined.LocalPhone
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.SyncQueueSummary
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.journeyProofRequirementHint
import com.welririx.driver.app.legacyJourneyProofProgress
import com.welririx.driver.app.nextJourneyProofStage
import com.welririx.driver.app.parseCoordinateString
import com.welririx.driver.app.requiresJourneyProof
import com.welririx.driver.app.serviceMapScene
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.map.resolveDriveRoute
import com.welririx.driver.feature.orders.rememberLiveAuthoritativeOrder
import com.welririx.driver.navigation.SimulatedNavigationProgressState
import com.welririx.driver.navigation.buildSettlementRuntimeDisplayMetrics
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverMapSurface
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PermissionPurposeDialog
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * The active order from the way to the pickup until the driver asks to settle. The map fills the
 * page; the phase header, the live fare and the phase's main action sit over it, and the detail
 * card, the "more" sheet, the track page and the dialogs open on top. Every change to the order
 * goes out through the callbacks; this page keeps only what is on screen.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ServiceInProgressScreen(
    activeOrder: ActiveServiceOrder,
    syncSummary: SyncQueueSummary,
    autoMeterState: ServiceAutoMeterState,
    simulationProgressState: SimulatedNavigationProgressState,
    mapDriverCoordinate: DriverMapCoordinate?,
    recordingState: DriverRecordingState,
    trackPointCount: Int,
    ignoredTrackPointCount: Int,
    driverPath: List<DriverMapCoordinate>,
    journeyProofs: List<DriverBackendJourneyProof>,
    isUploadingJourneyProof: Boolean,
    journeyProofStatusMessage: String?,
    canUploadJourneyProof: Boolean,
    serviceStartSubmitting: Boolean,
    settlementEntrySubmitting: Boolean,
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
    // Context, density and haptics are read once per composition and passed into the handlers
    // built further down.
    val context = LocalContext.current
    val density = LocalDensity.current
    val hapticFeedback = LocalHapticFeedback.current
    // The presentation is rebuilt only when activeOrder is no longer equal to the remembered key.
    val presentation = remember(activeOrder) { activeOrder.toServiceInProgressPresentation() }

    // These holders use remember with no key, so they live as long as this screen stays in
    // composition and keep their values when the order changes. The settlement flag further down
    // is the exception.
    val showDetails = remember { ShowDetailsState() }
    val showMoreActions = remember { ShowMoreActionsState() }
    val showTrackPage = remember { ShowTrackPageState() }
    val showBillingBreakdown = remember { ShowBillingBreakdownState() }
    val showAdvancedAdjustments = remember { ShowAdvancedAdjustmentsState() }
    val showTemporaryChargeDialog = remember { ShowTemporaryChargeDialogState() }
    val showIncidentDialog = remember { ShowIncidentDialogState() }
    val showLegacyJourneyProofDialog = remember { ShowLegacyJourneyProofDialogState() }
    val legacyJourneyProofDialogSubmitted = remember { LegacyJourneyProofDialogSubmittedState() }
    // This flag switches the map into navigation mode, shows the navigation bar and gates the
    // simulation effect.
    val showServiceMapCanvas = remember { ShowServiceMapCanvasState() }
    val showDestinationDialog = remember { ShowDestinationDialogState() }
    val destinationDialogRequiresSuggestion = remember { DestinationDialogRequiresSuggestionState() }
    val showAudioPermissionPurpose = remember { ShowAudioPermissionPurposeState() }
    val resumeStartServiceAfterAudioPermission = remember { ResumeStartServiceAfterAudioPermissionState() }
    // Keyed on the order, so a new order starts without a pending settlement entry.
    val localSettlementSubmitting = remember(activeOrder.orderNo) { LocalSettlementSubmittingState() }
    val mapForceRecenterToken = remember { MapForceRecenterTokenState() }
    // Its value is one of the keys of the metrics card's pointerInput. Changing it restarts the
    // correction-gesture detector.
    val correctionGesturesEnabled = remember { CorrectionGesturesEnabledInit() }
    // The last tap-down time and position, and the time of the last handled toggle, feed
    // CorrectionTapDownHandler together with a 24 dp slop.
    val lastCorrectionTapDownAt = remember { LastCorrectionTapDownAtState() }
    val lastCorrectionTapDownX = remember { LastCorrectionTapDownXState() }
    val lastCorrectionTapDownY = remember { LastCorrectionTapDownYState() }
    val lastCorrectionToggleHandledAt = remember { LastCorrectionToggleHandledAtState() }
    // This is created at the top level rather than inside the details card. Closing and reopening
    // the card keeps its scroll position.
    val detailScrollState = rememberScrollState()

    // The settlement entry is handed back once the caller's own flag has come and gone.
    LaunchedEffect(settlementEntrySubmitting) {
        // Only the false side acts. While the caller reports true nothing changes, and the local
        // flag is cleared once the caller's flag drops back.
        if (!settlementEntrySubmitting) {
            localSettlementSubmitting.value = false
        }
    }
    // A request from outside (e.g. a notification) opens the navigation canvas; 0 is "none yet".
    LaunchedEffect(openMapRequestToken) {
        // The effect is keyed on the token, so each new token value reopens the canvas even after
        // the driver left navigation. Repeating the same value does nothing.
        if (openMapRequestToken > 0L) {
            showServiceMapCanvas.value = true
        }
    }
    // An order in service without a destination is asked for one first, and only a place from
    // the suggestions is taken.
    LaunchedEffect(activeOrder.orderNo, activeOrder.phase) {
        // The keys are order number and phase, so this fires on entering service or switching
        // orders, not on every recomposition. Dismissing the dialog without a choice does not
        // reopen it until a key changes.
        if (activeOrder.phase == ActiveServicePhase.InService && activeOrder.destination.isBlank()) {
            destinationDialogRequiresSuggestion.value = true
            showDestinationDialog.value = true
        }
    }

    // Live figures: runtime and fare from one snapshot, ticking every second.
    val liveOrder = rememberLiveAuthoritativeOrder(
        order = activeOrder,
        serviceAutoMeterState = autoMeterState,
        serviceSimulationProgressState = simulationProgressState,
    ) ?: activeOrder
    // Runtime and billing come from the live order when one is produced. Otherwise they come from
    // activeOrder as passed in.
    val displayRuntime = liveOrder.runtimeContext
    val displayBilling = liveOrder.billingResult
    // The duration labels come from these metrics. They are built from activeOrder, not from
    // liveOrder.
    val liveMetrics = buildSettlementRuntimeDisplayMetrics(
        order = activeOrder,
        serviceAutoMeterState = autoMeterState,
        simulatedNavigationProgressState = simulationProgressState,
        smoothLiveServiceClock = true,
    )
    val liveWaitingDurationLabel = liveMetrics.waitingDurationLabel
    val liveServiceDurationLabel = liveMetrics.serviceDurationLabel
    // A visible wait shows when waiting began; otherwise the arrival time is shown. A null time
    // becomes "--" through formatServiceClock.
    val waitingStageTimeLabel = if (activeOrder.isWaitingVisible) "开始等待" else "到达时间"
    val waitingStageTimeValue = formatServiceClock(
        if (activeOrder.isWaitingVisible) activeOrder.waitingStartedAtEpochMillis else activeOrder.arrivedAtEpochMillis,
    )
    val waitingRouteSubtitle = if (activeOrder.skipToPickupStage) "乘客上车后即可开始服务" else "已到达预约地，等待乘客上车"
    val destinationKeyAddress = activeOrder.destination.toServiceKeyAddress()

    // The journey-proof requirement, progress, hint and next stage are recomputed on every
    // composition from the order and the current proof list.
    val requiresJourneyProof = activeOrder.requiresJourneyProof()
    val legacyJourneyProofProgress = journeyProofs.legacyJourneyProofProgress()
    val journeyProofHint = activeOrder.journeyProofRequirementHint(journeyProofs).orEmpty()
    val nextJourneyProofStage = activeOrder.nextJourneyProofStage(journeyProofs)

    // GetContent gives null when the picker is cancelled, and then nothing is uploaded. A file
    // that cannot be read is also dropped without a message.
    val journeyProofPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        readJourneyProofUpload(context, uri)?.let(onUploadJourneyProof)
    }
    // The legacy dialog closes once its package has been taken and the upload has finished.
    LaunchedEffect(isUploadingJourneyProof) {
        // The dialog's onSubmit sets the submitted flag. This effect fires when
        // isUploadingJourneyProof changes, so after submit, upload true, then upload false, it
        // closes the dialog. A dismissed dialog still has its flag cleared here.
        if (!isUploadingJourneyProof && legacyJourneyProofDialogSubmitted.value) {
            legacyJourneyProofDialogSubmitted.value = false
            showLegacyJourneyProofDialog.value = false
        }
    }

    // The start action is rebuilt each composition with the current order and proofs, and is
    // invoked as a plain function.
    val startServiceAction = JourneyProofStartAction(
        activeOrder = activeOrder,
        journeyProofs = journeyProofs,
        onStartService = onStartService,
        context = context,
        canUploadJourneyProof = canUploadJourneyProof,
        isUploadingJourneyProof = isUploadingJourneyProof,
        journeyProofPickerLauncher = journeyProofPickerLauncher,
    )
    // The launcher reports the answer to the caller first, then resumes any pending start.
    val audioPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onRecordingPermissionChanged(granted)
        // Service starts after the answer either way; without the permission it runs unrecorded.
        if (resumeStartServiceAfterAudioPermission.value) {
            // The resume flag is cleared before starting, so a later result or dismissal cannot
            // start the service a second time.
            resumeStartServiceAfterAudioPermission.value = false
            startServiceAction()
        }
    }
    // Only an order with recording on and the permission missing detours through the purpose
    // dialog. The resume flag remembers that a start was asked for.
    val requestStartService: () -> Unit = {
        if (activeOrder.recordingEnabled && !hasRecordAudioPermission(context)) {
            resumeStartServiceAfterAudioPermission.value = true
            showAudioPermissionPurpose.value = true
        } else {
            startServiceAction()
        }
    }
    // This receives the local settlement flag, which together with the caller's flag disables the
    // finish slider below.
    val requestSettlementAction = RequestSettlement(
        settlementEntrySubmitting = settlementEntrySubmitting,
        activeOrder = activeOrder,
        journeyProofs = journeyProofs,
        nextJourneyProofStage = nextJourneyProofStage,
        onNavigateSettlement = onNavigateSettlement,
        context = context,
        canUploadJourneyProof = canUploadJourneyProof,
        isUploadingJourneyProof = isUploadingJourneyProof,
        journeyProofPickerLauncher = journeyProofPickerLauncher,
        localSettlementSubmitting = localSettlementSubmitting,
    )
    // The 24 dp slop is converted for the current screen, for example 72 px at density 3.0.
    val correctionTapDown = CorrectionTapDownHandler(
        correctionDoubleTapSlopPx = with(density) { 24.dp.toPx() },
        lastCorrectionTapDownAt = lastCorrectionTapDownAt,
        lastCorrectionTapDownX = lastCorrectionTapDownX,
        lastCorrectionTapDownY = lastCorrectionTapDownY,
        activeOrder = activeOrder,
        context = context,
        lastCorrectionToggleHandledAt = lastCorrectionToggleHandledAt,
        correctionGesturesEnabled = correctionGesturesEnabled,
    )
    // The pointerInput block is keyed only on the gesture flag, phase and order number. These
    // updated-state holders let the long-running detector and interop listener use the latest
    // handler, order and commit callback without restarting.
    val latestCorrectionTapDown = rememberUpdatedState<(String, Float, Float) -> Unit>(correctionTapDown)
    val latestCorrectionOrder = rememberUpdatedState(activeOrder)
    val latestCommitCorrectionGesture = rememberUpdatedState(onCommitCorrectionGesture)

    // Simulated navigation walks the planned route to the phase's target and reports each step as
    // if it were a location fix, so the meter runs without driving.
    val simulationTarget = when (activeOrder.phase) {
        ActiveServicePhase.ToPickup -> activeOrder.pickupCoordinate.parseCoordinateString()
        ActiveServicePhase.Waiting -> null
        ActiveServicePhase.InService -> activeOrder.destinationCoordinate.parseCoordinateString()
    }
    // The simulation runs only while the navigation canvas is open, the simulation switch is on
    // and a target exists.
    val simulationRunning = showServiceMapCanvas.value && simulationNavigationEnabled && simulationTarget != null
    LaunchedEffect(simulationRunning, activeOrder.orderNo, activeOrder.phase, simulationTarget) {
        // The start point is read once at launch and is not a key. A null driver position ends the
        // effect until one of the keys changes.
        val start = mapDriverCoordinate
        if (!simulationRunning || simulationTarget == null || start == null) return@LaunchedEffect
        // A routing exception becomes null. Null, or a path with fewer than two points, falls back
        // to a straight line from start to target.
        val plan = runCatching { resolveDriveRoute(context, start, simulationTarget) }.getOrNull()
        val path = plan?.path?.takeIf { it.size >= 2 } ?: listOf(start, simulationTarget)
        // segmentMeters[i] is the length from path[i] to path[i+1]. The point at index i of
        // path.drop(1) therefore ends segment i.
        val segmentMeters = path.zipWithNext { a, b -> distanceMeters(a, b) }
        // For example, segments of 300 m and 200 m start the count at 500. After one second the
        // second point is reported with 200 left, and after two seconds the last point with 0.
        var remainingMeters = segmentMeters.sum()
        path.drop(1).forEachIndexed { index, point ->
            delay(SimulatedNavigationStepMillis)
            remainingMeters -= segmentMeters[index]
            val now = currentEpochMillis()
            onSimulatedNavigationLocationUpdate(point, now)
            // coerceAtLeast stops a tiny negative from floating-point subtraction being reported.
            // Closing the canvas or changing a key cancels the loop at its delay.
            onSimulatedNavigationProgressUpdate(remainingMeters.coerceAtLeast(0.0).roundToInt(), now)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The main map is keyed by order number. Its camera carries the recenter token and the
        // navigation mode taken from the canvas flag. Correction taps on the map go to the same
        // handler as the metrics card.
        DriverMapSurface(
            scene = activeOrder.serviceMapScene(preferredCenter = mapDriverCoordinate),
            driverCoordinate = mapDriverCoordinate,
            driverPath = driverPath,
            onLocationPermissionChanged = onLocationPermissionChanged,
            requestLocationPermissionOnEntry = true,
            instanceKey = activeOrder.orderNo,
            cameraBehavior = presentation.cameraBehavior.copy(
                forceRecenterToken = mapForceRecenterToken.value,
                navigationMode = showServiceMapCanvas.value,
            ),
            driverMarkerLabel = presentation.headline,
            onCorrectionTapDown = correctionTapDown,
            modifier = Modifier.fillMaxSize(),
            placeholderTitle = presentation.headline,
            placeholderSubtitle = presentation.summary,
        )

        // Header: phase, the key address and the page's small status chips.
        PanelCard(modifier = Modifier.fillMaxWidth().padding(12.dp).align(Alignment.TopCenter)) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(presentation.headline, style = MaterialTheme.typography.titleLarge, color = textPrimary, fontWeight = FontWeight.Bold)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Both header buttons only flip view flags through the given callable
                        // objects.
                        CompactActionButton(text = "详情", onClick = ToggleDetails(showDetails))
                        CompactActionButton(text = "更多", onClick = ShowMoreActionsOpener(showMoreActions))
                    }
                }
                Text(
                    text = presentation.summary,
                    modifier = Modifier.clickable(enabled = activeOrder.phase == ActiveServicePhase.InService) {
                        destinationDialogRequiresSuggestion.value = false
                        showDestinationDialog.value = true
                    },
                    style = MaterialTheme.typography.bodyMedium,
                    color = brandPrimaryDeep,
                    maxLines = 2,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    StatusChip(text = activeOrder.phase.label, containerColor = brandPrimary.copy(alpha = 0.14f), contentColor = brandPrimaryDeep)
                    if (activeOrder.recordingEnabled) {
                        // Elapsed seconds are shown as whole minutes by integer division, for
                        // example 125 s shows 2.
                        StatusChip(
                            text = if (recordingState.startedAtEpochMillis != null) "录音中 ${recordingState.elapsedSeconds / 60}分" else "录音未开始",
                            containerColor = warningColor.copy(alpha = 0.14f),
                            contentColor = warningColor,
                        )
                    }
                    // Queued events and repair tasks are added together. The chip and the sync
                    // link disappear when the sum is zero.
                    val pendingSync = syncSummary.pendingEvents + syncSummary.pendingRepairTasks
                    if (pendingSync > 0) {
                        StatusChip(text = "待同步 $pendingSync", containerColor = warningColor.copy(alpha = 0.14f), contentColor = warningColor)
                        Text(
                            text = "立即同步",
                            modifier = Modifier.clickable(onClick = onSyncNow),
                            style = MaterialTheme.typography.labelLarge,
                            color = brandPrimaryDeep,
                        )
                    }
                }
            }
        }

        // Bottom: the phase's three figures and its main action. Swipes on the figures correct
        // mileage (sideways) or waiting time (up/down) while the gestures are on.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The navigation bar shows only with the canvas open. Exiting clears the flag, which
            // also makes simulationRunning false and cancels the simulation.
            if (showServiceMapCanvas.value) {
                PanelCard(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = if (navigationVoiceEnabled) "导航中 · 语音播报开" else "导航中 · 语音播报关",
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.bodyMedium,
                            color = textPrimary,
                        )
                        Text("模拟", style = MaterialTheme.typography.labelLarge, color = textMuted)
                        Switch(checked = simulationNavigationEnabled, onCheckedChange = { onToggleSimulationNavigation() })
                        CompactActionButton(text = "退出导航", onClick = { showServiceMapCanvas.value = false })
                    }
                }
            }
            PanelCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInteropFilter(onTouchEvent = ServiceCorrectionToggleTapListener(latestCorrectionTapDown, "metrics"))
                    .pointerInput(correctionGesturesEnabled.value, activeOrder.phase, activeOrder.orderNo) {
                        // No corrections are taken on the way to the pickup. The check is made
                        // when the block starts, and a change in any key restarts it.
                        if (correctionGesturesEnabled.value && activeOrder.phase != ActiveServicePhase.ToPickup) {
                            awaitEachGesture {
                                awaitServiceCorrectionGesture(
                                    correctionGestureThresholdPx = 48.dp.toPx(),
                                    activeOrder = latestCorrectionOrder.value,
                                    onCommit = latestCommitCorrectionGesture.value,
                                    hapticFeedback = hapticFeedback,
                                )
                            }
                        }
                    },
            ) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    ServiceInProgressPhaseMetrics(
                        activeOrder = activeOrder,
                        displayBilling = displayBilling,
                        waitingStageTimeLabel = waitingStageTimeLabel,
                        waitingStageTimeValue = waitingStageTimeValue,
                        liveWaitingDurationLabel = liveWaitingDurationLabel,
                        displayRuntime = displayRuntime,
                        liveServiceDurationLabel = liveServiceDurationLabel,
                    )
                }
            }
            when (activeOrder.phase) {
                ActiveServicePhase.ToPickup -> Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SecondaryActionButton(
                        text = "导航",
                        modifier = Modifier.weight(1f),
                        onClick = OpenServiceNavigation(activeOrder.pickup.isNotBlank(), onOpenDestinationSearch, showServiceMapCanvas),
                    )
                    PrimaryActionButton(text = "到达预约地", modifier = Modifier.weight(1f), onClick = onArriveAtPickup)
                }

                ActiveServicePhase.Waiting -> Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SecondaryActionButton(
                        text = if (activeOrder.isWaitingActive) "结束等待" else "开始等待",
                        modifier = Modifier.weight(1f),
                        onClick = ToggleWaitingPrimary(activeOrder, onStopWaiting, onStartWaiting),
                    )
                    // While the caller reports a start in progress, the button is disabled and
                    // busy, so a second tap cannot start the service twice.
                    PrimaryActionButton(
                        text = "开始服务",
                        modifier = Modifier.weight(1f),
                        enabled = !serviceStartSubmitting,
                        busy = serviceStartSubmitting,
                        onClick = requestStartService,
                    )
                }

                ActiveServicePhase.InService -> Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        SecondaryActionButton(
                            text = if (activeOrder.isWaitingActive) "结束中途等待" else "中途等待",
                            modifier = Modifier.weight(1f),
                            onClick = ToggleWaitingSecondary(activeOrder, onStopWaiting, onStartWaiting),
                        )
                        SecondaryActionButton(
                            text = "导航",
                            modifier = Modifier.weight(1f),
                            onClick = OpenServiceNavigation(
                                hasServiceDestination = activeOrder.destination.isNotBlank() || !activeOrder.destinationCoordinate.isNullOrBlank(),
                                onOpenDestinationSearch = onOpenDestinationSearch,
                                showServiceMapCanvas = showServiceMapCanvas,
                            ),
                        )
                    }
                    ServiceFinishSlider(
                        text = if (settlementEntrySubmitting || localSettlementSubmitting.value) "正在进入结算..." else "滑动结束服务并结算",
                        enabled = !settlementEntrySubmitting && !localSettlementSubmitting.value,
                        hapticFeedback = hapticFeedback,
                        onClick = requestSettlementAction,
                    )
                }
            }
        }

        // The details card and the "more" sheet share the same bottom padding and can both be
        // open. Children later in this Box are drawn above earlier ones.
        if (showDetails.value) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(start = 12.dp, end = 12.dp, bottom = presentation.detailDrawerBottomPadding)
                    .background(surfaceStrong, RoundedCornerShape(26.dp)),
            ) {
                ServiceInProgressDetailCardContent(
                    activeOrder = activeOrder,
                    phasePresentation = presentation,
                    displayBilling = displayBilling,
                    displayRuntime = displayRuntime,
                    liveWaitingDurationLabel = liveWaitingDurationLabel,
                    liveServiceDurationLabel = liveServiceDurationLabel,
                    detailScrollState = detailScrollState,
                    showDetails = showDetails,
                    showBillingBreakdown = showBillingBreakdown,
                    showAdvancedAdjustments = showAdvancedAdjustments,
                    mapDriverCoordinate = mapDriverCoordinate ?: activeOrder.serviceMapScene().fallbackCenter,
                    trackPointCount = trackPointCount,
                    ignoredTrackPointCount = ignoredTrackPointCount,
                    canUploadJourneyProof = canUploadJourneyProof,
                    requiresJourneyProof = requiresJourneyProof,
                    isUploadingJourneyProof = isUploadingJourneyProof,
                    legacyJourneyProofProgress = legacyJourneyProofProgress,
                    journeyProofCount = journeyProofs.size,
                    journeyProofHint = journeyProofHint,
                    journeyProofs = journeyProofs,
                    journeyProofStatusMessage = journeyProofStatusMessage,
                    appContext = context,
                    destinationKeyAddress = destinationKeyAddress,
                    waitingStageTimeLabel = waitingStageTimeLabel,
                    waitingStageTimeValue = waitingStageTimeValue,
                    waitingRouteSubtitle = waitingRouteSubtitle,
                    showMoreActions = showMoreActions,
                    showTrackPage = showTrackPage,
                    showLegacyJourneyProofDialog = showLegacyJourneyProofDialog,
                    journeyProofPickerLauncher = journeyProofPickerLauncher,
                    onOpenDestinationSearch = DestinationSearchClickAction(onOpenDestinationSearch, showDetails),
                    onToggleWeatherSurcharge = onToggleWeatherSurcharge,
                    onToggleParkingFee = onToggleParkingFee,
                    onAdjustDistance = onAdjustDistance,
                    onAdjustWaitingDuration = onAdjustWaitingDuration,
                )
            }
        }

        if (showMoreActions.value) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(start = 12.dp, end = 12.dp, bottom = presentation.detailDrawerBottomPadding)
                    .background(surfaceStrong, RoundedCornerShape(26.dp)),
            ) {
                ServiceInProgressActionSheetContent(
                    destinationKeyAddress = destinationKeyAddress,
                    showMoreActions = showMoreActions,
                    onOpenDestinationSearch = onOpenDestinationSearch,
                    showTemporaryChargeDialog = showTemporaryChargeDialog,
                    showIncidentDialog = showIncidentDialog,
                    showDetails = showDetails,
                    showTrackPage = showTrackPage,
                )
            }
        }

        // The track page fills the Box and comes last in it, so it covers the map and sheets. The
        // dialogs sit outside the Box.
        if (showTrackPage.value) {
            Column(modifier = Modifier.fillMaxSize().background(surfaceStrong)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("服务轨迹", style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
                    Text(
                        text = "返回",
                        modifier = Modifier.clickable {
                            showTrackPage.value = false
                            // The action is built and invoked at once, so leaving the track page
                            // also closes the details card.
                            HideDetailsAction(showDetails)()
                        },
                        style = MaterialTheme.typography.labelLarge,
                        color = brandPrimaryDeep,
                    )
                }
                DriverMapSurface(
                    scene = activeOrder.serviceMapScene(preferredCenter = driverPath.firstOrNull() ?: mapDriverCoordinate),
                    driverCoordinate = mapDriverCoordinate,
                    driverPath = driverPath,
                    instanceKey = "${activeOrder.orderNo}_track",
                    showSystemLocationLayer = false,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    placeholderTitle = "服务轨迹",
                    placeholderSubtitle = buildServiceTrackSummary(trackPointCount, ignoredTrackPointCount, mapDriverCoordinate != null),
                )
                Text(
                    text = buildServiceTrackSummary(trackPointCount, ignoredTrackPointCount, mapDriverCoordinate != null),
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = textMuted,
                )
                Text(
                    text = "回到当前位置",
                    modifier = Modifier
                        .padding(start = 16.dp, bottom = 16.dp)
                        .clickable { mapForceRecenterToken.value = mapForceRecenterToken.value + 1 },
                    style = MaterialTheme.typography.labelLarge,
                    color = brandPrimaryDeep,
                )
            }
        }
    }

    // Confirming passes the charge to the caller and then closes the dialog.
    if (showTemporaryChargeDialog.value) {
        ServiceTemporaryChargeDialog(
            onDismiss = { showTemporaryChargeDialog.value = false },
            onConfirm = { label, amount ->
                onAddTemporaryCharge(label, amount)
                showTemporaryChargeDialog.value = false
            },
        )
    }

    if (showIncidentDialog.value) {
        // The action list is rebuilt on each composition. Every action closes the dialog before
        // doing its work. The customer action is disabled without a phone number, and the photo
        // action is disabled while uploads are not allowed or one is running.
        val actions = listOf(
            ServiceDialogAction(label = "拨打报案电话 122", emphasized = true) {
                showIncidentDialog.value = false
                dialIncidentHotline(context)
            },
            ServiceDialogAction(label = "联系客户", enabled = !activeOrder.customerPhone.isNullOrBlank()) {
                showIncidentDialog.value = false
                JourneyDialCustomerPhoneAction(activeOrder, context)()
            },
            ServiceDialogAction(label = "上传现场照片", enabled = canUploadJourneyProof && !isUploadingJourneyProof) {
                showIncidentDialog.value = false
                UploadJourneyProofAction(canUploadJourneyProof, isUploadingJourneyProof, journeyProofPickerLauncher)()
            },
        )
        // An emphasized action gets the primary button, and the rest get secondary ones.
        AlertDialog(
            onDismissRequest = { showIncidentDialog.value = false },
            title = { Text("出险处理") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("先确认人员安全；现场照片会绑定当前位置上传到本单。", style = MaterialTheme.typography.bodyMedium)
                    actions.forEach { action ->
                        if (action.emphasized) {
                            PrimaryActionButton(text = action.label, modifier = Modifier.fillMaxWidth(), enabled = action.enabled, onClick = action.onClick)
                        } else {
                            SecondaryActionButton(text = action.label, modifier = Modifier.fillMaxWidth(), enabled = action.enabled, onClick = action.onClick)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showIncidentDialog.value = false }) { Text("关闭") }
            },
        )
    }

    if (showLegacyJourneyProofDialog.value) {
        // The stage label depends on whether the before-service proof already exists.
        LegacyJourneyProofDialog(
            stageLabel = if (legacyJourneyProofProgress.hasBeforeServiceProof) "结算前完整留证" else "开始前完整留证",
            submitting = isUploadingJourneyProof,
            statusMessage = journeyProofStatusMessage,
            onDismiss = { showLegacyJourneyProofDialog.value = false },
            onSubmit = { upload ->
                legacyJourneyProofDialogSubmitted.value = true
                onUploadLegacyJourneyProofPackage(upload)
            },
        )
    }

    // Confirming hands over to the system request. Its result callback reports the answer and
    // resumes the pending start.
    if (showAudioPermissionPurpose.value) {
        PermissionPurposeDialog(
            title = "需要录音权限",
            message = "服务中的录音用于处理行程纠纷，只在本单服务期间录制并随订单上传。",
            onDismiss = {
                showAudioPermissionPurpose.value = false
                // Declining still starts the service, without recording.
                onRecordingPermissionChanged(false)
                if (resumeStartServiceAfterAudioPermission.value) {
                    resumeStartServiceAfterAudioPermission.value = false
                    startServiceAction()
                }
            },
            onConfirm = {
                showAudioPermissionPurpose.value = false
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            },
        )
    }

    if (showDestinationDialog.value) {
        // requiresSuggestion comes from whichever path opened the dialog: the automatic prompt
        // sets it, and the summary tap clears it.
        ServiceDestinationDialog(
            activeOrder = activeOrder,
            requiresSuggestion = destinationDialogRequiresSuggestion.value,
            onDismiss = { showDestinationDialog.value = false },
            onOpenDestinationSearch = {
                showDestinationDialog.value = false
                onOpenDestinationSearch()
            },
            onChangeDestination = { update ->
                showDestinationDialog.value = false
                onChangeDestination(update)
            },
        )
    }
}

/**
 * "Slide to finish": the knob must be dragged past most of the track; a plain tap works too.
 */
@Composable
private fun ServiceFinishSlider(
    text: String,
    enabled: Boolean,
    hapticFeedback: HapticFeedback,
    onClick: () -> Unit,
) {
    // The offset lives outside the pointer block, so the knob's position survives a restart of the
    // drag detector.
    val dragOffsetPx = remember { mutableFloatStateOf(0f) }
    // pointerInput is keyed only on dragRangePx. These holders let the running detector see the
    // latest label, enabled flag and callback.
    val currentText = rememberUpdatedState(text)
    val currentEnabled = rememberUpdatedState(enabled)
    val currentOnClick = rememberUpdatedState(onClick)
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(if (enabled) brandPrimary else textMuted.copy(alpha = 0.35f), RoundedCornerShape(28.dp)),
        contentAlignment = Alignment.CenterStart,
    ) {
        val knobSize = 48.dp
        val density = LocalDensity.current
        // The range is the track width minus the knob and 8 dp of padding. On a 360 dp track at
        // density 2 that is 304 dp, or 608 px, with the threshold at 486.4 px. coerceAtLeast keeps
        // the range positive on a track narrower than the knob.
        val dragRangePx = with(density) { (maxWidth - knobSize - 8.dp).toPx() }.coerceAtLeast(1f)
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            style = MaterialTheme.typography.titleSmall,
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
        Box(
            modifier = Modifier
                .padding(start = 4.dp)
                .offset { IntOffset(dragOffsetPx.floatValue.roundToInt(), 0) }
                .size(knobSize)
                .background(Color.White, RoundedCornerShape(24.dp))
                .clickable(enabled = enabled, onClick = FinishSliderClickAction(text, enabled, hapticFeedback, onClick))
                .pointerInput(dragRangePx) {
                    detectFinishSliderDragGesture(
                        dragThresholdPx = dragRangePx * 0.8f,
                        dragRangePx = dragRangePx,
                        hapticFeedback = hapticFeedback,
                        dragOffsetPxState = dragOffsetPx,
                        currentTextState = currentText,
                        currentEnabledState = currentEnabled,
                        currentOnClickState = currentOnClick,
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            Text("»", style = MaterialTheme.typography.titleLarge, color = brandPrimaryDeep, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * A one-off charge (tolls, car wash, ...) with its label and amount in yuan.
 */
@Composable
private fun ServiceTemporaryChargeDialog(
    onDismiss: () -> Unit,
    onConfirm: (String, Double) -> Unit,
) {
    // Both fields are remembered inside the dialog. They are discarded when it closes, because the
    // dialog leaves composition.
    val feeLabel = remember { TemporaryChargeDialogFeeLabel() }
    val feeAmount = remember { TemporaryChargeDialogFeeAmount() }
    // For example, " 12.5 " parses to 12.5 and is valid. "0", "-3" and "abc" all keep the add
    // button disabled.
    val amount = feeAmount.value.trim().toDoubleOrNull()
    val valid = feeLabel.value.isNotBlank() && amount != null && amount > 0.0
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("添加临时费用") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                DriverOutlinedField(value = feeLabel.value, onValueChange = { feeLabel.value = it }, label = "费用名称", placeholder = "如路桥费、洗车费")
                DriverOutlinedField(
                    value = feeAmount.value,
                    onValueChange = { feeAmount.value = it },
                    label = "金额（元）",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
            }
        },
        confirmButton = {
            TextButton(enabled = valid, onClick = { onConfirm(feeLabel.value.trim(), amount ?: 0.0) }) { Text("添加") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        },
    )
}

/**
 * Picks a new destination from the place search. When a destination is required (service without
 * one) only a suggestion with its coordinate is taken; otherwise the typed text may be used as is.
 */
@Composable
private fun ServiceDestinationDialog(
    activeOrder: ActiveServiceOrder,
    requiresSuggestion: Boolean,
    onDismiss: () -> Unit,
    onOpenDestinationSearch: () -> Unit,
    onChangeDestination: (ServiceDestinationUpdate) -> Unit,
) {
    val context = LocalContext.current
    // The text and the selection are keyed on the order number and start over for a different
    // order.
    val searchText = remember(activeOrder.orderNo) { DestinationSearchTextState() }
    val selectedDestinationKey = remember(activeOrder.orderNo) { SelectedDestinationKeyState() }
    val suggestions = remember { androidx.compose.runtime.mutableStateOf<List<ServiceDestinationSuggestion>>(emptyList()) }
    // Each keystroke restarts this effect and cancels the pending 260 ms delay, so the search runs
    // only after typing pauses. Blank text clears the list at once, and a failed search also gives
    // an empty list.
    LaunchedEffect(searchText.value, activeOrder.cityName) {
        val keyword = searchText.value.trim()
        if (keyword.isBlank()) {
            suggestions.value = emptyList()
            return@LaunchedEffect
        }
        delay(260L)
        suggestions.value = runCatching {
            searchServiceDestinationSuggestions(context = context, keyword = keyword, cityName = activeOrder.cityName)
        }.getOrDefault(emptyList())
    }
    // The selection is matched against the current results. If a new search drops the picked item,
    // selected becomes null and confirming falls back to the text rule.
    val selected = suggestions.value.firstOrNull { it.uniqueKey() == selectedDestinationKey.value }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (requiresSuggestion) "请先设置目的地" else "修改目的地") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DriverOutlinedField(
                    value = searchText.value,
                    onValueChange = {
                        searchText.value = it
                        selectedDestinationKey.value = null
                    },
                    label = "目的地",
                    placeholder = "输入地点关键字",
                )
                LazyColumn(modifier = Modifier.fillMaxWidth().height(220.dp)) {
                    items(suggestions.value, key = { it.uniqueKey() }) { suggestion ->
                        val isSelected = suggestion.uniqueKey() == selectedDestinationKey.value
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selectedDestinationKey.value = suggestion.uniqueKey() }
                                .background(if (isSelected) brandPrimary.copy(alpha = 0.12f) else Color.Transparent)
                                .padding(vertical = 8.dp, horizontal = 4.dp),
                        ) {
                            Text(suggestion.displayLabel(), style = MaterialTheme.typography.bodyMedium, color = textPrimary)
                            Text(suggestion.secondaryLabel(), style = MaterialTheme.typography.bodySmall, color = textMuted)
                        }
                    }
                }
                Text(
                    text = "去地图搜索",
                    modifier = Modifier.clickable(onClick = onOpenDestinationSearch),
                    style = MaterialTheme.typography.labelLarge,
                    color = brandPrimaryDeep,
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = selected != null || (!requiresSuggestion && searchText.value.isNotBlank()),
                onClick = {
                    onChangeDestination(
                        selected?.toDestinationUpdate()
                            ?: ServiceDestinationUpdate(destination = searchText.value.trim(), destinationCoordinate = null),
                    )
                },
            ) { Text("确定") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        },
    )
}

/**
 * One simulated fix is reported per second.
 */
private const val SimulatedNavigationStepMillis = 1_000L

/**
 * The pattern is 24-hour hours and minutes, for example 09:05 or 21:40.
 */
private val ServiceClockFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

/**
 * Times are shown in the device's default time zone.
 */
private fun formatServiceClock(epochMillis: Long?): String =
    epochMillis?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(ServiceClockFormatter) } ?: "--"

private fun hasRecordAudioPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

/**
 * ACTION_DIAL only opens the dialer with the number filled in and places no call. NEW_TASK lets a
 * non-activity context start it, and an exception such as a missing dialer is swallowed.
 */
private fun dialIncidentHotline(context: Context) {
    runCatching {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:122")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/**
 * Straight-line distance between two points on the earth (haversine), in metres.
 */
private fun distanceMeters(from: DriverMapCoordinate, to: DriverMapCoordinate): Double {
    // This is the mean earth radius in metres.
    val earthRadiusMeters = 6_371_000.0
    val dLat = Math.toRadians(to.latitude - from.latitude)
    val dLng = Math.toRadians(to.longitude - from.longitude)
    // a is the haversine of the central angle. Two points 0.001° of latitude apart give roughly
    // 111 m.
    val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
        Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude)) *
        Math.sin(dLng / 2) * Math.sin(dLng / 2)
    // The central angle 2·asin(√a) times the radius gives the arc length.
    return 2 * earthRadiusMeters * Math.asin(Math.sqrt(a))
}

/**
 * The picked picture as an upload: its provider name (or a dated fallback), type and bytes. Null
 * when the content cannot be read.
 */
private fun readJourneyProofUpload(context: Context, uri: Uri): ServiceJourneyProofUpload? {
    return runCatching {
        val resolver = context.contentResolver
        // An unknown type is sent as image/jpeg.
        val mimeType = resolver.getType(uri) ?: "image/jpeg"
        // use closes the cursor. A missing name column, an empty cursor or a null query result
        // falls back to a name stamped with the current epoch millis.
        val displayName = resolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) cursor.getString(nameIndex) else null
        } ?: "journey_proof_${currentEpochMillis()}.jpg"
        // The whole file is read into memory. A null stream makes the function return null from
        // inside the inline runCatching block, and any exception also ends in null.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        ServiceJourneyProofUpload(fileName = displayName, mimeType = mimeType, bytes = bytes)
    }.getOrNull()
}
