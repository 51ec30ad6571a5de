/*
 * Cancels one driver order on the backend, reloads the driver's order state, and then moves the UI
 * to the service screen or back, depending on whether an active order is left. The class keeps the
 * shared Compose state holders that the refresh and back-navigation helpers need and passes them
 * on as named arguments. Its invoke runs one fixed sequence: an optional cancel request, an
 * unconditional refresh, a cleanup rule for activeOrder, and one of two navigation paths.
 * activeOrder links the steps, since the refresh rewrites it, the cleanup may clear it, and the
 * navigation choice reads it last.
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

/**
 * The constructor keeps the MutableState holders themselves rather than their current values, so
 * writes made by the helpers are seen by the UI and by the later reads inside invoke. orderId is
 * the key that the cleanup step compares with activeOrder's backendOrderId. currentDestination is
 * the value held when the effect was built, and it is passed unchanged to both the refresh and
 * navigateBack.
 */
internal class OrderCancelAndNavigateEffect(
    private val environment: AppEnvironment,
    private val navController: NavHostController,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val orderId: Long,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>,
) {
    // The body suspends through the cancel request and then the refresh, one after the other, so
    // navigation starts only after both have finished or failed. Each call is wrapped in
    // runCatching, so an exception from either one becomes a false flag instead of reaching the
    // caller.
    suspend operator fun invoke(scope: CoroutineScope): Unit {
                                                        // A failed cancel request is ignored; orders are refreshed from the backend either way.
                                                        var cancelSucceeded = false
                                                        // When canUseAuthenticatedBackend returns false, no
                                                        // request is sent and cancelSucceeded stays false.
                                                        // That also turns off the later activeOrder cleanup,
                                                        // even if the refresh then fails.
                                                        if (canUseAuthenticatedBackend(environment = environment, account = driverAccount.value)) {
                                                            // isSuccess only records that cancelOrder returned
                                                            // without throwing, and whatever it returns is
                                                            // discarded. A rejection that the repository reports
                                                            // without an exception therefore still counts as a
                                                            // successful cancel here.
                                                            cancelSucceeded = runCatching {
                                                                // The account is read from driverAccount at the
                                                                // moment of the call, and the reason sent to the
                                                                // backend is a fixed string that is the same for
                                                                // every cancel from this effect.
                                                                backendRepository.cancelOrder(
                                                                    account = driverAccount.value,
                                                                    orderId = orderId,
                                                                    reason = "司机端取消订单",
                                                                )
                                                            }.isSuccess
                                                        }
                                                        // If the refresh throws, activeOrder keeps whatever
                                                        // it held before, unless the cancel went through and it
                                                        // holds the cancelled order, which is then cleared.
                                                        val refreshSucceeded = runCatching {
                                                            // The refresh must finish before activeOrder is read
                                                            // below, because it rewrites activeOrder and the
                                                            // related lists; a reloaded active order brings its
                                                            // own meter state instead of the old one.
                                                            refreshOrdersFromBackend(
                                                                environment = environment,
                                                                backendRepository = backendRepository,
                                                                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                                                                driverAccount = driverAccount,
                                                                archivedSettlementSnapshots = archivedSettlementSnapshots,
                                                                settlementRepairTasks = settlementRepairTasks,
                                                                activeOrder = activeOrder,
                                                                serviceAutoMeterState = serviceAutoMeterState,
                                                                archivedOrders = archivedOrders,
                                                                journeyProofs = journeyProofs,
                                                                recentlySettledOrderNo = recentlySettledOrderNo,
                                                                shouldAutoResumeService = shouldAutoResumeService,
                                                                loggedRestoredOrderNo = loggedRestoredOrderNo,
                                                                pricingTemplates = pricingTemplates,
                                                                pricingTemplate = pricingTemplate,
                                                                operationSettings = operationSettings,
                                                                currentDestination = currentDestination,
                                                                diagnosticsRepository = diagnosticsRepository,
                                                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                                                diagnosticEvents = diagnosticEvents,
                                                                crashRecords = crashRecords,
                                                            )
                                                        }.isSuccess
                                                        // All three conditions must hold before activeOrder
                                                        // is cleared. For example, with orderId 42, a
                                                        // successful cancel, a refresh that throws, and an
                                                        // activeOrder whose backendOrderId is 42,
                                                        // activeOrder becomes null and the effect navigates
                                                        // back. If the active order's backendOrderId is 17
                                                        // instead, it is kept and the service screen opens.
                                                        // When activeOrder is already null, the safe call
                                                        // yields null, the comparison is false, and nothing
                                                        // changes. When the refresh succeeded, its result is
                                                        // trusted as is, whatever the cancel outcome.
                                                        if (cancelSucceeded && !refreshSucceeded && activeOrder.value?.backendOrderId == orderId) {
                                                            // Clearing the order here keeps the driver from
                                                            // being routed back into service for an order the
                                                            // backend has just accepted as cancelled, when the
                                                            // failed refresh could not remove it.
                                                            activeOrder.value = null
                                                        }
                                                        // This is the only read that decides the route. A
                                                        // non-null active order, whether reloaded by the
                                                        // refresh or kept from before, sends the driver to
                                                        // the service screen, and a null one takes the back
                                                        // path.
                                                        if (activeOrder.value != null) {
                                                            // launchSingleTop keeps a second Service entry off
                                                            // the back stack when Service is already the top
                                                            // destination, so repeating this effect does not
                                                            // stack copies of the screen.
                                                            navController.navigate(DriverDestination.Service.route) {
                                                                launchSingleTop = true
                                                            }
                                                        } else {
                                                            // This path runs when no active order remains: the
                                                            // refresh found none, the cleanup above cleared it,
                                                            // or it was null and stayed null. navigateBack gets
                                                            // the drawer, the selected order item, detail and
                                                            // track, the settlement progress flags and request
                                                            // token, the map instance key, and the drawer return
                                                            // route, so the screen reached after the cancel is
                                                            // handled by the same helper and state as other back
                                                            // navigation.
                                                            navigateBack(
                                                                drawerState = drawerState,
                                                                drawerScope = drawerScope,
                                                                currentDestination = currentDestination,
                                                                navController = navController,
                                                                selectedOrderItem = selectedOrderItem,
                                                                selectedOrderDetail = selectedOrderDetail,
                                                                selectedOrderTrack = selectedOrderTrack,
                                                                settlementSubmitting = settlementSubmitting,
                                                                settlementFeesStepVisible = settlementFeesStepVisible,
                                                                settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                                                                activeOrder = activeOrder,
                                                                settlementEntrySubmitting = settlementEntrySubmitting,
                                                                settlementReturningHome = settlementReturningHome,
                                                                workbenchMapInstanceKey = workbenchMapInstanceKey,
                                                                drawerReturnRoute = drawerReturnRoute,
                                                            )
                                                        }
    }
}
