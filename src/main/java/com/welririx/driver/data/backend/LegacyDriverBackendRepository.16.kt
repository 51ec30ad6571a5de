package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LegacyDriverBackendRepository {

    suspend fun importClosedAgentMembers(
        account: DriverAccount,
        phones: String,
        forceReplace: Boolean,
    ): DriverBackendClosedAgentImportResult = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val payload = JSONObject().apply {
            put("driverId", driverId)
            put("phones", phones)
            put("forceReplace", forceReplace)
        }
        val response = postJson("/api/agentWorkbench/importPhones", payload, account.authToken)
        val data = ensureAjaxSuccess(response).optJSONObject("data")
        // Unlike the policy and sales updates, a missing data object is not an error here; it
        // yields an all-zero result with no failed items.
        data?.toDriverBackendClosedAgentImportResult()
            ?: DriverBackendClosedAgentImportResult(
                total = 0,
                successCount = 0,
                failedCount = 0,
                failedItems = emptyList(),
            )
    }

    suspend fun bindClosedAgentMember(
        account: DriverAccount,
        phone: String,
        forceReplace: Boolean,
    ): DriverBackendClosedAgentMember? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val payload = JSONObject().apply {
            put("driverId", driverId)
            put("phone", phone)
            put("forceReplace", forceReplace)
        }
        val response = postJson("/api/agentWorkbench/bindDriver", payload, account.authToken)
        val data = ensureAjaxSuccess(response).optJSONObject("data")
        data?.toDriverBackendClosedAgentMember()
    }

    suspend fun removeClosedAgentMember(
        account: DriverAccount,
        memberId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val payload = JSONObject().apply {
            put("driverId", driverId)
            put("memberId", memberId)
        }
        // The whole checked response is returned because no typed result is parsed from it.
        ensureAjaxSuccess(postJson("/api/agentWorkbench/remove", payload, account.authToken))
    }

    suspend fun updateClosedAgentPolicy(
        account: DriverAccount,
        title: String,
        content: String,
        banner: String?,
    ): DriverBackendClosedAgentContext = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val payload = JSONObject().apply {
            put("driverId", driverId)
            put("policyTitle", title)
            put("policyContent", content)
            // A null banner is sent as an empty string so the key is always present; org.json
            // drops a key whose value is null.
            put("policyBanner", banner ?: "")
        }
        val response = postJson("/api/agentWorkbench/policy", payload, account.authToken)
        val data = ensureAjaxSuccess(response).optJSONObject("data")
        // The server has already applied the change when data is missing, so this throws to keep
        // callers from showing a stale context as current.
        data?.toDriverBackendClosedAgentContext()
            ?: throw DriverBackendException("代理政策更新成功，但未返回最新上下文")
    }

    suspend fun updateClosedAgentMemberSales(
        account: DriverAccount,
        memberSalesMode: Int,
        contactText: String?,
        memberPlans: List<DriverBackendMemberPackage>,
    ): DriverBackendClosedAgentContext = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val payload = JSONObject().apply {
            put("driverId", driverId)
            put("memberSalesMode", memberSalesMode)
            // Same as the banner: null becomes an empty string so the key is kept.
            put("memberContactText", contactText ?: "")
            // The plan list is sent as a JSON string inside the payload, not as a nested array.
            put("memberPlanJson", memberPlans.toClosedAgentMemberPlanJson().toString())
        }
        val response = postJson("/api/agentWorkbench/memberSales", payload, account.authToken)
        val data = ensureAjaxSuccess(response).optJSONObject("data")
        data?.toDriverBackendClosedAgentContext()
            ?: throw DriverBackendException("代理会员销售配置更新成功，但未返回最新上下文")
    }

    suspend fun fetchClosedAgentNotices(
        account: DriverAccount,
    ): List<DriverBackendAgentNotice> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = ensureAjaxSuccess(
            get(
                "/api/agentWorkbench/notices",
                mapOf("id" to driverId.toString()),
                account.authToken,
            ),
        )
        val data = response.optJSONObject("data")
        // A missing data object or rows array gives an empty list, not an error.
        data?.optJSONArray("rows")?.toDriverBackendAgentNotices() ?: emptyList()
    }

    suspend fun saveClosedAgentNotice(
        account: DriverAccount,
        noticeId: Long?,
        title: String,
        content: String,
        enabled: Boolean,
    ): DriverBackendAgentNotice? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val payload = JSONObject().apply {
            put("driverId", driverId)
            // With no id the key is left out entirely rather than sent as null or zero.
            if (noticeId != null) {
                put("noticeId", noticeId)
            }
            put("title", title)
            put("content", content)
            put("enabled", enabled)
        }
        val response = postJson("/api/agentWorkbench/notice", payload, account.authToken)
        val data = ensureAjaxSuccess(response).optJSONObject("data")
        // Copy the returned fields with defaults (enabled falls back to true) before parsing.
        data?.let { JSONObject().apply {
            // Absent fields become 0 for noticeId and an empty string for the text fields.
            put("noticeId", it.optLong("noticeId"))
            put("title", it.optString("title"))
            put("content", it.optString("content"))
            put("enabled", it.optBoolean("enabled", true))
            put("createTime", it.optString("createTime"))
        }.toDriverBackendAgentNotice() }
    }
}
