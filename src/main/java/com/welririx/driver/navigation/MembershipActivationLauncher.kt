/*
 * Starts a membership package purchase as a callback taking a package and a pay channel. Each call
 * launches a coroutine on the drawer scope and first checks whether the account allows direct
 * purchase. If it does, the code marks which package is activating and hands off to
 * activateDriverWalletMembershipFlow. That flow receives callbacks that set the local membership
 * tier and refresh wallet and package data. The constructor's MutableState arguments are shared
 * Compose state, read and written by this class and by the refresh helpers built from them. The
 * activating id is cleared at the end unless the result reports that it is still waiting for an
 * external callback.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.app.supportsAgentMemberDirectPurchase
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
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
 * Implements the two-argument function type so an instance can be passed wherever a (package,
 * channel) -> Unit callback is expected. Every state is held by reference, so writes made here and
 * by the refresh helpers land in the caller's Compose state.
 */
internal class MembershipActivationLauncher(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val pendingMembershipActivationStorage: DriverPendingMembershipActivationStorage,
    private val context: Context,
    private val driverAccountState: MutableState<DriverAccount>,
    private val flowFeedbackNoticeState: androidx.compose.runtime.MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val walletFeedbackMessageState: MutableState<String?>,
    private val walletFeedbackIsErrorState: MutableState<Boolean>,
    private val membershipActivatingPackageIdState: MutableState<Long?>,
    private val walletWithdrawalRecordsState: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecordsState: MutableState<List<WalletTransactionItemUi>>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val defaultPricingTemplate: BillingTemplate,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val hydratedSessionKeyState: MutableState<String?>,
    private val failedHydrationSessionKeyState: MutableState<String?>,
    private val memberPackagesState: MutableState<List<DriverBackendMemberPackage>>,
    private val closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>
) : (DriverBackendMemberPackage, DriverBackendRechargePayChannel) -> Unit {
    // Returns at once. The purchase runs later inside drawerScope, so callers cannot see its
    // outcome when this call returns, and it stops if that scope is cancelled.
    override fun invoke(memberPackage: DriverBackendMemberPackage, payChannel: DriverBackendRechargePayChannel) {
        drawerScope.launch {
            if (!driverAccountState.value.supportsAgentMemberDirectPurchase()) {
                // When the direct-purchase check fails, a flow feedback notice is shown instead.
                // It uses the account's contact text when that text is non-blank, otherwise a
                // fixed fallback message, along with a fixed action label. Wallet feedback and the
                // activating id are left untouched in this case.
                showFlowFeedback(
                    flowFeedbackNoticeState,
                    currentDestination,
                    diagnosticsRepository,
                    orderLifecycleTraceRepository,
                    activeOrderState,
                    serviceAutoMeterState,
                    diagnosticEventsState,
                    crashRecordsState,
                    driverAccountState.value.agentMemberContactText
                        ?.takeIf(String::isNotBlank)
                        ?: "当前代理未开放 App 内购买会员，请联系代理或后台开通。",
                    "联系代理开通"
                )
                // Leaves only this coroutine, so no activation starts and no activating id is set.
                return@launch
            }
            // Clears the previous wallet message and error flag before starting, so a result from
            // an earlier attempt is not shown while this one runs.
            walletFeedbackMessageState.value = null
            walletFeedbackIsErrorState.value = false
            // Prefer the member type id; fall back to the package id when it is unset.
            membershipActivatingPackageIdState.value =
                memberPackage.memberTypeId.takeIf { it > 0L } ?: memberPackage.packageId
            // The activating id set above uses memberTypeId only when it is positive. For example,
            // memberTypeId 5 stores 5, while memberTypeId 0 with packageId 12 stores 12. The call
            // suspends until the flow returns. applyLocalMembership replaces the account with a
            // copy carrying the new tier. The wallet and package refresh callbacks are built here
            // from the shared states and passed to the flow to run.
            val result =
                activateDriverWalletMembershipFlow(
                    environment = environment,
                    backendRepository = backendRepository,
                    pendingActivationStorage = pendingMembershipActivationStorage,
                    context = context,
                    account = driverAccountState.value,
                    memberPackage = memberPackage,
                    payChannel = payChannel,
                    applyLocalMembership = { tier: MembershipTier ->
                        driverAccountState.value = driverAccountState.value.copy(membershipTier = tier)
                    },
                    refreshWalletOverview =
                        activationResultWalletRefresh(
                            environment,
                            backendRepository,
                            driverAccountState,
                            walletWithdrawalRecordsState,
                            walletDeductionRecordsState,
                            pricingTemplatesState,
                            defaultPricingTemplates,
                            operationSettingsState,
                            defaultPricingTemplate,
                            pricingTemplateState,
                            hydratedSessionKeyState,
                            failedHydrationSessionKeyState,
                            currentDestination,
                            diagnosticsRepository,
                            orderLifecycleTraceRepository,
                            activeOrderState,
                            serviceAutoMeterState,
                            diagnosticEventsState,
                            crashRecordsState
                        ),
                    refreshMemberPackages =
                        activationResultMemberRefresh(
                            environment,
                            backendRepository,
                            driverAccountState,
                            memberPackagesState,
                            closedAgentContextState,
                            pricingTemplatesState,
                            defaultPricingTemplates,
                            operationSettingsState,
                            currentDestination,
                            diagnosticsRepository,
                            orderLifecycleTraceRepository,
                            activeOrderState,
                            serviceAutoMeterState,
                            diagnosticEventsState,
                            crashRecordsState,
                            defaultPricingTemplate,
                            pricingTemplateState,
                            hydratedSessionKeyState,
                            failedHydrationSessionKeyState
                        )
                )
            // Updates wallet feedback only when the flow returns some. Otherwise the message stays
            // null from the reset above. The error flag is written before the message so both
            // match when the message appears.
            result.feedback?.let {
                walletFeedbackIsErrorState.value = it.isError
                walletFeedbackMessageState.value = it.message
            }
            // When the result is awaiting an external callback, the activating id stays set, so
            // the package still shows as activating after this coroutine ends. In every other case
            // it is reset to null here.
            if (!result.awaitingExternalCallback) {
                membershipActivatingPackageIdState.value = null
            }
        }
    }
}
