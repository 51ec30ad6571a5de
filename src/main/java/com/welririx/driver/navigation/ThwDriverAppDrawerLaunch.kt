/*
 * Turns a no-argument callback into a coroutine launch. Each call to invoke starts one new
 * coroutine in drawerScope, and its body is a ThwDriverAppDrawerLaunchBlock built from the
 * repositories and state holders given to the constructor. The MutableState holders are passed on
 * as the same references, so the launched block works on the state this object's creator also
 * holds, not on copies. currentDestination and the snapshot map are plain values fixed when the
 * object is built, so a later navigation is not reflected here unless a new instance is made.
 * Because the class is itself a () -> Unit, it can be passed straight to a click handler.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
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

// Drawer action: runs the refresh/restore work in the drawer's coroutine scope.
internal class ThwDriverAppDrawerLaunch(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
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
    private val lastOrderRefreshFailureLogEpochMillisState: MutableState<Long>,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
) : () -> Unit {
    // Returns at once without waiting for the work to finish. The Job from launch is dropped, so
    // callers can neither await nor cancel this one run. Two quick calls start two coroutines that
    // may overlap.
    override fun invoke() {
        // A fresh block is built on every call, always from the same references, in the order of
        // the block's constructor parameters. The coroutine inherits drawerScope's context, so
        // cancelling that scope also cancels a run still in progress.
        drawerScope.launch(block = ThwDriverAppDrawerLaunchBlock(environment, backendRepository, archivedSettlementSnapshotsByOrderNo, driverAccountState, archivedSettlementSnapshotsState, settlementRepairTasksState, activeOrderState, serviceAutoMeterStateState, archivedOrdersState, journeyProofsState, recentlySettledOrderNoState, shouldAutoResumeServiceState, loggedRestoredOrderNoState, pricingTemplatesState, pricingTemplateState, operationSettingsState, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEventsState, crashRecordsState, lastOrderRefreshFailureLogEpochMillisState, flowFeedbackNoticeState))
    }
}
