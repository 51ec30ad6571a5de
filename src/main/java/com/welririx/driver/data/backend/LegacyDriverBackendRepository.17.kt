package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverDashboardStats
import com.welririx.driver.app.MembershipStatus
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.WalletSummary
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt

class LegacyDriverBackendRepository {
    suspend fun removeClosedAgentNotice(account: DriverAccount, noticeId: Long) = withContext(Dispatchers.IO) {
        // Resolved before any request is built, so no call is made without a driver id.
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postJson(
                path = "/api/agentWorkbench/notice/remove",
                payload = JSONObject().apply {
                    put("driverId", driverId)
                    put("noticeId", noticeId)
                },
                token = account.authToken
            )
        )
    }

    /**
     * Sent as a form, not JSON, with the driver id under the key "id".
     */
    suspend fun acknowledgeClosedAgentPolicy(account: DriverAccount, version: Long) = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/agentWorkbench/policyAck",
                params = mapOf("id" to driverId.toString(), "version" to version.toString()),
                token = account.authToken
            )
        )
    }

    suspend fun syncLegacyJourneyProofSnapshot(
        account: DriverAccount,
        orderId: Long,
        stage: JourneyProofStage,
        imageUrl: String?,
    ): Unit = withContext(Dispatchers.IO) {
        // Only the image URL is carried; the other package fields are empty, so no extra data is
        // sent for any stage.
        syncLegacyJourneyProofPackage(
            account = account,
            orderId = orderId,
            stage = stage,
            proofPackage = DriverBackendLegacyJourneyProofPackage(imageUrl, "", "", "", "", "")
        )
    }

    suspend fun syncLegacyJourneyProofPackage(
        account: DriverAccount,
        orderId: Long,
        stage: JourneyProofStage,
        proofPackage: DriverBackendLegacyJourneyProofPackage,
    ): Unit = withContext(Dispatchers.IO) {
        // Blank values and local "file:" URIs are never sent, so the server gets an empty string
        // instead. The trim runs only after the check, so a value with leading spaces is checked
        // untrimmed.
        val safeImageUrl = proofPackage.imageUrl
            ?.takeIf { it.isNotBlank() && !it.startsWith("file:", ignoreCase = true) }
            ?.trim()
            .orEmpty()
        // Each stage uploads its image under its own field name.
        val payload = when (stage) {
            JourneyProofStage.PICKUP_GOODS -> JSONObject().apply {
                put("zyid", orderId)
                put("rcImg", safeImageUrl)
            }
            JourneyProofStage.ON_SITE_LOADING -> JSONObject().apply {
                put("zyid", orderId)
                put("sgImg", safeImageUrl)
            }
            JourneyProofStage.ARRIVED_DESTINATION -> JSONObject().apply {
                put("zyid", orderId)
                put("sfImg", safeImageUrl)
            }
            JourneyProofStage.HANDOFF_COMPLETED -> JSONObject().apply {
                put("zyid", orderId)
                put("wxhy", safeImageUrl)
            }
            JourneyProofStage.UNLOADING_DEPARTED -> JSONObject().apply {
                put("zyid", orderId)
                put("gwImg", safeImageUrl)
            }
            JourneyProofStage.SIGN_ELECTRONIC_TALLY -> JSONObject().apply {
                put("zyid", orderId)
                put("rccdImg", safeImageUrl)
            }
            JourneyProofStage.ARRIVED_RETURN -> JSONObject().apply {
                put("zyid", orderId)
                put("shImg", safeImageUrl)
            }
            JourneyProofStage.SIGN_RETURN_PAPER -> JSONObject().apply {
                put("zyid", orderId)
                put("qszImg", safeImageUrl)
            }
            // Only this stage sends the extra data fields. recordImageData goes out under two
            // keys, hyZpImageData and drivingLicenseImageData.
            JourneyProofStage.ON_SITE_UNLOADING -> JSONObject().apply {
                put("zyid", orderId)
                put("xhImg", safeImageUrl)
                putNullableText("xhImageData", proofPackage.imageData)
                putNullableText("hyZpImageData", proofPackage.recordImageData)
                putNullableText("signData", proofPackage.signatureData)
                putNullableText("drivingLicenseImg", proofPackage.recordImageUrl)
                putNullableText("drivingLicenseImageData", proofPackage.recordImageData)
            }
        }
        ensureAjaxSuccess(
            when (stage) {
                JourneyProofStage.PICKUP_GOODS -> {
                    // Pickup posts the same payload to two endpoints in order, orderRc then
                    // orderSh, each checked on its own.
                    ensureAjaxSuccess(postJson("/api/driverOrder/orderRc", payload, account.authToken))
                    ensureAjaxSuccess(postJson("/api/driverOrder/orderSh", payload, account.authToken))
                    // Returns early so the outer check below is skipped; pickup has already
                    // checked both calls.
                    return@withContext
                }
                JourneyProofStage.ARRIVED_DESTINATION -> postJson(
                    path = "/api/driverOrder/orderDd",
                    payload = payload,
                    token = account.authToken
                )
                // Only this stage goes to addHyZp. Every stage except pickup and this one posts to
                // orderDd.
                JourneyProofStage.ON_SITE_UNLOADING -> postJson(
                    path = "/api/driverOrder/addHyZp",
                    payload = payload,
                    token = account.authToken
                )
                else -> postJson(
                    path = "/api/driverOrder/orderDd",
                    payload = payload,
                    token = account.authToken
                )
            }
        )
    }

    /**
     * Unlike the suspend functions here, this does not switch to Dispatchers.IO, so it runs on the
     * caller's thread.
     */
    internal fun fetchBillingTemplateDetail(
        templateId: String,
        fallbackTemplateName: String,
        account: DriverAccount
    ): BillingTemplate {
        // A missing data object fails with DriverBackendException instead of producing an empty
        // template.
        val data = getAjaxDataObject(
            path = "/api/billingTemplate/get",
            params = mapOf("templateId" to templateId),
            token = account.authToken
        ) ?: throw DriverBackendException(message = "计费模板详情为空")
        // A missing "qibus" array gives no rules, and the default rule below fills in.
        val ruleArray = data.optJSONArray("qibus") ?: JSONArray()
        val periodRules = buildList {
            for (index in 0 until ruleArray.length()) {
                add(ruleArray.getJSONObject(index).toBillingPeriodRule())
            }
        }.sortedBy { rule -> rule.startMinuteOfDay }
        // isDefault is always 1. A blank normalized city becomes "THW".
        return BillingTemplate(
            id = templateId,
            name = data.optString("templateName").ifBlank { fallbackTemplateName },
            isDefault = 1,
            cityName = normalizeCityName(account.cityName).ifBlank { "THW" },
            periodRules = periodRules.ifEmpty { listOf(defaultBillingPeriodRule()) },
            waitingChargeRule = data.optJSONObject("denghou").toWaitingChargeRule(),
            returnChargeRule = data.optJSONObject("djFancheng").toReturnChargeRule(),
            weatherFee = data.optJSONObject("djTianqi")?.optNumber("weatherFee")?.roundToInt() ?: 0,
        )
    }

    internal fun DriverAccount.mergeFromBackend(
        driverInfo: JSONObject,
        todayStats: JSONObject,
        memberInfo: JSONObject,
        revenueInfo: JSONObject
    ): DriverAccount {
        // An empty driverInfo counts as absent, so driver fields keep the account's current
        // values.
        val driverJson = driverInfo.takeIf { it.length() > 0 }
        val memberJson = memberInfo.optJSONObject("member")
        val membershipTier = memberJson.toMembershipTier()
        val driverCertificationProfile = (driverJson ?: JSONObject()).toCertificationProfile(certificationProfile)
        val agentWorkbenchJson = (driverJson ?: JSONObject()).resolveDriverAgentState(
            root = memberInfo.optJSONObject("agent"),
            fallbackAccount = this
        )
        // The backend city is used only when it is non-blank after normalizing.
        val cityValue = normalizeCityName(driverJson?.optStringOrBlank("city").orEmpty())
            .ifBlank { cityName }
        val effectiveDateText = memberJson
            ?.optString("effectiveDate")
            .toMembershipDateTimeLabel()
        val expirationDateText = memberJson
            ?.optString("expirationTime")
            .toMembershipDateTimeLabel()
        // The balance fills both the balance and the fourth wallet field.
        val balanceValue = driverJson?.optNumber("userMoney") ?: walletSummary.balanceYuan
        // isLoggedIn is always true and canContinueJourney always false after a merge.
        // totalWithdrawnYuan is never taken from the backend.
        return copy(
            driverId = driverJson?.opt("id")?.toString()?.toLongOrNull() ?: driverId,
            isLoggedIn = true,
            phoneNumber = driverJson?.optStringOrBlank("phone")
                ?.ifBlank { phoneNumber }
                ?: phoneNumber,
            displayName = driverJson?.resolveDisplayName()
                ?.ifBlank { displayName }
                ?: displayName,
            avatarUrl = if (driverJson != null) driverJson.optDriverAvatarUrl() else avatarUrl,
            cityName = cityValue,
            drivingYears = driverJson?.optString("drivingYears")?.toIntOrNull() ?: drivingYears,
            wechatCollectionQrUrl = if (driverJson != null) driverJson.optStringOrBlank("wxCollQr").takeUnlessBlank()
                else wechatCollectionQrUrl,
            alipayCollectionQrUrl = if (driverJson != null) driverJson.optStringOrBlank("zfbCollQr").takeUnlessBlank()
                else alipayCollectionQrUrl,
            promotionCodeMine = driverJson?.optStringOrBlank("promotionCodeMine")?.takeUnlessBlank()
                ?: promotionCodeMine,
            promotionCodeFrom = driverJson?.optStringOrBlank("promotionCodeFrom")?.takeUnlessBlank()
                ?: promotionCodeFrom,
            appVariant = agentWorkbenchJson.appVariant,
            agentMode = agentWorkbenchJson.agentMode,
            effectiveAgentId = agentWorkbenchJson.effectiveAgentId,
            effectiveAgentName = agentWorkbenchJson.effectiveAgentName,
            effectiveAgentCode = agentWorkbenchJson.effectiveAgentCode,
            isAgentManager = agentWorkbenchJson.isAgentManager,
            agentPolicyManageEnabled = agentWorkbenchJson.policyManageEnabled,
            agentMemberManageEnabled = agentWorkbenchJson.memberManageEnabled,
            agentMemberCenterVisible = agentWorkbenchJson.memberCenterVisible,
            agentMemberInsuranceCardVisible = agentWorkbenchJson.memberInsuranceCardVisible,
            agentMemberSalesMode = agentWorkbenchJson.memberSalesMode,
            agentMemberContactText = agentWorkbenchJson.memberContactText,
            agentAllowedCities = agentWorkbenchJson.allowedCities,
            agentPolicyTitle = agentWorkbenchJson.policyTitle,
            agentPolicyContent = agentWorkbenchJson.policyContent,
            agentPolicyBannerUrl = agentWorkbenchJson.policyBannerUrl,
            agentPolicyVersion = agentWorkbenchJson.policyVersion,
            agentPolicyNeedAcknowledge = agentWorkbenchJson.policyNeedAcknowledge,
            membershipTier = membershipTier,
            membershipStatus = MembershipStatus(
                effectiveAtLabel = effectiveDateText.ifBlank { if (membershipTier == MembershipTier.Normal) "--" else membershipStatus.effectiveAtLabel },
                expiresAtLabel = expirationDateText.ifBlank { if (membershipTier == MembershipTier.Normal) "--" else membershipStatus.expiresAtLabel },
                remainingDays = memberJson.remainingDays(),
                canContinueJourney = false
            ),
            walletSummary = WalletSummary(
                balanceValue,
                revenueInfo.optString("totalMoney").toDoubleOrNull() ?: revenueInfo.optNumber("totalMoney") ?: walletSummary.totalIncomeYuan,
                memberJson?.optNumber("memberPrice") ?: walletSummary.totalRechargeYuan,
                balanceValue,
                driverJson?.optNumber("promoteMoney") ?: walletSummary.commissionWithdrawableYuan,
                walletSummary.totalWithdrawnYuan
            ),
            dashboardStats = DriverDashboardStats(
                todayOrderCount = todayStats.optInt("orderNum", dashboardStats.todayOrderCount),
                todayIncomeYuan = todayStats.optNumber("money") ?: dashboardStats.todayIncomeYuan,
                todayWorkMinutes = todayStats.optInt("time", dashboardStats.todayWorkMinutes),
                freeOrderCount = memberInfo.optInt("freeOrderCnt", dashboardStats.freeOrderCount)
            ),
            rechargeRecords = memberJson.toRechargeRecords(membershipTier),
            activeMemberRecords = memberJson.toRechargeRecords(membershipTier),
            certificationProfile = driverCertificationProfile,
        )
    }
}
