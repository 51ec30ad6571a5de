/*
 * Finishes a pending membership activation by rebuilding its package from the pending record,
 * asking activateMembershipRecord to activate it for the recharge order, and sending an activation
 * notice only when a new record was created.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

internal suspend fun LegacyDriverBackendRepository.completePendingMembershipActivation(
    pending: DriverPendingMembershipActivation,
    account: DriverAccount,
) {
    val memberPackage = DriverBackendMemberPackage(
        id = pending.packageId,
        packageName = pending.packageName,
        memberTypeId = pending.memberTypeId,
        memberDays = pending.memberDays,
        servicePrice = pending.serviceContent,
        favourDesc = pending.favourDesc,
        amountYuan = pending.amountYuan,
        tier = pending.tier,
    )
    // Any other failure is rethrown to the caller, so the notice step is never reached.
    val outcome = runCatching {
        activateMembershipRecord(
            account = account,
            memberPackage = memberPackage,
            rechargeOrderNo = pending.rechargeOrderNo,
        )
    }.getOrElse { error ->
        val immediateErrorMessage = error.message.orEmpty()
        // An error saying the membership already exists counts as done, without a new record.
        if (listOf("已存在", "重复", "已开通", "已生效", "already").any { immediateErrorMessage.contains(it, ignoreCase = true) }) {
            // A null date label and createdNewRecord set to false make the check below skip the
            // notice.
            DriverBackendMembershipActivationOutcome(null, false)
        } else {
            throw error
        }
    }
    if (outcome.createdNewRecord) {
        // A failed notice does not undo the activation.
        runCatching {
            // Any exception from the notice is caught and discarded here.
            sendMembershipActivationNotice(account.phoneNumber, pending, outcome.effectiveDateLabel)
        }
    }
}
