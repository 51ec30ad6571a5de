/*
 * Receives WeChat Pay results sent to this activity, confirms a successful payment with the
 * backend, and reports the outcome on DriverWalletPaymentEventBus. Both onCreate and onNewIntent
 * pass the launch intent to the WeChat SDK, which calls back onResp. On success, a stored pending
 * wallet recharge is finalized if there is one; otherwise a pending membership activation is
 * finalized. Either path polls the backend until the order is paid, refreshes the session from the
 * backend, persists it, clears its pending record and emits Success. Cancel and error responses
 * clear both pending stores, emit at once and close the activity.
 */
package com.welririx.driver.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
import com.welririx.driver.data.backend.DriverPendingWalletRecharge
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
import com.welririx.driver.data.backend.DriverWalletPaymentEvent
import com.welririx.driver.data.backend.DriverWalletPaymentEventBus
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.payment.DriverMembershipPaymentBridge
import java.math.BigDecimal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WXPayEntryActivity : ComponentActivity(), IWXAPIEventHandler {
    private val environment by lazy { DriverEnvironmentProvider.current() }
    /**
     * Built lazily from the lazy environment, so neither exists until a payment result needs the
     * backend.
     */
    private val backendRepository by lazy { LegacyDriverBackendRepository(environment = environment) }
    /**
     * Both stores use applicationContext rather than the activity, and their records are written
     * outside this class; here they are only loaded and cleared.
     */
    private val pendingActivationStorage by lazy { DriverPendingMembershipActivationStorage(applicationContext) }
    private val pendingWalletRechargeStorage by lazy { DriverPendingWalletRechargeStorage(applicationContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleWechatIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the held intent so a later getIntent returns this newest launch rather than the
        // first one.
        setIntent(intent)
        handleWechatIntent(intent)
    }

    /**
     * Incoming requests from WeChat are ignored; only payment responses drive this activity.
     */
    override fun onReq(req: BaseReq) = Unit

    override fun onResp(resp: BaseResp) {
        when {
            DriverMembershipPaymentBridge.isWechatPaySuccess(resp) -> {
                // Runs in lifecycleScope, so finalization is cancelled if the activity is
                // destroyed first; finish() is called by the finalize functions, not here.
                lifecycleScope.launch {
                    finalizeWalletPayment()
                }
            }
            DriverMembershipPaymentBridge.isWechatPayCancelled(resp) -> {
                // Both pending records are dropped, so a later success callback cannot load and
                // finalize a record from this abandoned payment.
                pendingActivationStorage.clear()
                pendingWalletRechargeStorage.clear()
                DriverWalletPaymentEventBus.events.tryEmit(
                    DriverWalletPaymentEvent.Cancelled(
                        DriverMembershipPaymentBridge.resolveWechatPayMessage(resp),
                    ),
                )
                finish()
            }
            else -> {
                // Every response that is neither a success nor a cancellation is handled as an
                // error.
                pendingActivationStorage.clear()
                pendingWalletRechargeStorage.clear()
                DriverWalletPaymentEventBus.events.tryEmit(
                    DriverWalletPaymentEvent.Error(
                        DriverMembershipPaymentBridge.resolveWechatPayMessage(resp),
                    ),
                )
                finish()
            }
        }
    }

    private suspend fun finalizeWalletPayment() {
        // A stored recharge takes precedence: if a recharge and a membership activation are both
        // pending, only the recharge is finalized and the activation stays stored.
        val pendingRecharge = pendingWalletRechargeStorage.load()
        if (pendingRecharge != null) {
            finalizeWalletRecharge(pendingRecharge)
            return
        }
        finalizeMembershipPayment()
    }

    private suspend fun finalizeWalletRecharge(pendingRecharge: DriverPendingWalletRecharge) {
        // The defaults are passed to restoreSession and also serve as the last fallback for the
        // template list.
        val defaultPricingTemplates = defaultBillingTemplates()
        val defaultOperationSettings = defaultDriverOperationSettings()
        val state = AppSessionStorage.restoreSession(
            context = applicationContext,
            defaultTemplates = defaultPricingTemplates,
            defaultOperationSettings = defaultOperationSettings,
        )
        val account = state.account
        // When the account is missing, logged out, or the mock backend is enabled, no backend call
        // is made and the else branch reports the lost account context.
        if (account != null && account.isLoggedIn && !environment.mockBackendEnabled) {
            var paymentConfirmed = awaitWalletRechargePaid(
                account = account,
                rechargeOrderNo = pendingRecharge.rechargeOrderNo,
            )
            if (!paymentConfirmed) {
                DriverWalletPaymentEventBus.events.tryEmit(
                    DriverWalletPaymentEvent.Error(
                        "支付结果确认中，请稍后重新进入我的钱包查看",
                    ),
                )
                finish()
                return
            }
            // Refetches the session from the backend, using the stored templates (or the defaults
            // when none are stored) and the stored operation settings as fallbacks.
            runCatching {
                backendRepository.hydrateSession(
                    account = account,
                    fallbackTemplates = state.pricingTemplates.ifEmpty { defaultPricingTemplates },
                    fallbackOperationSettings = state.operationSettings,
                )
            }.onSuccess { bootstrap ->
                val resolvedPricingTemplates = bootstrap.pricingTemplates.ifEmpty {
                    // Template list precedence: backend list, then stored list, then defaults.
                    state.pricingTemplates.ifEmpty { defaultPricingTemplates }
                }
                // The selected template is the backend's selected id if it is in the resolved
                // list, else the current template if its id is still listed, else the first entry.
                // Example: resolved ids A and B, backend selects C, current is B, so B is chosen.
                val nextPricingTemplate = bootstrap.selectedPricingTemplateId
                    ?.let { selectedTemplateId ->
                        resolvedPricingTemplates.firstOrNull { it.id == selectedTemplateId }
                    }
                    ?: state.pricingTemplate.takeIf { current ->
                        resolvedPricingTemplates.any { it.id == current.id }
                    }
                    ?: resolvedPricingTemplates.first()
                // Only the account, the templates, the selected template and the operation
                // settings come from the backend; duty, order, online-time and archive fields are
                // copied unchanged from the restored state.
                AppSessionStorage.persistSession(
                    context = applicationContext,
                    account = bootstrap.account,
                    pricingTemplates = resolvedPricingTemplates,
                    pricingTemplate = nextPricingTemplate,
                    operationSettings = bootstrap.operationSettings,
                    activeOrder = state.activeOrder,
                    pendingWechatCreateSession = state.pendingWechatCreateSession,
                    isOnDuty = state.isOnDuty,
                    isListening = state.isListening,
                    dutyClockId = state.dutyClockId,
                    onlineStartedAtEpochMillis = state.onlineStartedAtEpochMillis,
                    onlineAccumulatedTodayMillis = state.onlineAccumulatedTodayMillis,
                    onlineAccumulatedDayKey = state.onlineAccumulatedDayKey,
                    serviceAutoMeterState = state.serviceAutoMeterState,
                    journeyProofs = state.journeyProofs,
                    archivedOrders = state.archivedOrders,
                    archivedSettlementSnapshots = state.archivedSettlementSnapshots,
                    shouldAutoResumeListeningAfterSettlement = state.shouldAutoResumeListeningAfterSettlement,
                )
                // Cleared only after the session is persisted; if hydration throws, the pending
                // recharge remains stored.
                pendingWalletRechargeStorage.clear()
                DriverWalletPaymentEventBus.events.tryEmit(
                    DriverWalletPaymentEvent.Success(
                        message = buildString {
                            append("余额已入账 ¥")
                            // Formats the amount without trailing zeros: 50.0 becomes "50" and
                            // 12.50 becomes "12.5".
                            append(BigDecimal.valueOf(pendingRecharge.amountYuan).stripTrailingZeros().toPlainString())
                            // The order number is appended only when it is not blank.
                            pendingRecharge.rechargeOrderNo
                                .takeIf { it.isNotBlank() }
                                ?.let { rechargeOrderNo ->
                                    append("。充值单号：")
                                    append(rechargeOrderNo)
                                }
                        },
                    ),
                )
            }.onFailure {
                // Coroutine cancellation is rethrown so that a cancelled scope is not reported as
                // a wallet error.
                if (it is CancellationException) throw it
                DriverWalletPaymentEventBus.events.tryEmit(
                    DriverWalletPaymentEvent.Error(
                        it.message ?: "支付成功，但钱包余额刷新失败，请稍后重试",
                    ),
                )
            }
        } else {
            DriverWalletPaymentEventBus.events.tryEmit(
                DriverWalletPaymentEvent.Error("支付成功，但当前账号上下文已丢失，请重新登录后重试"),
            )
        }
        // Reached by every branch of this function except the unconfirmed-payment branch, which
        // finishes and returns on its own.
        finish()
    }

    private suspend fun finalizeMembershipPayment() {
        val pendingActivation = pendingActivationStorage.load()
        // Without a pending activation there is nothing to finalize, even though WeChat reported
        // success.
        if (pendingActivation == null) {
            DriverWalletPaymentEventBus.events.tryEmit(
                DriverWalletPaymentEvent.Error("支付成功，但本地未找到待开通会员记录"),
            )
            finish()
            return
        }

        val defaultPricingTemplates = defaultBillingTemplates()
        val defaultOperationSettings = defaultDriverOperationSettings()
        val state = AppSessionStorage.restoreSession(
            context = applicationContext,
            defaultTemplates = defaultPricingTemplates,
            defaultOperationSettings = defaultOperationSettings,
        )
        val account = state.account
        // Uses the same guard as the recharge path: the mock backend is handled the same way as a
        // missing or logged-out account.
        if (account == null || !account.isLoggedIn || environment.mockBackendEnabled) {
            DriverWalletPaymentEventBus.events.tryEmit(
                DriverWalletPaymentEvent.Error("支付成功，但当前账号上下文已丢失，请重新登录后重试"),
            )
            finish()
            return
        }

        // Membership payments are confirmed through the same recharge order query, using the order
        // number stored with the activation.
        val paymentConfirmed = awaitWalletRechargePaid(
            account = account,
            rechargeOrderNo = pendingActivation.rechargeOrderNo,
        )
        if (!paymentConfirmed) {
            DriverWalletPaymentEventBus.events.tryEmit(
                DriverWalletPaymentEvent.Error(
                    "支付结果确认中，请稍后重新进入我的钱包查看",
                ),
            )
            finish()
            return
        }

        runCatching {
            // Activation runs before hydrateSession, so the session is fetched only after
            // activation; if either call throws, onFailure reports it and the pending activation
            // stays stored.
            backendRepository.completePendingMembershipActivation(account, pendingActivation)
            backendRepository.hydrateSession(
                account = account,
                fallbackTemplates = state.pricingTemplates.ifEmpty { defaultPricingTemplates },
                fallbackOperationSettings = state.operationSettings,
            )
        }.onSuccess { bootstrap ->
            val resolvedPricingTemplates = bootstrap.pricingTemplates.ifEmpty {
                state.pricingTemplates.ifEmpty { defaultPricingTemplates }
            }
            val nextPricingTemplate = bootstrap.selectedPricingTemplateId
                ?.let { selectedTemplateId ->
                    resolvedPricingTemplates.firstOrNull { it.id == selectedTemplateId }
                }
                ?: state.pricingTemplate.takeIf { current ->
                    resolvedPricingTemplates.any { it.id == current.id }
                }
                ?: resolvedPricingTemplates.first()
            AppSessionStorage.persistSession(
                context = applicationContext,
                account = bootstrap.account,
                pricingTemplates = resolvedPricingTemplates,
                pricingTemplate = nextPricingTemplate,
                operationSettings = bootstrap.operationSettings,
                activeOrder = state.activeOrder,
                pendingWechatCreateSession = state.pendingWechatCreateSession,
                isOnDuty = state.isOnDuty,
                isListening = state.isListening,
                dutyClockId = state.dutyClockId,
                onlineStartedAtEpochMillis = state.onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = state.onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = state.onlineAccumulatedDayKey,
                serviceAutoMeterState = state.serviceAutoMeterState,
                journeyProofs = state.journeyProofs,
                archivedOrders = state.archivedOrders,
                archivedSettlementSnapshots = state.archivedSettlementSnapshots,
                shouldAutoResumeListeningAfterSettlement = state.shouldAutoResumeListeningAfterSettlement,
            )
            // The activation record is cleared only after the refreshed session has been
            // persisted.
            pendingActivationStorage.clear()
            DriverWalletPaymentEventBus.events.tryEmit(
                DriverWalletPaymentEvent.Success(
                    message = "${pendingActivation.packageName}已生效，账号权限已刷新。" +
                        pendingActivation.rechargeOrderNo.takeIf { it.isNotBlank() }
                            ?.let { " 充值单号：$it" }
                            .orEmpty(),
                ),
            )
        }.onFailure {
            DriverWalletPaymentEventBus.events.tryEmit(
                DriverWalletPaymentEvent.Error(it.message ?: "支付成功，但会员状态同步失败，请稍后重试"),
            )
        }
        finish()
    }

    // Polls the backend until the recharge order is reported as paid; query errors count as unpaid.
    private suspend fun awaitWalletRechargePaid(
        account: DriverAccount,
        rechargeOrderNo: String,
        attempts: Int = 4,
        intervalMillis: Long = 800L,
    ): Boolean {
        // With the defaults, up to 4 queries are made, with at most 3 pauses of 800 ms, about 2.4
        // s of waiting before giving up.
        repeat(attempts) { attempt ->
            val paid = runCatching {
                backendRepository.isWalletRechargeOrderPaid(
                    account = account,
                    rechargeOrderNo = rechargeOrderNo,
                )
            }.getOrDefault(false)
            // Returns as soon as any attempt reports the order as paid, so later queries and
            // delays are skipped.
            if (paid) {
                return true
            }
            // No delay follows the last attempt, so a final false is returned right after the
            // fourth query.
            if (attempt < attempts - 1) {
                delay(intervalMillis)
            }
        }
        return false
    }

    private fun handleWechatIntent(launchIntent: Intent) {
        val resolvedAppId = "YOUR_WECHAT_APP_ID".trim()
        // A blank app id emits an error and closes the activity without calling the SDK, so onResp
        // never runs.
        if (resolvedAppId.isBlank()) {
            DriverWalletPaymentEventBus.events.tryEmit(
                DriverWalletPaymentEvent.Error("未配置微信支付 AppId"),
            )
            finish()
            return
        }
        // The app is registered before handleIntent, which parses the intent and dispatches to
        // onReq or onResp on this activity.
        val api = WXAPIFactory.createWXAPI(applicationContext, resolvedAppId, false)
        api.registerApp(resolvedAppId)
        api.handleIntent(launchIntent, this)
    }
}
