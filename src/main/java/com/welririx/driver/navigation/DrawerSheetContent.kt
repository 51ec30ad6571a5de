/*
 * Renders the drawer sheet body by passing the current account, destination and item list to
 * DriverNavigationDrawer and building its callbacks from the state holders given to the
 * constructor. The class holds no logic of its own: it bundles parameters and wires the close,
 * select and agent-share handlers. Most fields are MutableState holders rather than values, so the
 * handlers read and write the live app state when they run, not a snapshot taken when this object
 * was built.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Content of the modal drawer sheet: the navigation drawer wired to the app state. */
internal class DrawerSheetContent(
    private val currentDestination: NavDestination?,
    private val drawerItems: List<DriverDrawerItem>,
    private val driverAccount: MutableState<DriverAccount>,
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val navController: NavHostController,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val context: Context,
    private val serviceLocationPermissionGranted: MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val drawerReturnRoute: MutableState<String?>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val agentShareTargetDialogVisible: MutableState<Boolean>
) {

    // Reads driverAccount.value during composition, so a change to the account state recomposes
    // the drawer with the new account. currentDestination and drawerItems are plain values fixed
    // at construction and change only when a new DrawerSheetContent is built.
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        // onClose launches into drawerScope because DrawerState.close is a suspend function and
        // the click callback is not, so the close animation runs in that scope. onSelect and
        // onAgentShareClick are new action objects built on every recomposition of this function,
        // and both receive the same drawer, context, feedback and diagnostics state. The select
        // action takes its arguments by position, so this list must stay in step with its
        // constructor order. The share action uses named arguments, and
        // agentShareTargetDialogVisible goes only to it, while pricing, location snapshots and
        // create-order state go only to the select action.
        DriverNavigationDrawer(
            account = driverAccount.value,
            currentDestination = currentDestination,
            items = drawerItems,
            onClose = { drawerScope.launch { drawerState.close() } },
            onSelect = DrawerItemSelectAction(
                drawerScope,
                drawerState,
                currentDestination,
                navController,
                driverAccount,
                flowFeedbackNotice,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                activeOrder,
                serviceAutoMeterState,
                diagnosticEvents,
                crashRecords,
                context,
                serviceLocationPermissionGranted,
                showCreateOrderLocationPermissionDialog,
                pricingTemplates,
                pricingTemplate,
                drawerReturnRoute,
                teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget,
                serviceLocationSnapshot,
                lastResolvedLocationSnapshot,
                lastSuccessfulLocationSnapshot,
                createOrderEntryLocationSnapshot,
                pendingWechatCreateSession
            ),
            onAgentShareClick = DrawerAgentShareAction(
                drawerScope = drawerScope,
                drawerState = drawerState,
                context = context,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                agentShareTargetDialogVisible = agentShareTargetDialogVisible
            )
        )
    }

}
