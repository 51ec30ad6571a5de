package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Coroutine-based calls to the legacy driver backend for dispatch orders, grab-hall acceptance, and team management.
class LegacyDriverBackendRepository {

    suspend fun fetchDispatchOrderInfo(account: DriverAccount, sendOrderId: Long): DriverBackendDispatchOrder? =
        withContext(Dispatchers.IO) {
            val response = get(
                path = "/api/djSendOrderDriver/info",
                params = mapOf("id" to sendOrderId.toString()),
                token = account.authToken
            )
            // A success response without a data object yields null rather than an error, so
            // callers must handle a missing order.
            val data = ensureAjaxSuccess(response).optJSONObject("data") ?: return@withContext null
            data.toDriverBackendDispatchOrder()
        }

    suspend fun refuseDispatchOrder(account: DriverAccount, sendOrderId: Long): JSONObject =
        withContext(Dispatchers.IO) {
            ensureAjaxSuccess(
                get(
                    path = "/api/djSendOrderDriver/refuse",
                    params = mapOf("id" to sendOrderId.toString()),
                    token = account.authToken
                )
            )
        }

    suspend fun acceptGrabHallOrder(
        account: DriverAccount,
        sendOrderId: Long,
        mapConfig: DriverBackendMapConfig? = null
    ): DriverBackendOrder =
        withContext(Dispatchers.IO) {
            // The driver id is resolved before any request, so a failure here sends nothing.
            val driverId = account.requireDriverId()
            val params = linkedMapOf(
                "sendOrderId" to sendOrderId.toString(),
                "driverId" to driverId.toString()
            ).apply {
                // The three map keys are sent only together and only when a config is given;
                // without one the form carries just sendOrderId and driverId.
                if (mapConfig != null) {
                    put("gaodeAppKey", mapConfig.appKey)
                    put("gaodeSid", mapConfig.sid)
                    put("gaodeWebKey", mapConfig.webKey)
                }
            }
            val data = ensureAjaxSuccess(
                postForm(
                    path = "/api/djOrder/qiangdan",
                    params = params,
                    token = account.authToken
                )
            ).optJSONObject("data")
            // A success response with no data object is an error here, unlike the fetch calls,
            // because callers always get an order back.
            data?.toDriverBackendOrder()
                ?: throw DriverBackendException("接单成功但未返回订单数据")
        }

    suspend fun fetchMyTeam(account: DriverAccount): DriverBackendTeamSnapshot? =
        withContext(Dispatchers.IO) {
            val driverId = account.requireDriverId()
            val response = get(
                path = "/api/djTeam/myTeam",
                params = mapOf("driverId" to driverId.toString()),
                token = account.authToken
            )
            val data = ensureAjaxSuccess(response).optJSONObject("data") ?: return@withContext null
            data.toDriverBackendTeamSnapshot(driverId)
        }

    suspend fun createTeam(account: DriverAccount, teamName: String): DriverBackendTeamSnapshot =
        withContext(Dispatchers.IO) {
            val driverId = account.requireDriverId()
            val response = postForm(
                path = "/api/djTeam/create",
                params = mapOf(
                    "teamName" to teamName,
                    "driverId" to driverId.toString()
                ),
                token = account.authToken
            )
            val data = ensureAjaxSuccess(response).optJSONObject("data")
                ?: throw DriverBackendException("创建小队成功但未返回小队数据")
            data.toDriverBackendTeamSnapshot(driverId)
        }

    suspend fun checkTeamNameAvailability(account: DriverAccount, teamName: String): Boolean =
        withContext(Dispatchers.IO) {
            val response = get(
                path = "/api/djTeam/checkName",
                params = mapOf("teamName" to teamName),
                token = account.authToken
            )
            // This call skips ensureAjaxSuccess: when a data object is present, its exists flag
            // decides the result, whatever code says.
            val data = response.optJSONObject("data")
            if (data != null) {
                !data.optBoolean("exists")
            } else {
                // With no data object, only a code of 0 means the name is free; a missing code
                // reads as -1 and throws, using the server msg or a fallback text when msg is
                // blank.
                val code = response.optInt("code", -1)
                if (code != 0) {
                    throw DriverBackendException(response.optString("msg").ifBlank { "检查小队名称失败" })
                }
                true
            }
        }

    suspend fun applyJoinTeam(account: DriverAccount, teamName: String): JSONObject =
        withContext(Dispatchers.IO) {
            val driverId = account.requireDriverId()
            ensureAjaxSuccess(
                postForm(
                    path = "/api/djTeamMember/apply",
                    params = mapOf(
                        "teamName" to teamName,
                        "driverId" to driverId.toString()
                    ),
                    token = account.authToken
                )
            )
        }

    suspend fun fetchPendingTeamCount(account: DriverAccount, teamId: Long): Int =
        withContext(Dispatchers.IO) {
            val driverId = account.requireDriverId()
            val response = get(
                path = "/api/djTeam/pendingCount",
                params = mapOf(
                    "teamId" to teamId.toString(),
                    "driverId" to driverId.toString()
                ),
                token = account.authToken
            )
            // A missing or non-numeric data value counts as 0 pending.
            ensureAjaxSuccess(response).optInt("data", 0)
        }

    suspend fun fetchTeamMembers(account: DriverAccount, teamId: Long): List<DriverBackendTeamMember> =
        withContext(Dispatchers.IO) {
            getTableRows(
                path = "/api/djTeamMember/memberList",
                params = mapOf("teamId" to teamId.toString()),
                token = account.authToken
            ).toDriverBackendTeamMembers()
        }

}
