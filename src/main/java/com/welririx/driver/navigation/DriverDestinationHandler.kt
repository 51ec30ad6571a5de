/*
 * Turns a drawer destination selection into a plain function value. The handler is built once with
 * the nav controller, the drawer state and the screen-level MutableState holders. Each call then
 * hands all of these, along with the chosen DriverDestination, to openDestinationFromDrawer inside
 * a coroutine on drawerScope. The holders are passed as references, not copies, so anything
 * openDestinationFromDrawer writes into them is seen by every composable reading the same holders.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.material3.DrawerState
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

/**
 * Implements (DriverDestination) -> Unit so it can be passed wherever a destination callback is
 * expected. currentDestination is a plain NavDestination? captured at construction, not a state
 * holder. Every call therefore passes the destination that was current when this instance was
 * created. The other arguments are MutableState holders, so their values are whatever they hold
 * when they are read.
 */
internal class DriverDestinationHandler(
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val driverAccount: MutableState<DriverAccount>,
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
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>
) : (DriverDestination) -> Unit {
    // Returns as soon as the coroutine is launched, so callers cannot wait for or observe the
    // outcome. Each call starts its own coroutine, so two quick selections run two independent
    // openDestinationFromDrawer calls on drawerScope.
    override fun invoke(destination: DriverDestination) {
        // If drawerScope has already been cancelled, the launched coroutine is cancelled before
        // its body runs and the selection is silently dropped.
        drawerScope.launch {
            // Every constructor property is forwarded by name, one to one. A new parameter on
            // openDestinationFromDrawer needs a matching property here and a matching argument
            // wherever this handler is constructed.
            openDestinationFromDrawer(
                drawerState = drawerState,
                destination = destination,
                currentDestination = currentDestination,
                navController = navController,
                driverAccount = driverAccount,
                flowFeedbackNotice = flowFeedbackNotice,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                context = context,
                serviceLocationPermissionGranted = serviceLocationPermissionGranted,
                showCreateOrderLocationPermissionDialog = showCreateOrderLocationPermissionDialog,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                drawerReturnRoute = drawerReturnRoute,
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                serviceLocationSnapshot = serviceLocationSnapshot,
                lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshot,
                pendingWechatCreateSession = pendingWechatCreateSession
            )
        }
    }
}
