/*
 * Runs a backend session hydration, applies the returned bootstrap to the shared Compose state,
 * and then shows a flow-feedback notice about whether order creation can go ahead. Every argument
 * except the repositories, the default template and the current destination is a MutableState that
 * the helper calls read or write. The account, template list and operation settings that are
 * current at call time go to the backend as fallbacks. The bootstrap is applied first, and the
 * notice is picked only after that, from the bootstrap's template list.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Suspends while the backend call runs, so it must be launched from a coroutine; the caller's
 * MutableState holders are updated in place rather than returned.
 */
internal suspend fun hydrateSessionAndReportPricing(
    repository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    operationSettings: MutableState<DriverOperationSettings>,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
) {
    // runCatching covers only hydrateSession: if it throws, the exception's message is shown, or a
    // fixed text when the message is null, under the same title as the no-template case.
    // Exceptions raised inside onSuccess are not caught here.
    runCatching {
        repository.hydrateSession(
            account = driverAccount.value,
            fallbackTemplates = pricingTemplates.value,
            fallbackOperationSettings = operationSettings.value,
        )
    }.onSuccess { bootstrap ->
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
            payload = bootstrap,
        )
        // Matches the selected id against the bootstrap list; gives null when no template has that
        // id, including when the list is empty. For example, with templates a and b and selected
        // id b, the result is b.
        val hydratedTemplate = bootstrap.pricingTemplates.firstOrNull { template ->
            template.id == bootstrap.selectedPricingTemplateId
        }
        // The check uses the raw bootstrap list and the matched template, not the pricingTemplate
        // state that applyBootstrapPayload has just written.
        if (hasUsableCreateOrderPricingTemplate(bootstrap.pricingTemplates, hydratedTemplate)) {
            // Usable template case: the notice asks the driver to tap create order again, because
            // this call does not retry the order itself.
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "计费模板已同步，请再次点击创建订单。",
                title = "模板已刷新",
            )
        } else {
            // No usable template: the notice points the driver to the pricing settings, and order
            // creation stays blocked.
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "当前账号没有可用的计费模板，请先在计费设置中完善并保存模板。",
                title = "暂不可开单",
            )
        }
    }.onFailure { throwable ->
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = throwable.message ?: "计费模板同步失败，请检查登录状态后重试。",
            title = "暂不可开单",
        )
    }
}
