/*
 * Submits a wallet withdrawal request and reports the result through shared Compose state. Each
 * call launches a coroutine in drawerScope. That coroutine raises walletSubmitting and passes the
 * request and current account to submitDriverWalletWithdrawalFlow. It also gives the flow a lambda
 * that reloads wallet and session data through refreshWalletOverviewFromBackend. The feedback the
 * flow returns is then written to the wallet feedback holders, and walletSubmitting is cleared
 * last. Most constructor arguments are only forwarded to that refresh or to logDiagnostic.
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
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the function type so the UI can take it as a plain (DriverBackendWithdrawalRequest)
 * -> Unit callback. currentDestination is captured once at construction, so diagnostics logged
 * later report that destination, not the one current at submit time.
 */
internal class WalletWithdrawalSubmitHandler(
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
    private val walletFeedbackMessage: MutableState<String?>
) : (DriverBackendWithdrawalRequest) -> Unit {
    override fun invoke(request: DriverBackendWithdrawalRequest) {
        // Returns at once without joining the job. walletSubmitting is only written here, never
        // checked, so a second call while one is running launches another submission.
        drawerScope.launch {
            walletSubmitting.value = true
            // driverAccount is read once at this point, so the flow works with the account as it
            // stood when the coroutine started. The trailing lambda is handed to the flow, which
            // decides whether and when the refresh runs.
            val feedback = submitDriverWalletWithdrawalFlow(
                environment = environment,
                backendRepository = backendRepository,
                account = driverAccount.value,
                request = request
            ) {
                // Applies the refreshed wallet data; failures are recorded in diagnostics
                try {
                    // The same refresh that SubmitWithdrawalJob hands to the flow: account,
                    // templates and settings from the session, then both wallet record lists.
                    refreshWalletOverviewFromBackend(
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
                } catch (error: Exception) {
                    // Logging swallows the exception, so a failed refresh does not stop the flow
                    // from returning its feedback. The detail falls back to the class name when
                    // there is no message; for example, an IllegalStateException without a message
                    // logs as "IllegalStateException".
                    logDiagnostic(
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        level = DriverDiagnosticLevel.Error,
                        title = "钱包刷新失败",
                        detail = error.message ?: error.javaClass.simpleName,
                    )
                }
            }
            // Set only after the flow, including any refresh it ran, has finished. Both values
            // come from the same feedback object, so the error flag always matches the message
            // shown.
            walletFeedbackIsError.value = feedback.isError
            walletFeedbackMessage.value = feedback.message
            // Cleared after the feedback is written, so the submitting indicator stays up until
            // the result is visible. If the flow throws, execution never reaches this line,
            // because there is no finally, and walletSubmitting stays true.
            walletSubmitting.value = false
        }
    }
}
