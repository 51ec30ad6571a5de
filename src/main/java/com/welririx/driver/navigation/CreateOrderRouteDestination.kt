/*
 * Builds the create-order navigation destination from a long list of shared Compose state holders,
 * repositories and navigation handles passed in at construction. On each recomposition, `invoke`
 * reads those holders, derives the values the screen needs and builds the callbacks. It then
 * constructs three submit handlers and hands everything to `DriverCreateOrderRouteContent` as
 * positional arguments. Data flows down as read values and comes back through lambdas and handlers
 * that write into the same `MutableState` objects, so other screens holding those objects see the
 * changes. The pricing estimator's result travels through this back stack entry's saved state
 * handle under the "pricing_estimator_result" key, which is both read and removed here.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.feature.pricing.decodePricingEstimatorAppliedResult
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Most parameters are `MutableState` references, so reads and writes go through the very holders
 * the caller owns and no state of its own is kept. `environment`, `defaultPricingTemplate`,
 * `currentDestination`, `archivedSettlementSnapshotsByOrderNo` and the repositories are plain
 * values fixed when the instance is created, so a changed value only takes effect through a new
 * instance.
 */
internal class CreateOrderRouteDestination(
    private val driverAccount: MutableState<DriverAccount>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val teamOverview: MutableState<TeamOverview>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val dispatchDriversLoading: MutableState<Boolean>,
    private val createOrderSubmitting: MutableState<Boolean>,
    private val serviceLocationPermissionGranted: MutableState<Boolean>,
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: androidx.compose.runtime.MutableIntState,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val defaultPricingTemplate: BillingTemplate,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val promptSoundPlayer: com.welririx.driver.data.audio.DriverPromptSoundPlayer,
    private val localOrderSyncRepository: com.welririx.driver.data.backend.LocalOrderSyncQueueRepository,
    private val isListening: MutableState<Boolean>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val context: Context,
    private val backendMapConfig: MutableState<com.welririx.driver.data.backend.DriverBackendMapConfig?>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val syncRepository: com.welririx.driver.data.backend.DriverOrderSyncRepository,
    private val syncQueue: MutableState<com.welririx.driver.data.backend.SyncQueueSnapshot>,
    private val localNotifier: com.welririx.driver.data.notification.DriverLocalNotifier,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val dispatchCenterInitialTabName: MutableState<String?>,
    private val dispatchCenterEntryToken: MutableIntState,
    private val walletFeedbackMessage: MutableState<String?>,
    private val onNavigateTeamCenter: () -> Unit,
) {
    // As an operator `invoke`, an instance is called like a composable function with the animation
    // scope and the back stack entry; the body reruns on each recomposition.
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
            // The saved state handle keeps this string until `onClearPricingEstimatorResult`
            // removes it, so the same estimator result is decoded again on every recomposition and
            // keeps reaching the screen until it is cleared.
            val createOrderPricingEstimatorResult = decodePricingEstimatorAppliedResult(
                backStackEntry.savedStateHandle.get<String>("pricing_estimator_result")
            )
            // Reading through the `by` delegates inside a composable subscribes it to these
            // holders. A write from any owner, including the callbacks built below, therefore
            // triggers a recomposition with fresh values.
            val driverAccountState by driverAccount
            val pricingTemplateState by pricingTemplate
            val pricingTemplatesState by pricingTemplates
            val operationSettingsState by operationSettings
            // When no live service snapshot exists, a placeholder with `Idle` status stands in.
            // The resolver below therefore always receives a non-null first argument.
            val createOrderAutoMeterSnapshot = serviceLocationSnapshot.value
                ?: DriverLocationSnapshot(status = DriverLocationStatus.Idle)
            // Falls back from the entry snapshot to the last resolved, then the last successful one.
            val createOrderFallbackSnapshot = createOrderEntryLocationSnapshot.value
                ?: lastResolvedLocationSnapshot.value
                ?: lastSuccessfulLocationSnapshot.value
            // The single snapshot passed to the screen comes from the live-or-`Idle` snapshot
            // combined with the nullable fallback chain above. Which of the two wins is decided
            // inside `resolveCreateOrderLocationSnapshot`.
            val createOrderPreviewSnapshot = resolveCreateOrderLocationSnapshot(
                createOrderAutoMeterSnapshot,
                createOrderFallbackSnapshot
            )
            // This is a plain read rather than a delegate, but reading `.value` in composition
            // subscribes the same way, so a permission change recomposes the route.
            val canRecordAudio = recordingPermissionGranted.value
            val createOrderTeamId = teamOverview.value.teamId
            // The placeholder team label is mapped to null, so the screen gets `teamName` null
            // rather than that text when the overview carries the sentinel; any other name passes
            // through unchanged.
            val createOrderTeamName = teamOverview.value.teamName.takeUnless { it == "暂未加入小队" }
            val createOrderSubmissionMode = teamCreateOrderSubmissionMode.value
            val createOrderDispatchTarget = teamCreateOrderDispatchTarget.value
            val nearbyDrivers = dispatchNearbyDrivers.value
            val nearbyDriversLoading = dispatchDriversLoading.value
            val isCreateOrderSubmitting = createOrderSubmitting.value
            // `remember` with no keys creates this lambda once and keeps it for the life of the
            // composition. That is sound because it captures only the constructor's holder, which
            // never changes for this instance.
            val onCreateOrderRecordingPermissionResult: (Boolean) -> Unit =
                remember {
                    { granted ->
                        recordingPermissionGranted.value = granted
                    }
                }
            // This lambda is rebuilt on each recomposition. Besides the shared reset, the draft
            // reset always returns the mode to Direct and clears any dispatch target, so a
            // new draft never inherits the previous team choice.
            val refreshCreateOrderRoute: () -> Unit = {
                resetCreateOrderEntryState(
                    drawerState = drawerState,
                    scope = drawerScope,
                    currentDestination = currentDestination,
                    navController = navController,
                    selectedOrderItem = selectedOrderItem,
                    selectedOrderDetail = selectedOrderDetail,
                    selectedOrderTrack = selectedOrderTrack,
                    settlementSubmitting = settlementSubmitting,
                    settlementFeesStepVisible = settlementFeesStepVisible,
                    settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                    activeServiceOrder = activeOrder,
                    settlementEntrySubmitting = settlementEntrySubmitting,
                    settlementReturningHome = settlementReturningHome,
                    workbenchMapInstanceKey = workbenchMapInstanceKey,
                    onDraftReset = {
                        teamCreateOrderSubmissionMode.value = CreateOrderSubmissionMode.Direct
                        teamCreateOrderDispatchTarget.value = null
                    },
                    drawerReturnRoute = drawerReturnRoute,
                )
            }

            // A new lambda is built on every recomposition and launches on `drawerScope`, so the
            // fetch outlives a single recomposition. It captures `driverAccountState` as read in
            // the recomposition that built it. Every branch ends by setting
            // `dispatchDriversLoading` to false; this code never sets it to true, so raising the
            // flag before calling is up to the caller.
            val refreshNearbyDrivers: () -> Unit = {
                drawerScope.launch {
                    // The live service snapshot drives both the accuracy score and the coordinate.
                    // The nearby-drivers endpoint takes the position only, so the score is not
                    // sent.
                    val serviceSnapshot = serviceLocationSnapshot.value
                    val serviceCoordinate = serviceSnapshot?.coordinate
                    // The elvis binds tighter than the comparison, so a missing accuracy counts as
                    // `Float.MAX_VALUE`. For example, 20 m gives 0.96, 50 m gives 0.72, and 120 m
                    // or null accuracy gives 0.28; a null snapshot also gives 0.28.
                    val accuracyScore = when {
                        serviceSnapshot == null -> 0.28
                        serviceSnapshot.accuracyMeters ?: Float.MAX_VALUE <= 35f -> 0.96
                        serviceSnapshot.accuracyMeters ?: Float.MAX_VALUE <= 80f -> 0.72
                        else -> 0.28
                    }
                    // Latitude and longitude each fall back separately to
                    // `lastSuccessfulDriverCoordinate`. If the live snapshot lacks a coordinate
                    // and none was ever stored, both are null and the last branch runs.
                    val driverLat = serviceCoordinate?.latitude
                        ?: lastSuccessfulDriverCoordinate.value?.latitude
                    val driverLng = serviceCoordinate?.longitude
                        ?: lastSuccessfulDriverCoordinate.value?.longitude
                    // The backend is queried only outside mock mode and only with both axes known.
                    // Any thrown failure is turned into an empty list, so the screen sees "no
                    // drivers" rather than an error.
                    if (!environment.mockBackendEnabled && driverLat != null && driverLng != null) {
                        runCatching {
                            // Each backend row is converted to the screen's option type before
                            // being stored. For example, three rows returned become three
                            // `CreateOrderDispatchDriverOption` entries replacing the previous
                            // list wholesale.
                            backendRepository.fetchNearbyDriversForDispatch(
                                account = driverAccountState,
                                latitude = driverLat,
                                longitude = driverLng,
                            ).map { it.toCreateOrderDispatchDriverOption() }
                        }.onSuccess { rows ->
                            dispatchNearbyDrivers.value = rows
                            dispatchDriversLoading.value = false
                        }.onFailure {
                            // The previous list is cleared rather than kept on failure, so stale
                            // drivers from an earlier position are never offered for dispatch.
                            dispatchNearbyDrivers.value = emptyList()
                            dispatchDriversLoading.value = false
                        }
                    } else if (driverLat != null && driverLng != null) {
                        // In mock mode no request is made even when the position is known, so the
                        // list is always emptied there.
                        dispatchNearbyDrivers.value = emptyList()
                        dispatchDriversLoading.value = false
                    } else {
                        // Without any position there is nothing to query, so the list is emptied
                        // and loading ends the same way.
                        dispatchNearbyDrivers.value = emptyList()
                        dispatchDriversLoading.value = false
                    }
                }
            }

            // The estimator screen reports back by writing its encoded result into this entry's
            // saved state handle under "pricing_estimator_result", which the decode at the top of
            // `invoke` picks up on return.
            val onOpenPricingEstimatorFromCreateOrder: () -> Unit = {
                navController.navigate(DriverDestination.PricingEstimator.route)
            }

            // Removing the key makes the next recomposition decode without a stored value, so an
            // applied estimate is not offered again.
            val onClearPricingEstimatorResult: () -> Unit = {
                backStackEntry.savedStateHandle.remove<String>("pricing_estimator_result")
            }

            // Kept stable with remember like 148. The screen hands over the city it detected
            // when the account has none, and the account keeps it.
            val onDriverAccountPatchForCreateOrder: (String) -> Unit = remember {
                { cityName ->
                    driverAccount.value = driverAccount.value.copy(cityName = cityName)
                }
            }

            // This handler is constructed anew on every recomposition and is not remembered. It
            // receives the same shared holders, so its writes to `createOrderSubmitting`,
            // `activeOrder`, `flowFeedbackNotice` and the rest flow straight back into this route
            // and other screens. `isCreateOrderSubmitting` above is read from the same
            // `createOrderSubmitting` holder all three handlers receive.
            val submitCreateOrder = CreateOrderSubmitHandler(
                drawerScope = drawerScope,
                createOrderSubmitting = createOrderSubmitting,
                driverAccount = driverAccount,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                backendRepository = backendRepository,
                operationSettings = operationSettings,
                defaultPricingTemplate = defaultPricingTemplate,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                environment = environment,
                promptSoundPlayer = promptSoundPlayer,
                localOrderSyncRepository = localOrderSyncRepository,
                navController = navController,
                isListening = isListening,
                isOnDuty = isOnDuty,
                workbenchDutyClockId = workbenchDutyClockId,
                context = context,
                backendMapConfig = backendMapConfig,
                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                syncRepository = syncRepository,
                syncQueue = syncQueue,
                localNotifier = localNotifier,
                localOrderSyncTasks = localOrderSyncTasks,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                archivedSettlementSnapshots = archivedSettlementSnapshots,
                settlementRepairTasks = settlementRepairTasks,
                archivedOrders = archivedOrders,
                journeyProofs = journeyProofs,
                recentlySettledOrderNo = recentlySettledOrderNo,
                shouldAutoResumeService = shouldAutoResumeService,
                loggedRestoredOrderNo = loggedRestoredOrderNo
            )

            // This handler gets the pending session holder together with the last-checked label,
            // feedback message and cancelling flag holders. It also gets the team submission mode
            // and dispatch target holders, so it can read or reset the team choice that
            // `refreshCreateOrderRoute` also resets.
            val submitWechatCreateOrder = CreateOrderRequestHandler(
                navController = navController,
                environment = environment,
                drawerScope = drawerScope,
                createOrderSubmitting = createOrderSubmitting,
                activeOrder = activeOrder,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                pendingWechatCreateSession = pendingWechatCreateSession,
                driverAccount = driverAccount,
                backendRepository = backendRepository,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                isListening = isListening,
                isOnDuty = isOnDuty,
                workbenchDutyClockId = workbenchDutyClockId,
                context = context,
                backendMapConfig = backendMapConfig,
                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                wechatCreateCancelling = wechatCreateCancelling,
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget
            )

            // The team dispatch action receives the nearby-driver list and its loading flag, the
            // location snapshot and last coordinate, and the dispatch-center holders: status
            // filter, orders, initial tab name and entry token. The orders it submits therefore
            // use the same driver list and position that `refreshNearbyDrivers` maintains.
            val submitTeamDispatchOrder = CreateDispatchOrderSubmitAction(
                drawerScope = drawerScope,
                createOrderSubmitting = createOrderSubmitting,
                environment = environment,
                backendRepository = backendRepository,
                navController = navController,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                context = context,
                backendMapConfig = backendMapConfig,
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                myDispatchStatusFilter = myDispatchStatusFilter,
                myDispatchOrders = myDispatchOrders,
                dispatchCenterInitialTabName = dispatchCenterInitialTabName,
                dispatchCenterEntryToken = dispatchCenterEntryToken,
                walletFeedbackMessage = walletFeedbackMessage,
                dispatchNearbyDrivers = dispatchNearbyDrivers,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                dispatchDriversLoading = dispatchDriversLoading,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords
            )

            // The arguments are positional, so their order must match the parameter list of
            // `DriverCreateOrderRouteContent` exactly. Several neighbours share a type, such as
            // the Booleans and the `() -> Unit` callbacks, so swapping two of them would still
            // compile while wiring the wrong value or action.
            DriverCreateOrderRouteContent(
                driverAccountState,
                pricingTemplateState,
                pricingTemplatesState,
                operationSettingsState,
                createOrderPreviewSnapshot,
                canRecordAudio,
                createOrderTeamId,
                createOrderTeamName,
                createOrderSubmissionMode,
                createOrderDispatchTarget,
                nearbyDrivers,
                nearbyDriversLoading,
                isCreateOrderSubmitting,
                onCreateOrderRecordingPermissionResult,
                refreshCreateOrderRoute,
                refreshNearbyDrivers,
                onNavigateTeamCenter,
                createOrderPricingEstimatorResult,
                onClearPricingEstimatorResult,
                onDriverAccountPatchForCreateOrder,
                submitCreateOrder,
                submitWechatCreateOrder,
                submitTeamDispatchOrder
            )
    }
}
