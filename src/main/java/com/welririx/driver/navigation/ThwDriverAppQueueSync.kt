/*
 * Runs one background sync pass for the driver app. First it pushes pending completed-order
 * uploads, and audio uploads when they are enabled. Then it works through the local order sync
 * queue, the runtime sync repair queue and the settlement repair queue, in that order. The
 * repositories do the work, and their results reach the UI only through the Compose MutableState
 * holders passed in, so every step shares those holders. The local order sync step is given both
 * repair repositories and their task lists and runs before both repair drains, so anything it
 * leaves in those queues can be handled later in the same pass.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Flushes the upload queues and drains the sync and repair queues in turn.
 * A failure in one step is swallowed so the following steps still run.
 */
internal suspend fun syncDriverQueues(
    audioUploadRepository: DriverOrderAudioUploadRepository,
    completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    driverAccount: MutableState<DriverAccount>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    journeyProofStatusMessage: MutableState<String?>,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    settlementRepairRepository: SettlementRepairQueueRepository,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>
) {
    // The snapshot is assigned only after flush returns, so if flush throws, the state keeps its
    // previous snapshot and the pass moves on to the audio step.
    runCatching { completedOrderUploadQueue.value = completedOrderUploadRepository.flush(false) }
    // When audio upload is disabled, flush is not called at all and audioUploadQueue keeps
    // whatever value it already had.
    if (audioUploadRepository.isUploadEnabled()) {
        // As with the completed-order queue, a thrown flush leaves the old audio snapshot in place
        // rather than clearing it.
        runCatching { audioUploadQueue.value = audioUploadRepository.flush(false) }
    }
    // A failure partway through this drain is caught here, so any state it already changed stays
    // changed when the repair drains below run.
    runCatching {
        // This is the widest step: it receives the account, active order, location, meter, map
        // config, journey proof, diagnostics and archive state, along with both repair queues.
        drainLocalOrderSyncQueue(
            localOrderSyncRepository,
            driverAccount,
            localOrderSyncTasks,
            environment,
            backendRepository,
            activeOrder,
            archivedSettlementSnapshots,
            serviceAutoMeterState,
            serviceLocationSnapshot,
            lastSuccessfulDriverCoordinate,
            context,
            backendMapConfig,
            journeyProofs,
            currentDestination,
            diagnosticsRepository,
            orderLifecycleTraceRepository,
            diagnosticEvents,
            crashRecords,
            journeyProofStatusMessage,
            runtimeSyncRepairRepository,
            localNotifier,
            runtimeSyncRepairTasks,
            archivedOrders,
            settlementRepairRepository,
            settlementRepairTasks
        )
    }
    // This drain runs after the local order sync step, so it reads the same runtimeSyncRepairTasks
    // holder that step may already have updated.
    runCatching {
        // Only account, environment, backend and notifier context are passed here, so this step
        // cannot touch order, location or archive state.
        drainRuntimeSyncRepairQueue(
            runtimeSyncRepairRepository,
            driverAccount,
            runtimeSyncRepairTasks,
            environment,
            backendRepository,
            localNotifier
        )
    }
    // The settlement repair step runs last and is the only repair drain given location, meter,
    // active order and archived snapshot and order state.
    runCatching {
        // Any exception from this final drain is dropped, so the function returns normally even if
        // every step failed.
        drainSettlementRepairQueue(
            settlementRepairRepository,
            driverAccount,
            settlementRepairTasks,
            environment,
            backendRepository,
            serviceLocationSnapshot,
            serviceAutoMeterState,
            lastSuccessfulDriverCoordinate,
            context,
            activeOrder,
            archivedSettlementSnapshots,
            backendMapConfig,
            archivedOrders,
            localNotifier
        )
    }
}
