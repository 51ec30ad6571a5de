/*
 * Performs one withdrawal submission and publishes its outcome to UI state. It marks the wallet as
 * submitting and takes a snapshot of the current driver account. It then packages a wallet
 * overview refresh as a RefreshWalletOverviewRequest over the same shared states and passes the
 * account, request and refresh to submitDriverWalletWithdrawalFlow. The returned result's error
 * flag and message become the wallet feedback, and the submitting flag is cleared last.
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

/**
 * Holds one request for a single run, and SubmitWithdrawalHandler creates a new instance for every
 * request it receives.
 */
internal class SubmitWithdrawalJob(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val request: DriverBackendWithdrawalRequest,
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
) {
    suspend fun run() {
        // Set before any backend work so the UI can show the submission as in progress for its
        // whole duration.
        walletSubmitting.value = true
        // Read once here so the submission uses the account as it stood at the start, even if
        // driverAccount changes while the flow is suspended.
        val currentDriverAccount = driverAccount.value
        // Reloads the wallet overview once the withdrawal has been submitted.
        val refreshOverview = RefreshWalletOverviewRequest(
            environment = environment,
            backendRepository = backendRepository,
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
        )
        // refreshOverview is handed over as a value and not called here, so
        // submitDriverWalletWithdrawalFlow decides whether and when it runs. This line suspends
        // until that flow returns its result.
        val result = submitDriverWalletWithdrawalFlow(
            environment,
            backendRepository,
            currentDriverAccount,
            request,
            refreshOverview,
        )
        // Both feedback values come from the same result, so a success replaces an earlier error
        // flag as well as its message.
        walletFeedbackIsError.value = result.isError
        walletFeedbackMessage.value = result.message
        // Cleared only after the feedback is set, so the UI leaves the submitting state with the
        // outcome already available.
        walletSubmitting.value = false
    }
}
