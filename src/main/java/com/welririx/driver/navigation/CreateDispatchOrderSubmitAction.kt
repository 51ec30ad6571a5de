/*
 * Runs a create-dispatch-order form submission in the background, one at a time. The composable
 * owns every state holder passed to the constructor, and the action only keeps references to them.
 * invoke checks and sets createOrderSubmitting, then launches a coroutine in drawerScope that
 * passes the request and all the held state to submitCreateDispatchOrder. invoke returns before
 * that call finishes and gives its caller nothing back. createOrderSubmitting is reset to false
 * when the coroutine ends, whatever the outcome.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateDispatchOrderRequest
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the function type (CreateDispatchOrderRequest) -> Unit, so an instance can be passed
 * wherever a plain submit lambda is expected. Most constructor parameters are Compose state
 * holders shared by reference, so a write made during submission is seen by anyone reading the
 * same holder. currentDestination is different: it is a plain value captured when the action is
 * built, so a later navigation does not change what is passed on.
 */
internal class CreateDispatchOrderSubmitAction(
    private val drawerScope: CoroutineScope,
    private val createOrderSubmitting: MutableState<Boolean>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val navController: NavHostController,
    private val driverAccount: MutableState<DriverAccount>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val dispatchCenterInitialTabName: MutableState<String?>,
    private val dispatchCenterEntryToken: MutableIntState,
    private val walletFeedbackMessage: MutableState<String?>,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val dispatchDriversLoading: MutableState<Boolean>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>
) : (CreateDispatchOrderRequest) -> Unit {
    // The launched coroutine captures the request and passes it on unchanged. A request that
    // arrives while the flag is true is lost, and this method neither retries it nor reports it.
    override fun invoke(submission: CreateDispatchOrderRequest) {
        // A tap while a submission is still running is dropped, not queued, so one form is not
        // sent twice in a row. The flag is set here, before the launch, so a second tap that comes
        // before the launched coroutine starts running is dropped as well.
        if (createOrderSubmitting.value) return
        createOrderSubmitting.value = true
        // launch returns at once, so invoke never waits for the backend. The try has no catch, so
        // an exception from submitCreateDispatchOrder runs the finally and then goes on to
        // drawerScope's own handling.
        drawerScope.launch {
            try {
                // The arguments are named, so same-typed holders such as the MutableState<Boolean>
                // flags createOrderSubmitting and dispatchDriversLoading cannot be mixed up if the
                // parameter order of submitCreateDispatchOrder changes.
                submitCreateDispatchOrder(
                    environment = environment,
                    backendRepository = backendRepository,
                    submission = submission,
                    navController = navController,
                    createOrderSubmitting = createOrderSubmitting,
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
            } finally {
                // Resetting in finally makes the form usable again whether the submission returns,
                // throws or the scope is cancelled. Without it, one failed submission would block
                // every later submit. A scope cancelled before the coroutine starts is gone together
                // with the flag, as both are remembered by the same composable.
                createOrderSubmitting.value = false
            }
        }
    }
}
