/*
 * Turns a withdrawal request into background work: invoking the handler with a
 * DriverBackendWithdrawalRequest launches a coroutine in drawerScope, which builds a
 * SubmitWithdrawalJob from the request and the held states and runs it. The handler keeps no state
 * beyond its constructor inputs, so each request gets a fresh job. The states it passes along are
 * shared with the caller, which sees the progress flag, account, wallet lists and feedback change
 * through them.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements (DriverBackendWithdrawalRequest) -> Unit so it can be passed as a plain callback. Its
 * parameters are the job's inputs without the request, plus drawerScope, which decides where the
 * work runs and how long it lives.
 */
internal class SubmitWithdrawalHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val walletSubmitting: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val defaultPricingTemplates: List<BillingTemplate>,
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
    private val walletFeedbackIsError: MutableState<Boolean>,
    private val walletFeedbackMessage: MutableState<String?>,
) : (DriverBackendWithdrawalRequest) -> Unit {
    // Returns at once without waiting for the submission, and results arrive only through
    // walletSubmitting, walletFeedbackIsError and walletFeedbackMessage. Each call starts an
    // independent coroutine, so two calls in a row run two jobs side by side on the same states.
    override fun invoke(request: DriverBackendWithdrawalRequest) {
        // Cancelling drawerScope cancels the launched job along with its backend work, and the
        // states keep whatever values the job had written up to that point.
        drawerScope.launch {
            // Named arguments stop same-typed states from being wired to the wrong parameters,
            // such as the two session keys or the two wallet lists.
            SubmitWithdrawalJob(
                environment = environment,
                backendRepository = backendRepository,
                request = request,
                walletSubmitting = walletSubmitting,
                driverAccount = driverAccount,
                walletWithdrawalRecords = walletWithdrawalRecords,
                walletDeductionRecords = walletDeductionRecords,
                pricingTemplates = pricingTemplates,
                defaultPricingTemplates = defaultPricingTemplates,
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
                crashRecords = crashRecords,
                walletFeedbackIsError = walletFeedbackIsError,
                walletFeedbackMessage = walletFeedbackMessage,
            ).run()
        }
    }
}
