/*
 * Starts a wallet balance recharge and mirrors its progress into three Compose state holders: a
 * feedback message, an error flag and a submitting flag. invoke launches a coroutine on
 * drawerScope, clears old feedback and marks the submission as running. It then hands the account,
 * amount and pay channel to activateDriverWalletBalanceRechargeFlow, together with two freshly
 * built actions: one applies a local recharge and one refreshes the wallet overview. When the flow
 * returns, its feedback is shown if there is any, and the submitting flag is cleared unless the
 * result says an external payment callback is still pending.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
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
 * Holds only references. The MutableState objects are shared with whatever reads them, and the
 * refresh-related ones are passed unchanged to RefreshWalletOverviewAction on every submission.
 */
internal class WalletRechargeSubmitter(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    private val context: Context,
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>,
    private val walletRechargeSubmitting: MutableState<Boolean>,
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
) {
    // Returns at once without waiting for the recharge, so the caller sees progress only through
    // the state holders. Each call launches its own coroutine, so two quick calls start two
    // separate flows. amountYuan is passed on as given, with no rounding or range check here.
    operator fun invoke(
        amountYuan: Double,
        payChannel: DriverBackendRechargePayChannel,
    ) {
        drawerScope.launch {
            // Clearing the message and the error flag first means a run whose result carries no
            // feedback ends with nothing shown, not with the message from the previous attempt.
            walletFeedbackMessage.value = null
            walletFeedbackIsError.value = false
            walletRechargeSubmitting.value = true
            // driverAccount.value is read inside the coroutine, so the flow receives the account
            // as it is when the coroutine reaches this line, not when invoke was called. The two
            // actions instead receive the holder itself, so they can read or write its later
            // value.
            val activationResult =
                activateDriverWalletBalanceRechargeFlow(
                    environment = environment,
                    backendRepository = backendRepository,
                    pendingWalletRechargeStorage = pendingWalletRechargeStorage,
                    context = context,
                    account = driverAccount.value,
                    amountYuan = amountYuan,
                    payChannel = payChannel,
                    applyLocalRecharge =
                        RechargeWalletAction(
                            driverAccount = driverAccount,
                        ),
                    refreshWalletOverview =
                        RefreshWalletOverviewAction(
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
                        ),
                )
            // The error flag is written before the message, so once a non-null message appears,
            // the flag beside it already belongs to the same result. For example, feedback with
            // isError = true is shown as an error, while a null feedback leaves the cleared values
            // set above.
            activationResult.feedback?.let { feedback ->
                walletFeedbackIsError.value = feedback.isError
                walletFeedbackMessage.value = feedback.message
            }
            // Keep the submitting flag while an external payment callback is still pending.
            if (!activationResult.awaitingExternalCallback) {
                // For example, a result with awaitingExternalCallback = true and a success message
                // shows the message but leaves the submitting flag true, and this method does not
                // clear it later in that case.
                walletRechargeSubmitting.value = false
            }
        }
    }
}
