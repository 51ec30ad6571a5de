package com.welririx.driver.data.backend

import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCertificationProfile
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.RechargeRecord
import com.welririx.driver.app.WalletSummary
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.app.calculateMembershipRemainingDays
import org.json.JSONArray
import org.json.JSONObject

class LegacyDriverBackendRepository {
    /**
     * Builds a fresh logged-in account from the user object (receiver) and the full response.
     * Membership starts as Normal with an empty status, and dashboard stats and record lists start
     * empty, to be filled elsewhere.
     */
    fun JSONObject.toDriverAccount(
        authToken: String,
        response: JSONObject,
    ): DriverAccount {
        // With an empty fallback, any field missing from the user object stays blank in the
        // profile instead of keeping earlier values.
        val emptyProfile = emptyCertificationProfile()
        val certificationProfile = toCertificationProfile(this, emptyProfile)
        // Agent settings are read from the whole response root, not from this user object, and no
        // earlier account is merged in.
        val agentState = resolveDriverAgentState(
            root = response,
            fallbackAccount = null,
        )
        val phone = optStringOrBlank("phone")
        val promotionMoney = optNumber("promoteMoney") ?: 0.0
        // The single balance fills both total and withdrawable income. Month, pending and
        // withdrawn income start at zero.
        val balance = optNumber("userMoney") ?: 0.0
        return DriverAccount(
            userId = opt("id")?.toString()?.toLongOrNull(),
            isLogin = true,
            token = authToken,
            phone = phone,
            displayName = resolveDisplayName(this).ifBlank { phone.takeLast(4).ifBlank { "师傅" } },
            avatarUrl = optDriverAvatarUrl(),
            currentCity = normalizeCityName(optStringOrBlank("city")),
            drivingYears = optString("drivingYears").toIntOrNull() ?: 0,
            wxCollQr = optStringOrBlank("wxCollQr").takeUnlessBlank(),
            zfbCollQr = optStringOrBlank("zfbCollQr").takeUnlessBlank(),
            promotionCodeMine = optStringOrBlank("promotionCodeMine").takeUnlessBlank(),
            promotionCodeFrom = optStringOrBlank("promotionCodeFrom").takeUnlessBlank(),
            appVariant = agentState.appVariant,
            agentMode = agentState.agentMode,
            effectiveAgentId = agentState.effectiveAgentId,
            effectiveAgentName = agentState.effectiveAgentName,
            effectiveAgentCode = agentState.effectiveAgentCode,
            isAgentManager = agentState.isAgentManager,
            policyManageEnabled = agentState.policyManageEnabled,
            memberManageEnabled = agentState.memberManageEnabled,
            memberCenterVisible = agentState.memberCenterVisible,
            memberInsuranceCardVisible = agentState.memberInsuranceCardVisible,
            memberSalesMode = agentState.memberSalesMode,
            memberContactText = agentState.memberContactText,
            allowedAgentCities = agentState.allowedCities,
            currentPolicyTitle = agentState.policyTitle,
            currentPolicyContent = agentState.policyContent,
            currentPolicyBannerUrl = agentState.policyBannerUrl,
            currentPolicyVersion = agentState.policyVersion,
            currentPolicyNeedAcknowledge = agentState.policyNeedAcknowledge,
            currentTier = MembershipTier.Normal,
            membershipStatus = emptyMembershipStatus(),
            walletSummary = WalletSummary(
                totalIncome = balance,
                monthIncome = 0.0,
                pendingIncome = 0.0,
                withdrawableIncome = balance,
                promotionMoney = promotionMoney,
                withdrawnIncome = 0.0,
            ),
            certificationProfile = certificationProfile,
            dashboardStats = emptyDashboardStats(),
            rechargeRecords = emptyList(),
            walletWithdrawalRecords = emptyList(),
        )
    }

    private fun toCertificationProfile(
        json: JSONObject,
        fallback: DriverCertificationProfile,
    ): DriverCertificationProfile {
        val driverPhotoUrls = splitUploadUrls(json.optString("photo"))
        val certificateUrls = splitUploadUrls(json.optString("photo1"))
        // City falls back first to the fallback's location label, which is normalized too, and
        // then to its city label.
        val cityLabel = normalizeCityName(
            json.optStringOrBlank("city")
                .ifBlank { fallback.locationLabel },
        ).ifBlank { fallback.cityLabel }
        return DriverCertificationProfile(
            realName = json.optStringOrBlank("realName").ifBlank { fallback.realName },
            cityLabel = cityLabel,
            locationLabel = json.optStringOrBlank("city").ifBlank { fallback.locationLabel },
            drivingYearsText = json.optStringOrBlank("drivingYears").ifBlank { fallback.drivingYearsText },
            emergencyContact = json.optStringOrBlank("jinjiphone").ifBlank { fallback.emergencyContact },
            idCardNumber = json.optStringOrBlank("cardNum").ifBlank { fallback.idCardNumber },
            hasProfilePhoto = driverPhotoUrls.isNotEmpty(),
            hasMultipleProfilePhotos = driverPhotoUrls.size > 1,
            hasCertificationPhoto = certificateUrls.isNotEmpty(),
            hasMultipleCertificationPhotos = certificateUrls.size > 1,
            uploadedProfilePhotoName = driverPhotoUrls.getOrNull(0),
            uploadedProfilePhotoName2 = driverPhotoUrls.getOrNull(1),
            uploadedCertificationPhotoName = certificateUrls.getOrNull(0),
            uploadedCertificationPhotoName2 = certificateUrls.getOrNull(1),
            certificationStatus = deriveCertificationStatus(json),
            rejectionReason = fallback.rejectionReason,
        )
    }

    /**
     * Only status 1 and 2 are final. Any other value, including a missing or non-numeric one,
     * counts as Pending once a real name or ID number is present, and as Unverified otherwise.
     */
    private fun deriveCertificationStatus(json: JSONObject): CertificationStatus {
        // Going through toString lets both a JSON number 1 and a string "1" parse to the same
        // status.
        val status = json.opt("status")?.toString()?.toIntOrNull()
        val hasIdentityMaterial = json.optStringOrBlank("realName").isNotBlank() ||
            json.optStringOrBlank("cardNum").isNotBlank()
        return when (status) {
            1 -> CertificationStatus.Approved
            2 -> CertificationStatus.Rejected
            else -> when {
                hasIdentityMaterial -> CertificationStatus.Pending
                else -> CertificationStatus.Unverified
            }
        }
    }

    private fun resolveDisplayName(json: JSONObject): String {
        return json.optStringOrBlank("realName", "nickName", "phone")
    }

    /**
     * Substring match on memberName, so "至尊钻石会员" resolves to Supreme. A null object gives Normal.
     */
    private fun toMembershipTier(json: JSONObject?): MembershipTier {
        val memberName = json?.optString("memberName").orEmpty()
        return when {
            memberName.contains("至尊") -> MembershipTier.Supreme
            memberName.contains("钻石") -> MembershipTier.Diamond
            memberName.contains("尊享") -> MembershipTier.Diamond
            memberName.contains("白金") -> MembershipTier.Diamond
            else -> MembershipTier.Normal
        }
    }

    private fun remainingDays(json: JSONObject?): Int {
        return calculateMembershipRemainingDays(json?.optString("expirationTime").orEmpty())
    }

    private fun toRechargeRecords(
        json: JSONObject?,
        fallbackTier: MembershipTier,
    ): List<RechargeRecord> {
        if (json == null) return emptyList()
        // An unrecognized member name keeps the caller's tier instead of dropping to Normal.
        val tier = toMembershipTier(json).takeIf { it != MembershipTier.Normal } ?: fallbackTier
        val transactionTime = json.optString("effectiveDate").ifBlank { "--" }
        // Zero remaining days counts as expired.
        val status = if (remainingDays(json) > 0) "已生效" else "已过期"
        return listOf(
            RechargeRecord(
                transactionNo = json.opt("id")?.toString().orEmpty().ifBlank { "member" },
                tier = tier,
                amount = json.optNumber("memberPrice") ?: 0.0,
                transactionTime = transactionTime,
                status = status,
                rechargeContent = "${tier.label}会员",
            ),
        )
    }

    private fun toRechargeRecordsFromMoneyLogs(
        array: JSONArray,
        fallbackTier: MembershipTier,
    ): List<RechargeRecord> {
        // Entries that are not JSON objects are skipped, not turned into blank records.
        val records = (0 until array.length()).mapNotNull { index ->
            val item = array.optJSONObject(index) ?: return@mapNotNull null
            item.toRechargeRecordFromMoneyLog(fallbackTier)
        }
        // Sorts on the raw time string, so newest-first holds only while all entries share one
        // fixed-width format. The "--" placeholder sorts below any digit, so undated records end
        // up last.
        return records.sortedByDescending { it.transactionTime }
    }

    private fun toMembershipRechargeRecords(array: JSONArray): List<RechargeRecord> {
        // Keeps only entries that show a payment, either a positive price or a non-blank recharge
        // order number.
        return array.toJsonObjectList()
            .filter { json ->
                (json.optNumber("memberPrice") ?: 0.0) > 0.0 ||
                    json.optStringOrBlank("rechargeOrderNo").isNotBlank()
            }
            .map { json -> json.toMembershipRechargeRecord() }
            .sortedByDescending { it.transactionTime }
    }

    private fun toRechargeRecordsFromMoneyLogs(
        arrays: List<JSONArray>,
        fallbackTier: MembershipTier,
    ): List<RechargeRecord> {
        // Logs from all arrays are merged and sorted as one list, so entries from different
        // sources interleave by time.
        return arrays
            .flatMap { array ->
                array.toJsonObjectList().map { it.toRechargeRecordFromMoneyLog(fallbackTier) }
            }
            .sortedByDescending { it.transactionTime }
    }

    private fun JSONObject.toRechargeRecordFromMoneyLog(fallbackTier: MembershipTier): RechargeRecord {
        val logType = optLongOrNull("type")?.toInt()
        val rawContent = optStringOrBlank("content")
        // After this, content is never blank, so a log with empty content reads as a balance
        // top-up.
        val content = rawContent.ifBlank { "余额充值" }
        // Money log type 5 is a paid membership purchase.
        val membershipPurchase = logType == 5
        // Order matters: named tiers are matched first, and 至尊 is checked before the Diamond
        // keywords. A bare 会员 keeps a non-Normal fallback and otherwise assumes Diamond. A type 5
        // log with no keyword takes the fallback as is, even Normal.
        val inferredTier = when {
            content.contains("至尊") -> MembershipTier.Supreme
            content.contains("钻石") || content.contains("尊享") || content.contains("白金") -> MembershipTier.Diamond
            content.contains("会员") -> fallbackTier.takeIf { it != MembershipTier.Normal } ?: MembershipTier.Diamond
            membershipPurchase -> fallbackTier
            else -> MembershipTier.Normal
        }
        val rechargeContent = when {
            membershipPurchase -> buildMembershipMoneyLogSummary(content, inferredTier)
            content.isNotBlank() -> content
            inferredTier != MembershipTier.Normal -> "${inferredTier.label}充值"
            else -> "余额充值"
        }
        return RechargeRecord(
            transactionNo = opt("id")?.toString().orEmpty().ifBlank { "money-log" },
            tier = inferredTier,
            amount = optNumber("money") ?: 0.0,
            transactionTime = optStringOrBlank("createTime").ifBlank { "--" },
            status = if (membershipPurchase) "已支付" else "已入账",
            rechargeContent = rechargeContent,
        )
    }

    private fun JSONObject.toMembershipRechargeRecord(): RechargeRecord {
        val tier = toMembershipTier(this)
        return RechargeRecord(
            transactionNo = opt("id")?.toString().orEmpty().ifBlank { "member-record" },
            tier = tier,
            amount = optNumber("memberPrice") ?: 0.0,
            transactionTime = optStringOrBlank("effectiveDate", "createTime").ifBlank { "--" },
            status = if (remainingDays(this) > 0) "已生效" else "已过期",
            rechargeContent = optStringOrBlank("memberName").ifBlank { tier.label },
        )
    }

    private fun buildMembershipMoneyLogSummary(
        content: String,
        tier: MembershipTier,
    ): String {
        // Content that already names a membership action is shown verbatim. Otherwise a summary is
        // built, e.g. Diamond with content "微信" gives "<Diamond label>会员 开通 · 微信支付".
        if (containsMembershipMoneyLogKeywords(content)) {
            return content
        }
        val tierLabel = if (tier == MembershipTier.Normal) "会员" else "${tier.label}会员"
        return when {
            content.contains("微信") -> "$tierLabel 开通 · 微信支付"
            content.contains("支付宝") -> "$tierLabel 开通 · 支付宝支付"
            else -> "$tierLabel 开通"
        }
    }

    private fun containsMembershipMoneyLogKeywords(content: String): Boolean {
        return listOf("会员", "钻石", "至尊", "尊享", "白金", "续费", "开通").any { keyword ->
            content.contains(keyword)
        }
    }

    private fun toWalletWithdrawalRecords(array: JSONArray): List<WalletWithdrawalRecord> {
        // Non-object entries are dropped, and the rest are ordered by the createTime string,
        // newest first.
        return (0 until array.length()).mapNotNull { index ->
            array.optJSONObject(index)?.toWalletWithdrawalRecord()
        }.sortedByDescending { it.createTime }
    }

}
