/*
 * Reloads pricing templates and operation settings from the backend's session hydration, reusing
 * the same payload handling as sign-in. The full overload reads the account once, skips the reload
 * in driver-side pricing mode or without an authenticated backend, and calls hydrateSession with
 * the current local list and settings as fallbacks. A payload is handed to applyBootstrapPayload
 * together with the hydratedSessionKey and failedHydrationSessionKey holders, which are shared
 * with the start-up hydration. A failure is logged as a warning, and an authentication failure
 * also marks the session key. The longer overload accepts a screen's whole state capture and
 * forwards only the shared holders to the first one.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.sessionKey
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAuthenticationException
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Reloads the driver's template list (and the backend's selection) by hydrating the session again,
 * as the save/delete flows do after they change a template. It returns when the list is in place,
 * so the caller can pick from pricingTemplates.value right after. In driver-side pricing mode, or
 * without a backend session, the local list is already the whole truth and is left as it is. A
 * failed reload keeps the local list too and is only logged; a token the backend no longer accepts
 * marks this session's hydration as failed, as the start-up hydration does.
 */
internal suspend fun refreshPricingTemplates(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    operationSettings: MutableState<DriverOperationSettings>,
    pricingTemplate: MutableState<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
) {
    // The account is read once. The guard, the request and the failure path's session key all use
    // this same snapshot, even if driverAccount changes while hydrateSession suspends.
    val account = driverAccount.value
    // Either condition returns before any request, log or state change, so the local templates
    // stay exactly as they were.
    if (environment.driverSidePricingOnly || !canUseAuthenticatedBackend(environment, account)) return
    // runCatching would also catch coroutine cancellation, so the failure branch rethrows
    // CancellationException before anything else. A cancelled reload then neither marks the
    // session nor logs a warning.
    runCatching {
        // The current local templates and settings go in as the fallback values, so the repository
        // is given what the device already holds.
        backendRepository.hydrateSession(
            account = account,
            fallbackTemplates = pricingTemplates.value,
            fallbackOperationSettings = operationSettings.value,
        )
    }.onSuccess { payload ->
        applyBootstrapPayload(
            defaultPricingTemplate = defaultPricingTemplate,
            driverAccount = driverAccount,
            pricingTemplates = pricingTemplates,
            pricingTemplate = pricingTemplate,
            operationSettings = operationSettings,
            hydratedSessionKey = hydratedSessionKey,
            failedHydrationSessionKey = failedHydrationSessionKey,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            payload = payload,
        )
    }.onFailure { error ->
        if (error is CancellationException) throw error
        // Only an authentication failure touches failedHydrationSessionKey. Other errors leave it
        // as it is and are just logged below.
        if (error is DriverBackendAuthenticationException) {
            // The key comes from the account captured before the request, so it names the session
            // that was actually refused.
            failedHydrationSessionKey.value = account.sessionKey()
        }
        // Every failed reload is logged, with no time throttle. When the error has no message, a
        // fixed fallback text becomes the detail.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Warning,
            title = "计费模板刷新失败",
            detail = error.message ?: "网络异常，沿用本地计费模板。",
        )
    }
}

/**
 * The same reload, in the form a caller that hands over its whole capture uses; the drawer,
 * navigation and settlement holders are not needed for it, since that caller leaves the screen
 * itself once the choice is made.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun refreshPricingTemplates(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    operationSettings: MutableState<DriverOperationSettings>,
    pricingTemplate: MutableState<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    drawerState: DrawerState,
    drawerScope: CoroutineScope,
    navController: NavHostController,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    settlementSubmitting: MutableState<Boolean>,
    settlementFeesStepVisible: MutableState<Boolean>,
    settlementBackToCollectionRequestToken: MutableIntState,
    settlementEntrySubmitting: MutableState<Boolean>,
    settlementReturningHome: MutableState<Boolean>,
    workbenchMapInstanceKey: MutableState<Long>,
    drawerReturnRoute: MutableState<String?>,
) {
    // This call suspends until the reload has succeeded or failed, so the caller sees the updated
    // pricingTemplates when it resumes. The drawer, navigation, order selection and settlement
    // holders are not read here.
    refreshPricingTemplates(
        environment = environment,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        pricingTemplates = pricingTemplates,
        operationSettings = operationSettings,
        pricingTemplate = pricingTemplate,
        defaultPricingTemplate = defaultPricingTemplate,
        hydratedSessionKey = hydratedSessionKey,
        failedHydrationSessionKey = failedHydrationSessionKey,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
    )
}
