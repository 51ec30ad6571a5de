package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LegacyDriverBackendRepository {
    /**
     * All requests run on Dispatchers.IO, so callers may invoke these from the main thread.
     */
    suspend fun fetchInviteCampaign(account: DriverAccount): DriverBackendInviteCampaign? = withContext(Dispatchers.IO) {
        postAjaxDataObject(
            path = "/api/djShare/inviteInfo",
            params = emptyMap(),
            token = account.authToken,
        )?.toDriverBackendInviteCampaign()
    }

    suspend fun addPromotionShareRecord(
        account: DriverAccount,
        shareArea: String,
    ): Long? = withContext(Dispatchers.IO) {
        // The driver id is read before the request is built, so a failure here stops the call
        // before anything is sent.
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djShare/addShare",
                params = buildMap {
                    put("shareUserType", "0")
                    put("shareUserId", driverId.toString())
                    put("shareArea", shareArea)
                },
                token = account.authToken,
            ),
        ).optLongOrNull("data")
    }

    suspend fun updatePromotionOrderCount(account: DriverAccount): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/updateOrderCount",
                params = buildMap {
                    put("driverId", driverId.toString())
                },
                token = account.authToken,
            ),
        )
    }

    suspend fun fetchPromoteBonusRules(account: DriverAccount): List<DriverBackendPromoteBonusRule> = withContext(Dispatchers.IO) {
        getAjaxDataArray(
            path = "/api/driver/promoteBonusRule",
            params = emptyMap(),
            token = account.authToken,
        ).toDriverBackendPromoteBonusRules()
    }

    suspend fun fetchPromoteRuleText(account: DriverAccount): String = withContext(Dispatchers.IO) {
        getAjaxDataObject(
            path = "/api/driver/promoteRuleTxt",
            params = emptyMap(),
            token = account.authToken,
        )?.optStringOrBlank("content").orEmpty()
    }

    /**
     * Only one page is returned; callers must pass pageNum to read past the first pageSize rows.
     */
    suspend fun fetchPromoteBonusDetails(
        account: DriverAccount,
        month: String,
        pageNum: Int = 1,
        pageSize: Int = 50,
    ): List<DriverBackendPromoteBonusDetail> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postTableRows(
            path = "/api/driver/promoteBonusDetail",
            params = mapOf(
                "id" to driverId.toString(),
                "month" to month,
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        ).toDriverBackendPromoteBonusDetails()
    }

    suspend fun fetchCommissionMoneyLogs(
        account: DriverAccount,
        pageSize: Int = 200,
    ): List<DriverBackendPromoteBonusDetail> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Only page 1 is requested for each type, so at most pageSize rows per type are merged
        // (600 with the default of 200).
        val types = listOf("1", "2", "3")
        // Loads the rows of every log type concurrently, one request per type.
        coroutineScope {
            // awaitAll throws if any request fails. coroutineScope then cancels the other
            // requests, so the call returns all three types or nothing.
            types.map { type ->
                async {
                    postTableRows(
                        path = "/api/driver/findDriverMoneyLog",
                        params = mapOf(
                            "id" to driverId.toString(),
                            "userType" to "0",
                            "type" to type,
                            "pageNum" to "1",
                            "pageSize" to pageSize.toString(),
                        ),
                        token = account.authToken,
                    )
                }
            }.awaitAll()
        }.toDriverBackendCommissionDetails()
    }

    suspend fun fetchClosedAgentWorkbenchContext(account: DriverAccount): DriverBackendClosedAgentContext =
        withContext(Dispatchers.IO) {
            val driverId = account.requireDriverId()
            getAjaxDataObject(
                path = "/api/agentWorkbench/context",
                params = mapOf("id" to driverId.toString()),
                token = account.authToken,
            )?.toDriverBackendClosedAgentContext()
                ?: throw DriverBackendException("封闭代理工作台上下文为空")
        }

    suspend fun fetchClosedAgentMembers(
        account: DriverAccount,
        keyword: String? = null,
    ): List<DriverBackendClosedAgentMember> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            response = get(
                path = "/api/agentWorkbench/members",
                params = buildMap {
                    put("id", driverId.toString())
                    // The keyword is sent only when takeUnlessBlank gives a value; otherwise the
                    // member list is requested without a filter.
                    keyword?.takeUnlessBlank()?.let { put("keyword", it) }
                },
                token = account.authToken,
            ),
        ).optJSONObject("data")
            ?.optJSONArray("rows")
            ?.toDriverBackendClosedAgentMembers()
            ?: emptyList()
    }
}
