package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.RechargeRecord
import com.welririx.driver.app.WalletWithdrawalRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class LegacyDriverBackendRepository() {
    suspend fun isWalletRechargeOrderPaid(account: DriverAccount, rechargeOrderNo: String): Boolean =
        withContext(Dispatchers.IO) {
            // The paid check for wallet recharges always passes type "2".
            isRechargeOrderPaid(
                account = account,
                rechargeOrderNo = rechargeOrderNo,
                type = "2"
            )
        }

    internal suspend fun activateMembershipRecord(
        account: DriverAccount,
        memberPackage: DriverBackendMemberPackage,
        rechargeOrderNo: String?
    ): DriverBackendMembershipActivationOutcome = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djMember/djAddMemberRecord",
                params = buildMap {
                    put("memberTypeId", memberPackage.memberTypeId.toString())
                    put("memberName", memberPackage.packageName)
                    put("favourDesc", memberPackage.favourDesc)
                    put("serviceContent", memberPackage.serviceContent)
                    put("memberDays", memberPackage.memberDays.toString())
                    put("effectiveDate", currentBackendDateTime())
                    put("driverId", driverId.toString())
                    put("status", "0")
                    put("device", "0")
                    // The order number is sent only when present and not blank. A direct
                    // activation omits the field entirely.
                    rechargeOrderNo?.takeUnlessBlank()?.let { put("rechargeOrderNo", it) }
                },
                token = account.authToken
            )
        )
        // A missing data object or a blank effectiveDate leaves effectiveDate null.
        DriverBackendMembershipActivationOutcome(
            effectiveDate = response.optJSONObject("data")
                ?.optString("effectiveDate")
                .takeUnlessBlank(),
            syncedToBackend = true
        )
    }

    suspend fun completePendingMembershipActivation(
        account: DriverAccount,
        pending: DriverPendingMembershipActivation
    ) = withContext(Dispatchers.IO) {
        try {
            // An activation already recorded or an unpaid recharge order ends the call quietly.
            // The paid check must come first, so no membership record is posted for an order that
            // was never paid.
            if (pending.alreadyActivated) return@withContext
            if (!isWalletRechargeOrderPaid(account, pending.rechargeOrderNo)) return@withContext
            val outcome = activateMembershipRecord(
                account = account,
                memberPackage = DriverBackendMemberPackage(
                    memberTypeId = pending.memberTypeId,
                    packageName = pending.packageName,
                    priceYuan = pending.priceYuan,
                    memberDays = pending.memberDays,
                    favourDesc = pending.favourDesc,
                    serviceContent = pending.serviceContent
                ),
                rechargeOrderNo = pending.rechargeOrderNo
            )
            // As shown, activateMembershipRecord always returns syncedToBackend = true, so a
            // notice follows whenever activation does not throw.
            if (outcome.syncedToBackend) {
                sendMembershipActivationNotice(
                    phoneNumber = account.phoneNumber,
                    pending = pending,
                    effectiveDateLabel = outcome.effectiveDate ?: pending.effectiveDateLabel
                )
            }
        } catch (_: Exception) {
            // Any failure here is swallowed, including one from the paid check, activation or
            // notice, so the caller gets no signal that the activation did not finish.
            Unit
        }
        Unit
    }

    internal suspend fun sendMembershipActivationNotice(
        phoneNumber: String,
        pending: DriverPendingMembershipActivation,
        effectiveDateLabel: String
    ) {
        // With no phone number there is nothing to send, so it returns before any tier checks.
        if (phoneNumber.isBlank()) return
        val isPrivilegedMember = pending.memberTypeId == 10L ||
            pending.packageName.contains("尊享")
        // Normal-tier packages, or any package whose name contains "普通", get no notice. This check
        // runs after isPrivilegedMember is computed, so it also silences a package matching both.
        if (pending.tier == MembershipTier.Normal ||
            pending.packageName.contains("普通")
        ) {
            return
        }
        if (isPrivilegedMember) {
            sendCustomerPrivilegedMemberNotice(phoneNumber)
        } else {
            sendCustomerCreateOrderNotice(phoneNumber)
            // The effective date label is passed as the name field of the appointment notice.
            sendCustomerAppointmentNotice(
                phone = phoneNumber,
                name = effectiveDateLabel
            )
        }
    }

    suspend fun fetchTotalWithdrawn(account: DriverAccount): Double = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djTixian/totalWithDraw",
                params = mapOf(
                    "userId" to driverId.toString(),
                    "userType" to "0"
                ),
                token = account.authToken
            )
        )
        // If the data object or withDrawMoney is missing, the total is 0.0 rather than an error.
        response.optJSONObject("data")?.optNumber("withDrawMoney") ?: 0.0
    }

    suspend fun submitWithdrawal(
        account: DriverAccount,
        request: DriverBackendWithdrawalRequest
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTixian/add",
                params = buildMap {
                    put("userId", driverId.toString())
                    put("money", toBackendMoney(request.amountYuan))
                    put("userName", request.userName)
                    put("userCard", request.qrCodeUrl)
                    put("type", request.type.backendType)
                    put("cardBank", request.channel.backendBankLabel)
                    put("userType", "0")
                },
                token = account.authToken
            )
        )
    }

    suspend fun fetchRechargeRecords(
        account: DriverAccount,
        pageNum: Int = 1,
        pageSize: Int = 100
    ): List<RechargeRecord> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val rows = coroutineScope {
            loadRechargeRows(
                driverId = driverId,
                pageNum = pageNum,
                pageSize = pageSize,
                account = account
            )
        }
        rows.toRechargeRecordsFromMoneyLogs(account.membershipTier)
    }

    suspend fun fetchMembershipRecords(account: DriverAccount): List<RechargeRecord> =
        withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postAjaxDataArray(
            path = "/api/djMember/djMemberRecordHistoryList",
            params = mapOf("driverId" to driverId.toString()),
            token = account.authToken
        ).toMembershipRechargeRecords()
    }

    suspend fun fetchWithdrawalRecords(
        account: DriverAccount,
        pageNum: Int = 1,
        pageSize: Int = 100
    ): List<WalletWithdrawalRecord> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postTableRows(
            path = "/api/djTixian/list",
            params = mapOf(
                "userId" to driverId.toString(),
                "userType" to "0",
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString()
            ),
            token = account.authToken
        ).toWalletWithdrawalRecords()
    }

}
