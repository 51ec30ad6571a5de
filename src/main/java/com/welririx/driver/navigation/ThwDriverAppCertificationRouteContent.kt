/*
 * Supplies the certification screen's route content. On each call, invoke reads the account,
 * location snapshot, location permission and certification submitting state, and passes them as
 * plain values to DriverCertificationRouteContent. It wires in callback objects built from the
 * same handles. The submit handler and the status-refresh launcher both get the drawer scope,
 * environment, backend repository and the shared account, pricing, hydration-key, active-order,
 * auto-meter and diagnostics handles. A permission handler and a draft reset each get a single
 * handle. The back action gets the drawer, the NavHostController and the order-selection and
 * settlement handles.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope

/**
 * Holds state handles rather than plain values, so every .value read in invoke happens during
 * composition and a later write to any of them triggers recomposition of this route. The
 * settlement and order-selection handles are not read here; they are only passed into the
 * back action.
 */
internal class ThwDriverAppCertificationRouteContent(
    private val driverAccount: MutableState<DriverAccount>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceLocationPermissionGranted: MutableState<Boolean>,
    private val certificationSubmitting: MutableState<Boolean>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val defaultPricingTemplate: BillingTemplate,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val drawerState: DrawerState,
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>
) {
    // If serviceLocationSnapshot.value is null, the screen still gets a non-null value. A new
    // DriverLocationSnapshot with status Idle is built on each such recomposition. Once a snapshot
    // is stored, it is passed through as is. Account, permission and submitting values reach the
    // screen only as copies read during this call, so the screen sees a change only after this
    // call recomposes. The callbacks hold the handles themselves rather than those values.
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
                    // The submit, status-refresh and back actions are built fresh on every
                    // recomposition, so they always capture the handles this instance currently
                    // holds. The permission and account-refresh actions use remember with no keys.
                    // They keep the first instance for as long as this call stays in composition,
                    // so a different handle passed to a later instance would not reach them. Only
                    // submit receives certificationSubmitting. The refresh shares the same account,
                    // pricing, hydration-key and diagnostics states but has no submitting flag to
                    // set.
                    DriverCertificationRouteContent(
                        account = driverAccount.value,
                        locationSnapshot = serviceLocationSnapshot.value
                            ?: DriverLocationSnapshot(status = DriverLocationStatus.Idle),
                        locationPermissionGranted = serviceLocationPermissionGranted.value,
                        isSubmitting = certificationSubmitting.value,
                        onSubmitCertification = CertificationSubmitHandler(
                            drawerScope = drawerScope,
                            environment = environment,
                            backendRepository = backendRepository,
                            certificationSubmitting = certificationSubmitting,
                            driverAccount = driverAccount,
                            pricingTemplates = pricingTemplates,
                            operationSettings = operationSettings,
                            defaultPricingTemplate = defaultPricingTemplate,
                            pricingTemplate = pricingTemplate,
                            hydratedSessionKey = hydratedSessionKey,
                            failedHydrationSessionKey = failedHydrationSessionKey,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords
                        ),
                        onRefreshCertificationStatus = RefreshCertificationLaunch(
                            drawerScope = drawerScope,
                            environment = environment,
                            backendRepository = backendRepository,
                            driverAccount = driverAccount,
                            pricingTemplates = pricingTemplates,
                            operationSettings = operationSettings,
                            defaultPricingTemplate = defaultPricingTemplate,
                            pricingTemplate = pricingTemplate,
                            hydratedSessionKey = hydratedSessionKey,
                            failedHydrationSessionKey = failedHydrationSessionKey,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords
                        ),
                        onLocationPermissionChanged = remember { ServiceLocationPermissionHandler(serviceLocationPermissionGranted) },
                        onResetDraft = remember { ResetCertificationDraftAction(driverAccount) },
                        onBack = NavigateBackAction(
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
                            drawerReturnRoute = drawerReturnRoute
                        )
                    )
    }
}
