/*
 * Renders the in-service route screen for the driver's current order inside a navigation graph,
 * wiring shared Compose state and data repositories into the screen's callbacks. The class is
 * built from MutableState holders, repositories, the NavHostController and pricing and settings
 * defaults. Its composable invoke reads the active order first: with no order it shows a short
 * recovery screen and stops. With an order it derives one route UI state from the current state
 * values. It passes that state to DriverActiveServiceRouteContent, together with action and
 * handler objects built from the same holders, so whatever the handlers write is read back here on
 * the next recomposition.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope

/**
 * Navigation content for the active service route; falls back to a transient
 * recovery screen when no active order is present.
 */
internal class ActiveServiceRouteDestination(
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val environment: AppEnvironment,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val recordingState: MutableState<DriverRecordingState>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val serviceStartSubmitting: MutableState<Boolean>,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val serviceSimulationEnabled: MutableState<Boolean>,
    private val drawerScope: CoroutineScope,
    private val context: Context,
    private val syncRepository: DriverOrderSyncRepository,
    private val serviceCorrectionGestureLedger: ServiceCorrectionGestureLedger,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val audioUploadRepository: DriverOrderAudioUploadRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val localNotifier: DriverLocalNotifier,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val serviceLocationPermissionGranted: MutableState<Boolean>,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val navController: NavHostController,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultOperationSettings: DriverOperationSettings,
    private val serviceRouteTrackFilter: DriverRouteTrackFilter,
    private val serviceRouteTrackFilterOrderNo: MutableState<String?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val serviceMapOpenRequestToken: MutableState<Long>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCityName: MutableState<String?>,
    private val latestActiveOrder: State<ActiveServiceOrder?>,
    private val lastTrackUploadEpochMillis: MutableState<Long>,
    private val latestServiceTrackingEnabled: State<Boolean>
) {
    // Declared as an operator so a navigation graph can call an instance like a function with the
    // animated scope and back stack entry it hands to composable destinations. The whole screen is
    // rebuilt from state on each recomposition. Inside this method, only the four objects wrapped
    // in remember persist across recompositions; all other lasting data lives in the constructor's
    // state holders.
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Reading activeOrder.value here subscribes this composition to the order holder, so when
        // the order is cleared or replaced the screen recomposes and takes the matching branch.
        // Copying it into a local val lets Kotlin smart-cast it to non-null after the check below.
        // It also keeps every use in this pass on the same order object.
        val order = activeOrder.value
        // With no active order, nothing below is evaluated. No other state holder is read and no
        // handler object is created, so a null order costs only the recovery screen.
        if (order == null) {
            // Shows a fixed title and message while the route has no order. The early return below
            // keeps all later code, which needs a non-null order, from running in that case.
            DriverTransientRouteRecoveryContent(title = "正在返回上一级", message = "请稍候")
            return
        }
        // Read once so the same queue snapshot goes into the UI state builder. The handlers below
        // are given the syncQueue holder instead, so any read they make through it sees the queue
        // as it is when they run, not this snapshot.
        val syncQueueSnapshot = syncQueue.value
        // The run block keeps the per-order repair count local to building the UI state. Its
        // result is the single state object passed as uiState. It is built from holder values read
        // during this composition, so it is rebuilt whenever any of those holders changes.
        val runtimeHealthSnapshot = run {
            // Number of runtime repair tasks still queued for this order
            val orderRepairPendingCount = runtimeSyncRepairTasks.value.count { it.orderNo == order.orderNo }
            // Only repair tasks whose orderNo matches this order are counted. With three queued
            // tasks, two for this order and one for another, runtimeSyncRepairTaskCount is 2; with
            // an empty list it is 0. A missing location snapshot is replaced by one with status
            // Idle, so the builder never receives null. The driver coordinate is resolved by
            // routeDriverCoordinate from the auto meter state, the possibly null current snapshot
            // and the last successful coordinate, so the builder gets one coordinate.
            buildDriverServiceRouteUiState(activeOrder = order, environment = environment, syncQueue = syncQueueSnapshot, runtimeSyncRepairTaskCount = orderRepairPendingCount, locationSnapshot = serviceLocationSnapshot.value ?: DriverLocationSnapshot(status = DriverLocationStatus.Idle), serviceAutoMeterState = serviceAutoMeterState.value, recordingState = recordingState.value, serviceTrackPointCount = serviceTrackPointCount.value, journeyProofs = journeyProofs.value, isUploadingJourneyProof = isUploadingJourneyProof.value, journeyProofStatusMessage = journeyProofStatusMessage.value, currentDriverCoordinate = routeDriverCoordinate(autoMeterState = serviceAutoMeterState.value, locationSnapshot = serviceLocationSnapshot.value, lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate.value), serviceStartSubmitting = serviceStartSubmitting.value, settlementEntrySubmitting = settlementEntrySubmitting.value)
        }

        // Handler arguments are given state holders and repositories rather than current values.
        // The ones not wrapped in remember are new instances on every recomposition, so anything
        // that must last between recompositions has to live in the holders they receive, not in
        // their own fields. Plain values such as the auto meter state, simulation progress, voice
        // setting and openMapRequestToken are read here. When one of those holders changes, the
        // content receives the new value after recomposition. serviceMapOpenRequestToken is both
        // read here and handed as a holder to ServiceDestinationUpdateHandler.
        DriverActiveServiceRouteContent(
            activeOrder = order,
            uiState = runtimeHealthSnapshot,
            serviceAutoMeterState = serviceAutoMeterState.value,
            serviceSimulationProgressState = serviceSimulationProgressState.value,
            navigationVoiceEnabled = operationSettings.value.voiceBroadcastEnabled,
            simulationNavigationEnabled = serviceSimulationEnabled.value,
            onAdjustDistance = DistanceCorrectionHandler(
                drawerScope,
                context,
                activeOrder,
                serviceAutoMeterState,
                syncRepository,
                syncQueue
            ),
            onAdjustWaitingDuration = WaitingDurationAdjuster(activeOrder, syncRepository, syncQueue),
            onCommitCorrectionGesture = ServiceCorrectionCommitHandler(
                serviceCorrectionGestureLedger,
                drawerScope,
                activeOrder,
                context,
                serviceAutoMeterState,
                syncRepository,
                syncQueue,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEvents,
                crashRecords
            ),
            onAddTemporaryCharge = TemporaryChargeAction(activeOrder, syncRepository, syncQueue),
            onToggleWeatherSurcharge = WeatherSurchargeToggleAction(activeOrder, syncRepository, syncQueue),
            onToggleParkingFee = ParkingFeeToggleAction(activeOrder, syncRepository, syncQueue),
            onSyncNow = DriverSyncFlushAction(
                syncRepository = syncRepository,
                drawerScope = drawerScope,
                activeOrderState = activeOrder,
                operationSettingsState = operationSettings,
                syncQueueState = syncQueue,
                audioUploadRepository = audioUploadRepository,
                completedOrderUploadRepository = completedOrderUploadRepository,
                completedOrderUploadQueueState = completedOrderUploadQueue,
                audioUploadQueueState = audioUploadQueue,
                localOrderSyncRepository = localOrderSyncRepository,
                driverAccountState = driverAccount,
                localOrderSyncTasksState = localOrderSyncTasks,
                environment = environment,
                backendRepository = backendRepository,
                archivedSettlementSnapshotsState = archivedSettlementSnapshots,
                serviceAutoMeterStateState = serviceAutoMeterState,
                serviceLocationSnapshotState = serviceLocationSnapshot,
                lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate,
                context = context,
                backendMapConfigState = backendMapConfig,
                journeyProofsState = journeyProofs,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                diagnosticEventsState = diagnosticEvents,
                crashRecordsState = crashRecords,
                journeyProofStatusMessageState = journeyProofStatusMessage,
                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                localNotifier = localNotifier,
                runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                archivedOrdersState = archivedOrders,
                settlementRepairRepository = settlementRepairRepository,
                settlementRepairTasksState = settlementRepairTasks
            ),
            onLocationPermissionChanged = remember {
                // remember without keys creates this handler on the first composition of this call
                // site and returns the same object afterwards. It therefore keeps the
                // serviceLocationPermissionGranted holder it was first given. If a different
                // ActiveServiceRouteDestination with other holders were composed at the same
                // place, this handler would still refer to the first holder.
                ServiceLocationPermissionHandler(serviceLocationPermissionGranted)
            },
            onRecordingPermissionChanged = remember {
                // Created once in the same way, with both the recording permission holder and
                // recordingState. It captures the holders rather than their values, so any value
                // it reads through them when called is current, not the one from the first
                // composition.
                RecordingPermissionHandler(recordingPermissionGranted, recordingState)
            },
            onArriveAtPickup = ArriveAtPickupAction(
                promptSoundPlayer,
                environment,
                drawerScope,
                serviceAutoMeterState,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                activeOrder,
                diagnosticEvents,
                crashRecords,
                syncRepository,
                syncQueue,
                operationSettings,
                driverAccount,
                runtimeSyncRepairRepository,
                localNotifier,
                runtimeSyncRepairTasks,
                backendRepository
            ),
            onStartWaiting = StartWaitingAction(
                promptSoundPlayer,
                serviceAutoMeterState,
                serviceSimulationProgressState,
                activeOrder,
                syncRepository,
                syncQueue,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEvents,
                crashRecords,
                operationSettings
            ),
            onStopWaiting = StopWaitingAction(
                promptSoundPlayer,
                serviceAutoMeterState,
                serviceSimulationProgressState,
                activeOrder,
                syncRepository,
                syncQueue,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEvents,
                crashRecords,
                operationSettings
            ),
            onStartService = ServiceStartRequestAction(
                drawerScope,
                activeOrder,
                settlementEntrySubmitting,
                navController,
                promptSoundPlayer,
                context,
                defaultPricingTemplates,
                defaultOperationSettings,
                driverAccount,
                serviceAutoMeterState,
                serviceTrackPointCount,
                serviceRouteTrackFilter,
                serviceRouteTrackFilterOrderNo,
                serviceLocationSnapshot,
                lastSuccessfulLocationSnapshot,
                syncRepository,
                syncQueue,
                runtimeSyncRepairRepository,
                localNotifier,
                runtimeSyncRepairTasks,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEvents,
                crashRecords,
                flowFeedbackNotice,
                serviceSimulationProgressState,
                lastSuccessfulDriverCoordinate,
                operationSettings,
                serviceStartSubmitting,
                environment,
                recordingStorage,
                recordingState,
                recordingPermissionGranted,
                backendRepository
            ),
            onChangeDestination = ServiceDestinationUpdateHandler(
                drawerScope,
                navController,
                environment,
                activeOrder,
                syncRepository,
                syncQueue,
                driverAccount,
                backendRepository,
                flowFeedbackNotice,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                serviceAutoMeterState,
                diagnosticEvents,
                crashRecords,
                serviceMapOpenRequestToken
            ),
            onOpenDestinationSearch = NavigateToServiceSearch(navController),
            openMapRequestToken = serviceMapOpenRequestToken.value,
            onToggleSimulationNavigation = remember {
                // Remembered like the permission handlers, so one instance holding the
                // serviceSimulationEnabled and serviceSimulationProgressState holders serves the
                // toggle while this call site stays composed. The simulation flag itself is read
                // separately above as simulationNavigationEnabled. The content therefore sees a
                // change only after the holder is updated and the screen recomposes.
                ResetServiceSimulation(serviceSimulationEnabled, serviceSimulationProgressState)
            },
            onSimulatedNavigationLocationUpdate = ServiceTrackingUpdater(
                serviceSimulationEnabled,
                activeOrder,
                serviceAutoMeterState,
                serviceLocationSnapshot,
                serviceRouteTrackFilter,
                environment,
                drawerScope,
                syncRepository,
                lastSuccessfulLocationSnapshot,
                lastResolvedLocationSnapshot,
                lastSuccessfulDriverCoordinate,
                lastSuccessfulDriverCityName,
                latestActiveOrder,
                serviceRouteTrackFilterOrderNo,
                lastTrackUploadEpochMillis,
                backendRepository,
                runtimeSyncRepairRepository,
                driverAccount,
                localNotifier,
                runtimeSyncRepairTasks,
                latestServiceTrackingEnabled,
                serviceTrackPointCount,
                syncQueue,
                serviceSimulationProgressState
            ),
            onSimulatedNavigationProgressUpdate = remember {
                // Also remembered, unlike ServiceTrackingUpdater just above, which is rebuilt on
                // every recomposition. The tracker gets the activeOrder holder rather than the
                // order read at the top of invoke. A later order change is therefore visible to it
                // whenever it reads the holder, even though the tracker itself is never recreated
                // here.
                ServiceSimulationProgressTracker(
                    activeOrder,
                    serviceSimulationEnabled,
                    serviceSimulationProgressState
                )
            },
            onUploadJourneyProof = JourneyProofUploadLauncher(
                drawerScope,
                isUploadingJourneyProof,
                environment,
                activeOrder,
                serviceLocationSnapshot,
                serviceAutoMeterState,
                lastSuccessfulDriverCoordinate,
                journeyProofStatusMessage,
                journeyProofs,
                driverAccount,
                context,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEvents,
                crashRecords,
                backendRepository
            ),
            onUploadLegacyJourneyProofPackage = JourneyProofUploadHandler(
                drawerScope,
                isUploadingJourneyProof,
                environment,
                backendRepository,
                activeOrder,
                serviceLocationSnapshot,
                serviceAutoMeterState,
                lastSuccessfulDriverCoordinate,
                journeyProofStatusMessage,
                journeyProofs,
                driverAccount,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEvents,
                crashRecords
            ),
            onNavigateSettlement = SettlementEntryAction(
                currentDestination,
                drawerScope,
                settlementEntrySubmitting,
                activeOrder,
                navController,
                promptSoundPlayer,
                context,
                defaultPricingTemplates,
                defaultOperationSettings,
                driverAccount,
                serviceAutoMeterState,
                serviceTrackPointCount,
                serviceRouteTrackFilter,
                serviceRouteTrackFilterOrderNo,
                serviceLocationSnapshot,
                lastSuccessfulLocationSnapshot,
                syncRepository,
                syncQueue,
                runtimeSyncRepairRepository,
                localNotifier,
                runtimeSyncRepairTasks,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEvents,
                crashRecords,
                flowFeedbackNotice,
                serviceSimulationProgressState,
                lastSuccessfulDriverCoordinate,
                operationSettings
            )
        )
    }
}
