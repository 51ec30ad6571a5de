package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Suspending login, password reset and promotion-help calls that run on the IO dispatcher.
class LegacyDriverBackendRepository {

    suspend fun addPromotionHelpRecord(shareId: Long, phone: String): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djShare/addHelp",
            params = mapOf(
                "shareId" to shareId.toString(),
                "phone" to phone,
            ),
        )
        // A blank server message falls back to a fixed success text.
        ensureAjaxSuccess(response).optString("msg").ifBlank { "助力成功" }
    }

    suspend fun resetDriverPassword(
        phone: String,
        password: String,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        agentId: Long? = null,
        agentCode: String? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/passwordBack",
                params = mapOf(
                    "phone" to phone,
                    "password" to password,
                ),
            ),
        )
        // A failed reset throws before this runs. On success the caller gets a full session
        // payload from a fresh login with the new password, not a bare acknowledgement.
        loginWithPassword(
            phone = phone,
            password = password,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            agentId = agentId,
            agentCode = agentCode,
        )
    }

    suspend fun loginWithPhoneCode(
        phone: String,
        smsCode: String? = null,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        agentId: Long? = null,
        agentCode: String? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/driver/phonelogin",
            params = buildMap {
                put("phone", phone)
                // A null or blank code is left out, so the request carries only the phone and
                // agent parameters.
                smsCode?.takeUnlessBlank()?.let { put("smsCode", it) }
                putAgentEntryParams(agentId, agentCode)
            },
        )
        ensureAjaxSuccess(response)

        val driverObject = response.optJSONObject("djDriver")
            ?: throw DriverBackendException("登录成功但未返回司机资料")
        // Unlike the WeChat path, a missing token is not rejected here: optString yields an empty
        // string and that is passed on.
        val authToken = response.optString("token")
        val account = driverObject.toDriverAccount(
            authToken = authToken,
            response = response,
        )

        hydrateSession(
            account = account,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            agentId = agentId,
            agentCode = agentCode,
        )
    }

    suspend fun loginWithWechatBaseAccount(
        openId: String,
        username: String,
        photo: String?,
        phone: String?,
        agentId: Long? = null,
        agentCode: String? = null,
    ): DriverAccount = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/driver/weixinlogin",
            params = buildMap {
                put("openId", openId)
                put("username", username)
                photo?.takeUnlessBlank()?.let { put("photo", it) }
                phone?.takeUnlessBlank()?.let { put("phone", it) }
                putAgentEntryParams(agentId, agentCode)
            },
        )

        // The status code is checked here instead of through ensureAjaxSuccess so one failure
        // message can become a phone-required exception. A missing code reads as -1 and counts as
        // failure.
        val code = response.optInt("code", -1)
        if (code != 0) {
            val message = response.optString("msg").ifBlank { "微信登录失败" }
            // The backend wants a phone number before this WeChat profile can be bound.
            if (message.contains("请获取手机号")) {
                throw DriverWechatPhoneRequiredException(
                    DriverWechatPendingBindProfile(
                        openId,
                        username,
                        photo?.takeUnlessBlank(),
                    ),
                )
            }
            throw DriverBackendException(message)
        }

        // Driver data may arrive under "data" or "djDriver"; "data" wins when both are present.
        val driverObject = response.optJSONObject("data")
            ?: response.optJSONObject("djDriver")
            ?: throw DriverBackendException("微信登录成功但未返回司机资料")
        // The token is read from the driver object first, then from the top level, and a blank
        // value counts as absent. With neither, the login fails instead of returning an account
        // with no token.
        val authToken = driverObject.optString("token").takeUnlessBlank()
            ?: response.optString("token").takeUnlessBlank()
            ?: throw DriverBackendException("微信登录成功但未返回登录令牌")
        driverObject.toDriverAccount(
            authToken = authToken,
            response = response,
        )
    }

    suspend fun loginWithWechatProfile(
        openId: String,
        username: String,
        photo: String?,
        phone: String?,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        agentId: Long? = null,
        agentCode: String? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        val account = loginWithWechatBaseAccount(
            openId = openId,
            username = username,
            photo = photo,
            phone = phone,
            agentId = agentId,
            agentCode = agentCode,
        )
        // Session data is loaded with the same agent parameters that were sent with the login.
        hydrateSession(
            account = account,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            agentId = agentId,
            agentCode = agentCode,
        )
    }
}
