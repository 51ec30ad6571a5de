/*
 * Wraps a drawer action as a no-argument function. Each call to invoke starts a coroutine on
 * drawerScope, builds an OrderCancelAndNavigateEffect from every captured dependency and runs it,
 * passing in the new coroutine's scope. The MutableState and MutableIntState holders are passed on
 * as the same objects the caller holds, so any write the effect makes to them is seen by whatever
 * reads that state. Nothing runs at construction, and each call to invoke gets its own effect
 * instance.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance stand wherever a plain callback is expected, such as a
 * click handler. The fields come in two kinds. The state holders stay live: writes made to them
 * after construction are visible when invoke runs. orderId, archivedSettlementSnapshotsByOrderNo
 * and currentDestination are plain values fixed when the instance is built, so an instance kept
 * across a change of order or destination still forwards the old ones.
 */
internal class LaunchDrawerSyncAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val navController: NavHostController,
    private val driverAccountState: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val orderId: Long,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val archivedOrdersState: MutableState<List<OrderListItemUi>>,
    private val journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNoState: MutableState<String?>,
    private val shouldAutoResumeServiceState: MutableState<Boolean>,
    private val loggedRestoredOrderNoState: MutableState<String?>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val drawerState: DrawerState,
    private val selectedOrderItemState: MutableState<OrderListItemUi?>,
    private val selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmittingState: MutableState<Boolean>,
    private val settlementFeesStepVisibleState: MutableState<Boolean>,
    private val settlementBackToCollectionRequestTokenState: MutableIntState,
    private val settlementEntrySubmittingState: MutableState<Boolean>,
    private val settlementReturningHomeState: MutableState<Boolean>,
    private val workbenchMapInstanceKeyState: MutableState<Long>,
    private val drawerReturnRouteState: MutableState<String?>
) : () -> Unit {
    // Returns as soon as the coroutine is launched, without waiting for the effect, so the return
    // says nothing about whether the effect has finished. Two quick calls launch two coroutines,
    // and each builds and runs a separate effect against the same shared state.
    override fun invoke() {
        // Inside launch, this is the launched coroutine's own CoroutineScope, and that scope is
        // what the effect's invoke receives. Because the coroutine is a child of drawerScope's
        // job, cancelling that job before or during the run cancels this coroutine and the effect
        // work it runs.
        drawerScope.launch {
            // A new OrderCancelAndNavigateEffect is built on every run. Arguments are positional, so their
            // order must match its parameters. drawerScope is passed here as well, between
            // drawerState and selectedOrderItemState, although it is not a field in that position
            // in this class's constructor.
            OrderCancelAndNavigateEffect(
                environment,
                navController,
                driverAccountState,
                backendRepository,
                orderId,
                archivedSettlementSnapshotsByOrderNo,
                archivedSettlementSnapshotsState,
                settlementRepairTasksState,
                activeOrderState,
                serviceAutoMeterState,
                archivedOrdersState,
                journeyProofsState,
                recentlySettledOrderNoState,
                shouldAutoResumeServiceState,
                loggedRestoredOrderNoState,
                pricingTemplatesState,
                pricingTemplateState,
                operationSettingsState,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEventsState,
                crashRecordsState,
                drawerState,
                drawerScope,
                selectedOrderItemState,
                selectedOrderDetailState,
                selectedOrderTrackState,
                settlementSubmittingState,
                settlementFeesStepVisibleState,
                settlementBackToCollectionRequestTokenState,
                settlementEntrySubmittingState,
                settlementReturningHomeState,
                workbenchMapInstanceKeyState,
                drawerReturnRouteState
            ).invoke(this)
        }
    }
}
