/*
 * Connects the wallet and membership screen to route state, and runs the payment flows behind it:
 * buying a membership, topping up the wallet balance, and submitting a withdrawal. Each flow first
 * calls canUseAuthenticatedBackend. If it returns false, the change is applied or acknowledged
 * locally. Otherwise the flow creates a backend recharge order and saves a pending record before
 * launching payment. WeChat is handed off and reported as awaiting an external callback, while
 * Alipay runs inline and its result is mapped to feedback. The pending record is cleared on
 * cancellation, on launch failure, on unconfirmed errors and after a fully successful
 * finalization, and it stays saved whenever payment or refresh is still unconfirmed.
 */
package com.welririx.driver.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.DriverBackendRechargeOrder
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.data.backend.DriverPendingMembershipActivation
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
import com.welririx.driver.data.backend.DriverPendingWalletRecharge
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.wallet.WalletMemberEntryTarget
import com.welririx.driver.feature.wallet.WalletMemberScreen
import com.welririx.driver.payment.DriverAlipayPayResult
import com.welririx.driver.payment.DriverMembershipPaymentBridge
import java.math.BigDecimal
import kotlinx.coroutines.delay

/**
 * Holds no state of its own. The screen reads the activating package id, the withdrawal-submitting
 * flag and the feedback fields from uiState, and every user event goes straight back through the
 * caller's callbacks. onConsumeEntryTarget is passed under the screen's name
 * onConsumedEntryTarget.
 */
@Composable
internal fun DriverWalletRouteContent(
    account: DriverAccount,
    packages: List<DriverBackendMemberPackage>,
    withdrawalRecords: List<WalletWithdrawalRecord>,
    insuranceTermsDocument: DriverBackendPolicyDocument?,
    insuranceClaimDocument: DriverBackendPolicyDocument?,
    privilegedInsuranceClaimDocument: DriverBackendPolicyDocument?,
    uiState: DriverWalletRouteUiState,
    entryTarget: WalletMemberEntryTarget,
    onRechargeMembership: (DriverBackendMemberPackage, DriverBackendRechargePayChannel) -> Unit,
    onSubmitWithdrawal: (DriverBackendWithdrawalRequest) -> Unit,
    onConsumeEntryTarget: () -> Unit,
    onDismissFeedback: () -> Unit
) {
    WalletMemberScreen(
        account = account,
        packages = packages,
        withdrawalRecords = withdrawalRecords,
        insuranceTermsDocument = insuranceTermsDocument,
        insuranceClaimDocument = insuranceClaimDocument,
        privilegedInsuranceClaimDocument = privilegedInsuranceClaimDocument,
        activatingPackageId = uiState.membershipActivatingPackageId,
        entryTarget = entryTarget,
        onRecharge = onRechargeMembership,
        onSubmitWithdrawal = onSubmitWithdrawal,
        withdrawalSubmitting = uiState.withdrawalSubmitting,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onConsumedEntryTarget = onConsumeEntryTarget,
        onDismissFeedback = onDismissFeedback
    )
}

/**
 * Returns awaitingExternalCallback = true only for a WeChat launch that reported no failure. Every
 * other path returns feedback, and the lambdas are invoked only on the local fallback or in
 * finalization.
 */
internal suspend fun activateDriverWalletMembershipFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    pendingActivationStorage: DriverPendingMembershipActivationStorage,
    context: Context,
    account: DriverAccount,
    memberPackage: DriverBackendMemberPackage,
    payChannel: DriverBackendRechargePayChannel,
    applyLocalMembership: (MembershipTier) -> Unit,
    refreshWalletOverview: suspend () -> Unit,
    refreshMemberPackages: suspend () -> Unit
): DriverWalletActivationResult {
    // Local fallback: no order is created and nothing is stored. The package tier is applied
    // through the callback and success is reported at once.
    if (!canUseAuthenticatedBackend(environment, account)) {
        applyLocalMembership(memberPackage.tier)
        return DriverWalletActivationResult(
            feedback = DriverActionFeedback(
                message = "${memberPackage.packageName}已生效。"
            )
        )
    }

    // Any throwable from order creation becomes error feedback, using the exception message when
    // present. Nothing has been saved yet, so there is nothing to clear.
    val order = runCatching {
        backendRepository.createMembershipRechargeOrder(
            account = account,
            memberPackage = memberPackage,
            payChannel = payChannel
        )
    }.getOrElse { error ->
        return DriverWalletActivationResult(
            feedback = DriverActionFeedback(
                message = error.message ?: "会员充值单创建失败",
                isError = true
            )
        )
    }

    // Copies every package field plus the backend order number, so
    // completePendingMembershipActivation can work from this record alone.
    val pendingActivation = DriverPendingMembershipActivation(
        packageId = memberPackage.packageId,
        packageName = memberPackage.packageName,
        memberTypeId = memberPackage.memberTypeId,
        memberDays = memberPackage.memberDays,
        serviceContent = memberPackage.serviceContent,
        favourDesc = memberPackage.favourDesc,
        amountYuan = memberPackage.amountYuan,
        tier = memberPackage.tier,
        payChannel = payChannel,
        rechargeOrderNo = order.orderNo
    )
    // Saved before any payment app is launched, so the record exists while the user is outside the
    // app. Every early exit below that abandons the payment clears it again.
    pendingActivationStorage.save(pendingActivation)

    val paymentResult = when (payChannel) {
        DriverBackendRechargePayChannel.Wechat -> {
            // A non-null return is a failure message and means the WeChat payment was not
            // launched. Null means the launch went ahead.
            val nativeFailureMessage = DriverMembershipPaymentBridge.launchWechatPayment(context, order)
            if (nativeFailureMessage != null) {
                pendingActivationStorage.clear()
                return DriverWalletActivationResult(
                    feedback = DriverActionFeedback(
                        message = nativeFailureMessage,
                        isError = true
                    )
                )
            }
            // The WeChat outcome is not observed here. The pending record is left saved and no
            // backend check is made.
            return DriverWalletActivationResult(
                awaitingExternalCallback = true
            )
        }

        DriverBackendRechargePayChannel.Alipay -> {
            // A blank order string is treated the same as a missing one, and both stop the Alipay
            // path before launch.
            val orderString = order.orderString?.takeIf { it.isNotBlank() }
            // performAlipay needs an Activity, so wrapped contexts are unwrapped. Any other
            // context ends the flow with an error.
            val activity = context.findActivity()
            when {
                orderString == null -> {
                    pendingActivationStorage.clear()
                    return DriverWalletActivationResult(
                        feedback = DriverActionFeedback(
                            message = "暂时无法拉起支付宝支付，请稍后重试",
                            isError = true
                        )
                    )
                }

                activity == null -> {
                    pendingActivationStorage.clear()
                    return DriverWalletActivationResult(
                        feedback = DriverActionFeedback(
                            message = "当前页面无法拉起支付宝支付",
                            isError = true
                        )
                    )
                }

                else -> DriverMembershipPaymentBridge.performAlipay(
                    activity = activity,
                    orderString = orderString
                )
            }
        }
    }

    // Only the Alipay branch reaches this point, because the WeChat branch returns in every case.
    return when (paymentResult) {
        DriverAlipayPayResult.Success -> {
            finalizeConfirmedMembershipActivation(
                backendRepository = backendRepository,
                account = account,
                activation = pendingActivation,
                refreshWalletOverview = refreshWalletOverview,
                refreshMemberPackages = refreshMemberPackages,
                pendingActivationStorage = pendingActivationStorage,
                memberPackage = memberPackage,
                order = order,
                applyLocalMembership = applyLocalMembership
            )
        }

        // Processing gets a single backend check, and a thrown lookup counts as unpaid. In the
        // unpaid case the pending record is kept and the feedback is not marked as an error.
        DriverAlipayPayResult.Processing -> {
            if (
                runCatching {
                    backendRepository.isMembershipRechargeOrderPaid(
                        account = account,
                        rechargeOrderNo = order.orderNo
                    )
                }.getOrDefault(false)
            ) {
                finalizeConfirmedMembershipActivation(
                    backendRepository = backendRepository,
                    account = account,
                    activation = pendingActivation,
                    refreshWalletOverview = refreshWalletOverview,
                    refreshMemberPackages = refreshMemberPackages,
                    pendingActivationStorage = pendingActivationStorage,
                    memberPackage = memberPackage,
                    order = order,
                    applyLocalMembership = applyLocalMembership
                )
            } else {
                DriverWalletActivationResult(
                    feedback = DriverActionFeedback(
                        message = "支付宝支付结果确认中，充值记录已保留；稍后重新进入钱包页会自动核验会员状态。"
                    )
                )
            }
        }

        // A user cancel is taken as final: the record is cleared with no backend check.
        DriverAlipayPayResult.Cancelled -> {
            pendingActivationStorage.clear()
            DriverWalletActivationResult(
                feedback = DriverActionFeedback(
                    message = "支付宝支付已取消",
                    isError = true
                )
            )
        }

        is DriverAlipayPayResult.Error -> {
            // An SDK error does not prove the charge failed, so the backend is asked once before
            // the record is discarded. If the order is paid, it finalizes like Success.
            if (
                runCatching {
                    backendRepository.isMembershipRechargeOrderPaid(
                        account = account,
                        rechargeOrderNo = order.orderNo
                    )
                }.getOrDefault(false)
            ) {
                finalizeConfirmedMembershipActivation(
                    backendRepository = backendRepository,
                    account = account,
                    activation = pendingActivation,
                    refreshWalletOverview = refreshWalletOverview,
                    refreshMemberPackages = refreshMemberPackages,
                    pendingActivationStorage = pendingActivationStorage,
                    memberPackage = memberPackage,
                    order = order,
                    applyLocalMembership = applyLocalMembership
                )
            } else {
                pendingActivationStorage.clear()
                DriverWalletActivationResult(
                    feedback = DriverActionFeedback(
                        message = paymentResult.message,
                        isError = true
                    )
                )
            }
        }
    }
}

/**
 * Shared by every confirmed-payment path of the membership flow. It clears the pending record only
 * when completion and both refreshes succeed.
 */
private suspend fun finalizeConfirmedMembershipActivation(
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    activation: DriverPendingMembershipActivation,
    refreshWalletOverview: suspend () -> Unit,
    refreshMemberPackages: suspend () -> Unit,
    pendingActivationStorage: DriverPendingMembershipActivationStorage,
    memberPackage: DriverBackendMemberPackage,
    order: DriverBackendRechargeOrder,
    applyLocalMembership: (MembershipTier) -> Unit
): DriverWalletActivationResult {
    // Runs in order: complete on the backend, then refresh the wallet, then refresh the packages.
    // If any step throws, the later steps are skipped, the tier is applied locally, and error
    // feedback is returned with the pending record still saved.
    runCatching {
        backendRepository.completePendingMembershipActivation(
            account = account,
            pending = activation
        )
        refreshWalletOverview()
        refreshMemberPackages()
    }.getOrElse { error ->
        applyLocalMembership(memberPackage.tier)
        return DriverWalletActivationResult(
            feedback = DriverActionFeedback(
                message = error.message ?: "支付成功，但会员权益还在更新中，请稍后刷新查看",
                isError = true
            )
        )
    }

    // Reached only after all three steps returned normally.
    pendingActivationStorage.clear()
    return DriverWalletActivationResult(
        feedback = DriverActionFeedback(
            message = buildString {
                append("${memberPackage.packageName}已生效，账号权限已刷新。")
                // The order number is appended only when it is non-blank. For example, "A1" gives
                // the success text followed by " 充值单号：A1", while "" leaves the sentence alone.
                order.orderNo.takeIf { it.isNotBlank() }?.let { orderNo ->
                    append(" 充值单号：")
                    append(orderNo)
                }
            }
        )
    )
}

/**
 * Same shape as the membership flow, but the pending record holds only amount, channel and order
 * number. Confirmation here polls the backend instead of checking once.
 */
internal suspend fun activateDriverWalletBalanceRechargeFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    context: Context,
    account: DriverAccount,
    amountYuan: Double,
    payChannel: DriverBackendRechargePayChannel,
    applyLocalRecharge: (Double) -> Unit,
    refreshWalletOverview: suspend () -> Unit
): DriverWalletActivationResult {
    // Local fallback credits the amount through applyLocalRecharge and creates no order or pending
    // record.
    if (!canUseAuthenticatedBackend(environment, account)) {
        applyLocalRecharge(amountYuan)
        return DriverWalletActivationResult(
            feedback = DriverActionFeedback(
                message = "余额已入账 ${amountYuan.formatRechargeAmount()}。"
            )
        )
    }

    val order = runCatching {
        backendRepository.createWalletRechargeOrder(
            account = account,
            amountYuan = amountYuan,
            payChannel = payChannel
        )
    }.getOrElse { error ->
        return DriverWalletActivationResult(
            feedback = DriverActionFeedback(
                message = error.message ?: "钱包充值单创建失败",
                isError = true
            )
        )
    }

    // Saved before launch for the same reason as the membership record. Each early failure exit
    // below clears it.
    pendingWalletRechargeStorage.save(
        DriverPendingWalletRecharge(
            amountYuan = amountYuan,
            payChannel = payChannel,
            rechargeOrderNo = order.orderNo
        )
    )

    val paymentResult = when (payChannel) {
        DriverBackendRechargePayChannel.Wechat -> {
            // A non-null message means WeChat could not be launched, so the record saved just
            // above is cleared.
            val nativeFailureMessage = DriverMembershipPaymentBridge.launchWechatPayment(context, order)
            if (nativeFailureMessage != null) {
                pendingWalletRechargeStorage.clear()
                return DriverWalletActivationResult(
                    feedback = DriverActionFeedback(
                        message = nativeFailureMessage,
                        isError = true
                    )
                )
            }
            // The WeChat result is not awaited, and the pending record stays saved.
            return DriverWalletActivationResult(
                awaitingExternalCallback = true
            )
        }

        DriverBackendRechargePayChannel.Alipay -> {
            // A blank or missing order string aborts before an Activity is needed for the launch.
            val orderString = order.orderString?.takeIf { it.isNotBlank() }
            val activity = context.findActivity()
            when {
                orderString == null -> {
                    pendingWalletRechargeStorage.clear()
                    return DriverWalletActivationResult(
                        feedback = DriverActionFeedback(
                            message = "暂时无法拉起支付宝支付，请稍后重试",
                            isError = true
                        )
                    )
                }

                activity == null -> {
                    pendingWalletRechargeStorage.clear()
                    return DriverWalletActivationResult(
                        feedback = DriverActionFeedback(
                            message = "当前页面无法拉起支付宝支付",
                            isError = true
                        )
                    )
                }

                else -> DriverMembershipPaymentBridge.performAlipay(
                    activity = activity,
                    orderString = orderString
                )
            }
        }
    }

    // Success and Processing take the same path, and finalizeConfirmedWalletRecharge decides
    // through its own polling whether the recharge is paid.
    return when (paymentResult) {
        DriverAlipayPayResult.Success -> finalizeConfirmedWalletRecharge(
            backendRepository = backendRepository,
            account = account,
            order = order,
            refreshWalletOverview = refreshWalletOverview,
            pendingWalletRechargeStorage = pendingWalletRechargeStorage,
            amountYuan = amountYuan
        )

        // The Processing case gets no extra handling here beyond the polling inside
        // finalizeConfirmedWalletRecharge.
        DriverAlipayPayResult.Processing -> finalizeConfirmedWalletRecharge(
            backendRepository = backendRepository,
            account = account,
            order = order,
            refreshWalletOverview = refreshWalletOverview,
            pendingWalletRechargeStorage = pendingWalletRechargeStorage,
            amountYuan = amountYuan
        )

        // A cancel clears the record without asking the backend.
        DriverAlipayPayResult.Cancelled -> {
            pendingWalletRechargeStorage.clear()
            DriverWalletActivationResult(
                feedback = DriverActionFeedback(
                    message = "支付宝支付已取消",
                    isError = true
                )
            )
        }

        is DriverAlipayPayResult.Error -> {
            // Polls before giving up on an SDK error. If this returns true,
            // finalizeConfirmedWalletRecharge polls again, so the backend can be queried up to 8
            // times: for example, paid on the first poll here, then once more inside finalization.
            val paid = awaitWalletRechargePaid(
                backendRepository = backendRepository,
                account = account,
                rechargeOrderNo = order.orderNo
            )
            if (paid) {
                finalizeConfirmedWalletRecharge(
                    backendRepository = backendRepository,
                    account = account,
                    order = order,
                    refreshWalletOverview = refreshWalletOverview,
                    pendingWalletRechargeStorage = pendingWalletRechargeStorage,
                    amountYuan = amountYuan
                )
            } else {
                // Only reached when all polls reported unpaid or failed. The record is discarded
                // and the SDK's message is shown.
                pendingWalletRechargeStorage.clear()
                DriverWalletActivationResult(
                    feedback = DriverActionFeedback(
                        message = paymentResult.message,
                        isError = true
                    )
                )
            }
        }
    }
}

/**
 * Confirms payment by polling before it refreshes the balance. The pending record is cleared only
 * when both steps succeed.
 */
private suspend fun finalizeConfirmedWalletRecharge(
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    order: DriverBackendRechargeOrder,
    refreshWalletOverview: suspend () -> Unit,
    pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    amountYuan: Double
): DriverWalletActivationResult {
    // Uses the default 4 attempts and 800 ms interval, so an unpaid order returns after about 2.4
    // s of delays plus call time.
    val paid = awaitWalletRechargePaid(
        backendRepository = backendRepository,
        account = account,
        rechargeOrderNo = order.orderNo
    )
    // Unconfirmed is not treated as failure: the record is kept and the feedback is not flagged as
    // an error.
    if (!paid) {
        return DriverWalletActivationResult(
            feedback = DriverActionFeedback(
                message = "支付结果确认中，稍后重新进入我的钱包会自动刷新余额。"
            )
        )
    }

    // The payment is already confirmed here. A refresh failure reports an error but leaves the
    // pending record saved.
    runCatching {
        refreshWalletOverview()
    }.getOrElse { error ->
        return DriverWalletActivationResult(
            feedback = DriverActionFeedback(
                message = error.message ?: "支付成功，但钱包余额刷新失败，请稍后重试",
                isError = true
            )
        )
    }

    // Cleared only once payment is confirmed and the wallet overview refreshed without throwing.
    pendingWalletRechargeStorage.clear()
    return DriverWalletActivationResult(
        feedback = DriverActionFeedback(
            message = buildString {
                append("余额已入账 ${amountYuan.formatRechargeAmount()}。")
                // Adds the order number to the feedback only when it is non-blank, matching the
                // membership success text.
                order.orderNo.takeIf { it.isNotBlank() }?.let { orderNo ->
                    append(" 充值单号：")
                    append(orderNo)
                }
            }
        )
    )
}

/**
 * Uses no pending storage. In local mode it only returns an acknowledgement built from the request
 * type's label and makes no backend or refresh call.
 */
internal suspend fun submitDriverWalletWithdrawalFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    request: DriverBackendWithdrawalRequest,
    refreshWalletOverview: suspend () -> Unit
): DriverActionFeedback {
    if (!canUseAuthenticatedBackend(environment, account)) {
        return DriverActionFeedback(
            message = "${request.type.label}申请已记录。"
        )
    }

    // The submit and the refresh share one runCatching. A refresh that throws after a successful
    // submit still yields the same error feedback, and the success message is not shown.
    runCatching {
        backendRepository.submitWithdrawal(
            account = account,
            request = request
        )
        refreshWalletOverview()
    }.getOrElse { error ->
        return DriverActionFeedback(
            message = error.message ?: "提现提交失败",
            isError = true
        )
    }

    return DriverActionFeedback(
        message = "${request.type.label}申请已提交，等待审核。"
    )
}

/**
 * Follows baseContext through nested wrappers until it finds an Activity. It returns null for any
 * non-wrapper context; being tailrec, it unwinds as a loop.
 */
private tailrec fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

// Polls the backend until the recharge order is reported paid; lookup failures count as "not paid yet".
private suspend fun awaitWalletRechargePaid(
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    rechargeOrderNo: String,
    attempts: Int = 4,
    intervalMillis: Long = 800L
): Boolean {
    // Returns on the first paid response. A thrown lookup counts as unpaid and the loop goes on to
    // the next attempt.
    repeat(attempts) { attempt ->
        if (
            runCatching {
                backendRepository.isWalletRechargeOrderPaid(
                    account = account,
                    rechargeOrderNo = rechargeOrderNo
                )
            }.getOrDefault(false)
        ) {
            return true
        }
        // Skips the delay after the final attempt. With 4 attempts there are 3 waits of 800 ms
        // each.
        if (attempt != attempts - 1) {
            delay(intervalMillis)
        }
    }
    // Reached only when every attempt reported unpaid or threw.
    return false
}

/**
 * Drops trailing zeros and avoids scientific notation. For example, 50.0 becomes "¥50", 12.50
 * becomes "¥12.5", and 0.1 becomes "¥0.1".
 */
private fun Double.formatRechargeAmount(): String {
    return "¥${BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()}"
}
