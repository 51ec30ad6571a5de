package com.welririx.driver.data.backend

import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverAgentMode
import com.welririx.driver.app.DriverAppVariant
import com.welririx.driver.app.DriverCertificationProfile
import com.welririx.driver.app.DriverDashboardStats
import com.welririx.driver.app.MembershipStatus
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.util.Locale

class LegacyDriverBackendRepository {

    private val ossUploadClient: OkHttpClient = OkHttpClient()

    @Throws(DriverBackendException::class)
    internal fun uploadFileToOss(
        ticket: DriverBackendOssUploadTicket,
        localFile: File,
        mimeType: String,
    ) {
        // PUT with the local file as the body; if the MIME type can't be parsed, no content type
        // is attached.
        val request = Request.Builder()
            .url(ticket.uploadUrl)
            .put(localFile.asRequestBody(mimeType.toMediaTypeOrNull()))
            .build()

        // A blocking call, so it must run off the main thread. `use` closes the response on every
        // path. Network errors from execute propagate as IOException, not DriverBackendException.
        ossUploadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // Keeps at most 180 characters of the error body so the message stays short.
                val responseBody = response.body?.string().orEmpty().take(180)
                // A blank body adds no suffix, leaving just the status code.
                val suffix = responseBody.takeIf { it.isNotBlank() }?.let { " $it" }.orEmpty()
                throw DriverBackendException(
                    "OSS 直传失败: HTTP ${response.code}$suffix"
                )
            }
        }
    }

    /**
     * Case-insensitive, and the first matching rule wins. For example, "avatar_card.png" gives
     * "avatar", and "proof.mp4" gives "journey_proof" rather than "video". An empty name gives
     * "asset".
     */
    internal fun deriveCommonFilePurpose(fileName: String): String {
        val normalized = fileName.trim().lowercase(Locale.ROOT)
        return when {
            normalized.contains("avatar") -> "avatar"
            normalized.contains("banner") -> "banner"
            normalized.contains("journey") || normalized.contains("proof") -> "journey_proof"
            normalized.contains("feedback") -> "feedback"
            normalized.contains("license") -> "license"
            // Any name containing "card" matches here, including ones that contain "idcard".
            normalized.contains("idcard") || normalized.contains("card") -> "id_card"
            normalized.endsWith(".mp4") || normalized.endsWith(".mov") -> "video"
            else -> "asset"
        }
    }

    /**
     * Root keys are read before this object's keys, so a root value wins on conflict. Only this
     * object is checked for the agent-prefixed keys; the root is checked for the unprefixed ones
     * only.
     */
    private fun JSONObject.resolveDriverAgentState(
        root: JSONObject? = null,
        fallbackAccount: DriverAccount?,
    ): DriverAgentState {
        val hasConfigFields = this.hasAnyKey(
            "appVariant",
            "agentMode",
            "effectiveAgentId",
            "effectiveAgentName",
            "effectiveAgentCode",
            "isAgentManager",
            "policyManageEnabled",
            "memberManageEnabled",
            "allowedCityNames",
            "policyTitle",
            "policyContent",
            "policyBanner",
            "policyVersion",
            "policyNeedAcknowledge",
            "memberCenterVisible",
            "memberSalesMode",
            "memberContactText",
            "agentId",
            "agentName",
            "agentCode",
            "agentManager",
            "agentAllowedCityNames",
            "agentPolicyTitle",
            "agentPolicyContent",
            "agentPolicyBanner",
            "agentPolicyVersion",
            "agentPolicyNeedAcknowledge",
        ) || root?.let {
            it.hasAnyKey(
                "appVariant",
                "agentMode",
                "effectiveAgentId",
                "effectiveAgentName",
                "effectiveAgentCode",
                "isAgentManager",
                "policyManageEnabled",
                "memberManageEnabled",
                "allowedCityNames",
                "policyTitle",
                "policyContent",
                "policyBanner",
                "policyVersion",
                "policyNeedAcknowledge",
                "memberCenterVisible",
                "memberSalesMode",
                "memberContactText",
            )
        } ?: false
        val fallbackState = fallbackAccount?.toDriverAgentState()
        // With none of these keys present, the account's stored state is kept unchanged, or
        // defaults are used when there is no account.
        if (!hasConfigFields) {
            return fallbackState ?: DriverAgentState()
        }

        val base = fallbackState ?: DriverAgentState()
        val appVariant = parseDriverAppVariant(
            selectString(root, this, "appVariant"),
            base.appVariant
        )
        val agentMode = parseDriverAgentMode(
            selectString(root, this, "agentMode"),
            base.agentMode
        )
        val effectiveAgentName = selectString(root, this, "effectiveAgentName", "agentName", "name")
        val effectiveAgentCode = selectString(root, this, "effectiveAgentCode", "agentCode")
        val isAgentManager = selectBoolean(root, this, "isAgentManager", "agentManager") ?: base.isAgentManager
        val effectiveAgentId = selectLong(root, this, "effectiveAgentId")
            ?: selectLong(root, this, "agentId")
            ?: root?.optLongOrNull("id")?.takeIf { it > 0L }
        // An agent id only counts when something else marks the account as agent-bound.
        val accountAgentId =
            effectiveAgentId?.takeIf {
                it > 0L &&
                    (
                        effectiveAgentName != null ||
                            effectiveAgentCode != null ||
                            appVariant == DriverAppVariant.Agent ||
                            agentMode == DriverAgentMode.Closed
                    )
            }
        // Hiding needs every signal to be absent or standard. One name, code, agent variant or
        // closed mode is enough to keep the module.
        val hideAgentModule = accountAgentId == null &&
            effectiveAgentName == null &&
            effectiveAgentCode == null &&
            appVariant == DriverAppVariant.Standard &&
            agentMode == DriverAgentMode.Standard
        if (hideAgentModule) {
            // This result ignores the base state entirely, so stored policy, city and member
            // settings are dropped too.
            return DriverAgentState(
                appVariant = DriverAppVariant.Standard,
                agentMode = DriverAgentMode.Standard,
                effectiveAgentId = null,
                effectiveAgentName = null,
                effectiveAgentCode = null,
                isAgentManager = false,
                canManageAgentPolicy = false,
                canManageAgentMembers = false,
                allowedCities = emptyList(),
                policyTitle = null,
                policyContent = null,
                policyBannerUrl = null,
                policyVersion = 0L,
                policyNeedAcknowledge = false,
                memberCenterVisible = true,
                memberInsuranceCardVisible = true,
                memberSalesMode = 2,
                memberContactText = null,
            )
        }
        // A payload value wins; otherwise the account's stored mode is kept.
        val memberSalesMode = selectLong(root, this, "memberSalesMode")?.toInt() ?: base.memberSalesMode
        // Defaults to visible unless the mode is Closed, the base hides it and the sales mode is
        // neither 2 nor 3. For example, Closed with a hidden base and sales mode 1 gives false.
        val memberCenterVisible =
            selectBoolean(root, this, "memberCenterVisible")
                ?: (
                    agentMode != DriverAgentMode.Closed ||
                        base.memberCenterVisible ||
                        memberSalesMode == 2 ||
                        memberSalesMode == 3
                )
        val memberInsuranceCardVisible =
            selectBoolean(root, this, "memberInsuranceCardVisible") ?: base.memberInsuranceCardVisible
        return DriverAgentState(
            appVariant = if (agentMode == DriverAgentMode.Closed) {
                DriverAppVariant.Agent
            } else {
                appVariant
            },
            agentMode = agentMode,
            effectiveAgentId = accountAgentId ?: base.effectiveAgentId,
            effectiveAgentName = effectiveAgentName ?: base.effectiveAgentName,
            effectiveAgentCode = effectiveAgentCode ?: base.effectiveAgentCode,
            isAgentManager = isAgentManager,
            canManageAgentPolicy = selectBoolean(
                root,
                this,
                "policyManageEnabled",
                "agentPolicyManageEnabled",
            ) ?: (isAgentManager && agentMode == DriverAgentMode.Closed),
            canManageAgentMembers = selectBoolean(
                root,
                this,
                "memberManageEnabled",
                "agentMemberManageEnabled",
            ) ?: (isAgentManager && agentMode == DriverAgentMode.Closed),
            allowedCities = splitAgentAllowedCities(
                selectString(root, this, "allowedCityNames", "agentAllowedCityNames")
                    ?: base.allowedCities.joinToString(",")
            ),
            policyTitle = selectString(root, this, "policyTitle", "agentPolicyTitle") ?: base.policyTitle,
            policyContent = selectString(root, this, "policyContent", "agentPolicyContent") ?: base.policyContent,
            policyBannerUrl = selectString(root, this, "policyBanner", "agentPolicyBanner")?.let(::normalizeBackendAssetUrl)
                ?: base.policyBannerUrl,
            policyVersion = selectLong(root, this, "policyVersion", "agentPolicyVersion") ?: base.policyVersion,
            policyNeedAcknowledge = selectBoolean(root, this, "policyNeedAcknowledge", "agentPolicyNeedAcknowledge")
                ?: base.policyNeedAcknowledge,
            memberCenterVisible = memberCenterVisible,
            memberInsuranceCardVisible = memberInsuranceCardVisible,
            memberSalesMode = memberSalesMode,
            memberContactText = selectString(root, this, "memberContactText", "agentMemberContactText")
                ?: base.memberContactText,
        )
    }

    private fun selectString(root: JSONObject?, payload: JSONObject, vararg keys: String): String? {
        // A blank root value falls through to the payload, so a blank root cannot override a real
        // payload value.
        return root?.optStringOrBlank(*keys)?.takeUnlessBlank() ?: payload.optStringOrBlank(*keys).takeUnlessBlank()
    }

    private fun selectLong(root: JSONObject?, payload: JSONObject, vararg keys: String): Long? {
        return root?.optLongOrNull(*keys) ?: payload.optLongOrNull(*keys)
    }

    private fun selectBoolean(root: JSONObject?, payload: JSONObject, vararg keys: String): Boolean? {
        return root?.optBooleanOrNull(*keys) ?: payload.optBooleanOrNull(*keys)
    }

    private fun DriverAccount.toDriverAgentState(): DriverAgentState {
        return DriverAgentState(
            appVariant = appVariant,
            agentMode = agentMode,
            effectiveAgentId = effectiveAgentId,
            effectiveAgentName = effectiveAgentName,
            effectiveAgentCode = effectiveAgentCode,
            isAgentManager = isAgentManager,
            canManageAgentPolicy = canManageAgentPolicy,
            canManageAgentMembers = canManageAgentMembers,
            allowedCities = agentAllowedCities,
            policyTitle = agentPolicyTitle,
            policyContent = agentPolicyContent,
            policyBannerUrl = agentPolicyBannerUrl,
            policyVersion = agentPolicyVersion,
            policyNeedAcknowledge = shouldAcknowledgeAgentPolicy,
            memberCenterVisible = memberCenterVisible,
            memberInsuranceCardVisible = memberInsuranceCardVisible,
            memberSalesMode = agentMemberSalesMode,
            memberContactText = agentMemberContactText,
        )
    }

    /**
     * Accepts the name or "1"/"0", ignoring case and surrounding spaces. Null or unknown input
     * returns the fallback.
     */
    private fun parseDriverAppVariant(rawValue: String?, fallback: DriverAppVariant): DriverAppVariant {
        return when (rawValue?.trim()?.lowercase(Locale.ROOT)) {
            "agent", "1" -> DriverAppVariant.Agent
            "standard", "0" -> DriverAppVariant.Standard
            else -> fallback
        }
    }

    /**
     * Same rules as parseDriverAppVariant: name or "1"/"0", otherwise the fallback.
     */
    private fun parseDriverAgentMode(rawValue: String?, fallback: DriverAgentMode): DriverAgentMode {
        return when (rawValue?.trim()?.lowercase(Locale.ROOT)) {
            "closed", "1" -> DriverAgentMode.Closed
            "standard", "0" -> DriverAgentMode.Standard
            else -> fallback
        }
    }

    private fun emptyCertificationProfile(): DriverCertificationProfile {
        return DriverCertificationProfile(
            "",
            "",
            "",
            "",
            "",
            "",
            false,
            false,
            false,
            false,
            null,
            null,
            null,
            null,
            CertificationStatus.Unverified,
        )
    }

    private fun emptyMembershipStatus(): MembershipStatus {
        return MembershipStatus(
            "--",
            "--",
            0,
            false,
        )
    }

    private fun emptyDashboardStats(): DriverDashboardStats {
        return DriverDashboardStats(
            0,
            0.0,
            0,
            0,
        )
    }

    /**
     * Codes outside 1–4 all map to the default label.
     */
    private fun Int.toDispatchStatusLabel(): String {
        return when (this) {
            1 -> "已接单"
            2 -> "已取消"
            3 -> "已完成"
            4 -> "已拒接"
            else -> "待处理"
        }
    }

    /**
     * Codes outside -1 and 1–5, including 0, map to the unknown label.
     */
    private fun Long.toOrderStatusLabel(): String {
        return when (this) {
            -1L -> "已取消"
            1L -> "已接单"
            2L -> "已到达"
            3L -> "服务中"
            4L -> "待结算"
            5L -> "已完成"
            else -> "未知状态"
        }
    }

    private fun Long.toTeamRoleLabel(): String {
        // Only 1 maps to the first role; every other value, including 0 and negatives, maps to the
        // second.
        return when (this) {
            1L -> "队长"
            else -> "队员"
        }
    }

    companion object

}
