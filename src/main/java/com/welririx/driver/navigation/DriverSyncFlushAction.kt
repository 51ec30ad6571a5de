/*
 * Flushes the driver's order sync queue, then starts a broader queue synchronisation. Each invoke
 * first calls the sync repository's flush synchronously and stores the returned snapshot in
 * syncQueueState. It then launches syncDriverQueues on drawerScope with every repository, context
 * value and state holder the class was built with. The constructor only stores references and all
 * work happens per invoke, so every call starts another flush and another launched job.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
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
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the dependencies of both steps. Most fields are MutableState holders shared with the rest
 * of the navigation code, so the launched job receives the holders themselves rather than copies
 * of their values. currentDestination is the exception: it is a plain value fixed when the action
 * is constructed, so the job gets that destination even if navigation has moved on by the time
 * invoke runs.
 */
internal class DriverSyncFlushAction(
    private val syncRepository: DriverOrderSyncRepository,
    private val drawerScope: CoroutineScope,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val audioUploadRepository: DriverOrderAudioUploadRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val completedOrderUploadQueueState: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val audioUploadQueueState: MutableState<AudioUploadQueueSnapshot>,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    private val journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val journeyProofStatusMessageState: MutableState<String?>,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    private val archivedOrdersState: MutableState<List<OrderListItemUi>>,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val settlementRepairTasksState: MutableState<List<SettlementRepairTask>>
) : () -> Unit {
    // Runs on the caller's thread up to the launch and returns without waiting for the queue sync.
    // If flush throws, the exception leaves invoke before the launch, so no queue sync is started
    // for that call.
    override fun invoke() {
            // The network condition comes from the active order when there is one and it sets a
            // condition. Otherwise the default from the operation settings is used. For example,
            // with no active order, or with an active order whose networkCondition is null, the
            // flush gets operationSettingsState.value.defaultNetworkCondition.
            syncQueueState.value = syncRepository.flush(
                networkCondition = activeOrderState.value?.networkCondition
                    ?: operationSettingsState.value.defaultNetworkCondition
            )
            // The launch happens only after flush has returned and its snapshot is stored, so
            // syncQueueState already holds the new value when the queue sync starts. The job's
            // lifetime is tied to drawerScope, and cancelling that scope cancels any sync still
            // running.
            drawerScope.launch {
                // Each argument maps one field to one parameter by name, with the State suffix
                // dropped on the parameter side; for example, activeOrderState goes to
                // activeOrder.
                syncDriverQueues(
                    audioUploadRepository = audioUploadRepository,
                    completedOrderUploadRepository = completedOrderUploadRepository,
                    completedOrderUploadQueue = completedOrderUploadQueueState,
                    audioUploadQueue = audioUploadQueueState,
                    localOrderSyncRepository = localOrderSyncRepository,
                    driverAccount = driverAccountState,
                    localOrderSyncTasks = localOrderSyncTasksState,
                    environment = environment,
                    backendRepository = backendRepository,
                    activeOrder = activeOrderState,
                    archivedSettlementSnapshots = archivedSettlementSnapshotsState,
                    serviceAutoMeterState = serviceAutoMeterStateState,
                    serviceLocationSnapshot = serviceLocationSnapshotState,
                    lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinateState,
                    context = context,
                    backendMapConfig = backendMapConfigState,
                    journeyProofs = journeyProofsState,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    diagnosticEvents = diagnosticEventsState,
                    crashRecords = crashRecordsState,
                    journeyProofStatusMessage = journeyProofStatusMessageState,
                    runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                    localNotifier = localNotifier,
                    runtimeSyncRepairTasks = runtimeSyncRepairTasksState,
                    archivedOrders = archivedOrdersState,
                    settlementRepairRepository = settlementRepairRepository,
                    settlementRepairTasks = settlementRepairTasksState
                )
            }
    }
}
