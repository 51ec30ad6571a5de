package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Suspend calls to the legacy driver backend. Each request runs on the IO dispatcher.
 */
class LegacyDriverBackendRepository {
    companion object

    suspend fun fetchStartupInfo(): DriverBackendStartInfo? = withContext(Dispatchers.IO) {
        // The result is null when the successful response has no "data" field or that field is not
        // a JSON object.
        val response = ensureAjaxSuccess(postForm("/api/djStart/startInfo", emptyMap()))
        response.optJSONObject("data")?.toDriverBackendStartInfo()
    }

    suspend fun fetchPolicyDocument(title: String): DriverBackendPolicyDocument? = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djXiyi/info",
                params = mapOf("title" to title)
            )
        )
        response.optJSONObject("data")?.toDriverBackendPolicyDocument()
    }

    suspend fun fetchLegacyPolicyDocument(title: String): DriverBackendPolicyDocument? = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djXiyi/info",
                params = mapOf("title" to title),
                baseUrl = "https://legacy-driver.example"
            )
        )
        response.optJSONObject("data")?.toDriverBackendPolicyDocument()
    }

    // Tries the current backend first and falls back to the legacy host; failures yield null.
    suspend fun fetchPolicyDocumentWithLegacyFallback(title: String): DriverBackendPolicyDocument? =
        withContext(Dispatchers.IO) {
            // The legacy host is queried both when the current backend call throws and when it
            // succeeds but has no "data" object. Either path yielding null makes the whole call
            // null.
            runCatching { fetchPolicyDocument(title) }.getOrNull()
                ?: runCatching { fetchLegacyPolicyDocument(title) }.getOrNull()
        }

    /**
     * device and versionType go out as decimal strings ("1" and "0" by default). The token is
     * passed through and may be null.
     */
    suspend fun fetchAppUpgradeInfo(
        currentVersion: String,
        device: Int = 1,
        versionType: Int = 0,
        token: String? = null
    ): DriverBackendAppUpgrade? = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            get(
                path = "/api/djAppEdition/upgrade",
                params = mapOf(
                    "current" to currentVersion,
                    "device" to device.toString(),
                    "versionType" to versionType.toString()
                ),
                token = token
            )
        )
        response.optJSONObject("data")?.toDriverBackendAppUpgrade()
    }

    suspend fun clockIn(account: DriverAccount): DriverBackendDutyClock? = withContext(Dispatchers.IO) {
        // The driver id is resolved before any request is built, so no call goes out for an
        // account without one.
        val driverId = account.requireDriverId()
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djnDriverClock/shangxian",
                params = mapOf(
                    "driverId" to driverId.toString(),
                    "clockDate" to currentBackendDate()
                ),
                token = account.authToken
            )
        )
        response.optJSONObject("data")?.toDriverBackendDutyClock()
    }

    /**
     * Returns the whole response object rather than a parsed model.
     */
    suspend fun clockOut(account: DriverAccount, clockId: Long): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djnDriverClock/xiaxian",
                params = mapOf(
                    "id" to clockId.toString(),
                    "driverId" to driverId.toString()
                ),
                token = account.authToken
            )
        )
    }

    suspend fun startListening(account: DriverAccount, coordinate: String?): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val params = buildMap {
            put("driverId", driverId.toString())
            put("status", "0")
            // addrIp is left out entirely, not sent empty, when the coordinate is null or
            // takeUnlessBlank() yields null.
            coordinate?.takeUnlessBlank()?.let { put("addrIp", it) }
        }
        ensureAjaxSuccess(
            postForm(
                path = "/api/djJiedan/add",
                params = params,
                token = account.authToken
            )
        )
    }

    suspend fun stopListening(account: DriverAccount): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djJiedan/quxiao",
                params = mapOf("driverId" to driverId.toString()),
                token = account.authToken
            )
        )
    }
}
