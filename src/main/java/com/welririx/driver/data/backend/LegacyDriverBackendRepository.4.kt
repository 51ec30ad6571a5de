package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

class LegacyDriverBackendRepository(
    private val environment: AppEnvironment,
) {
    /**
     * Both WeChat values must be non-blank after trimming, or login fails here before any network
     * request is made.
     */
    suspend fun fetchWechatUserProfileByCode(code: String): DriverWechatUserProfile = withContext(Dispatchers.IO) {
        val appId = "YOUR_WECHAT_APP_ID".trim()
        val appSecret = "".trim()
        if (appId.isBlank() || appSecret.isBlank()) {
            throw DriverBackendException("未配置微信登录参数")
        }
        val token = executeJson(
            Request.Builder()
                .url(
                    "https://api.weixin.qq.com/sns/oauth2/access_token".toHttpUrl()
                        .newBuilder()
                        .addQueryParameter("appid", appId)
                        .addQueryParameter("secret", appSecret)
                        .addQueryParameter("code", code)
                        .addQueryParameter("grant_type", "authorization_code")
                        .build(),
                )
                .get()
                .build(),
        )
        // WeChat reports failures in the body with an errmsg and no access_token, so a missing
        // token is treated as an error and errmsg is passed on when present.
        val accessToken = token.optString("access_token").takeUnlessBlank()
        if (accessToken.isNullOrBlank()) {
            throw DriverBackendException(token.optString("errmsg").ifBlank { "获取微信 access_token 失败" })
        }
        val openId = token.optString("openid").takeUnlessBlank()
            ?: throw DriverBackendException("微信登录未返回 openId")
        val userInfo = executeJson(
            Request.Builder()
                .url(
                    "https://api.weixin.qq.com/sns/userinfo".toHttpUrl()
                        .newBuilder()
                        .addQueryParameter("access_token", accessToken)
                        .addQueryParameter("openid", openId)
                        .build(),
                )
                .get()
                .build(),
        )
        // The openid from userinfo is preferred, and the one from the token exchange is used if it
        // is blank. A blank nickname falls back to a fixed default, and a blank avatar becomes
        // null.
        DriverWechatUserProfile(
            openId = userInfo.optString("openid").takeUnlessBlank() ?: openId,
            nickname = userInfo.optString("nickname").takeUnlessBlank() ?: "微信司机",
            avatarUrl = userInfo.optString("headimgurl").takeUnlessBlank(),
        )
    }

    /**
     * Every fetch is wrapped so that a failing endpoint yields a default (null, empty list or the
     * fallback values) and the session still loads. Only the agent profile resolution is called
     * unwrapped.
     */
    suspend fun hydrateSession(
        account: DriverAccount,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        explicitAgentId: Long? = null,
        explicitAgentCode: String? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        val driverId = account.driverId

        // With no driverId, the per-driver lookups are skipped and their fallbacks are used.
        val driverDetail = driverId
            ?.let { kotlin.runCatching { ensureData(get("/api/driver/getDriver/$it", emptyMap(), account.authToken)) }.getOrNull() }

        val onlineStatus = driverId
            ?.let { kotlin.runCatching { ensureData(get("/api/onlineStatus/driver/$it", emptyMap(), account.authToken)) }.getOrNull() }
                    val workOrderSnapshot = kotlin.runCatching { toWorkOrderSnapshot(getAjaxDataArray("/api/workOrder/listAll", emptyMap(), account.authToken)) }
            .getOrDefault(DriverWorkOrderSnapshot(emptyList(), emptyList()))

        val awardRecords = driverId
            ?.let {
                kotlin.runCatching { toAwardRecords(getAjaxDataArray("/api/incentive/listAward", mapOf("driverId" to it.toString()), account.authToken)) }
                    .getOrDefault(emptyList())
            }
            .orEmpty()

        val dispatchTeam = kotlin.runCatching { toDispatchTeams(getAjaxDataArray("/api/dispatchTeam/list", emptyMap(), account.authToken)) }
            .getOrDefault(emptyList())
                val driverBillingTemplates = kotlin.runCatching { toTemplateSummaries(getAjaxDataArray("/api/billingTemplate/listByDriverId", emptyMap(), account.authToken)) }
            .getOrDefault(
                fallbackTemplates.map {
                    DriverBillingTemplateSummary(
                        templateId = it.id,
                        templateName = it.name,
                        enabled = it.isDriverEnabled,
                        assigned = it.isSelected,
                    )
                },
            )
        // The check-in status response is not used, and any failure from it is discarded.
        kotlin.runCatching { ensureData(get("/api/driverClient/checkin/status", emptyMap(), account.authToken)) }

        val agentProfile = driverId
            ?.let { resolveAgentProfileForDriver(it, account, fallbackOperationSettings, explicitAgentId, explicitAgentCode) }
            ?: DriverAgentProfile(
                enabled = false,
                operationSettings = fallbackOperationSettings,
            )

        DriverBootstrapPayload(
            data = DriverBootstrapData(
                settings = toOperationSettings(driverDetail ?: JSONObject(), fallbackOperationSettings),
                onlineStatus = onlineStatus?.optInt("status") ?: account.onlineStatus,
                openOrders = workOrderSnapshot.openOrders,
                finishedOrders = workOrderSnapshot.finishedOrders,
                awardRecords = awardRecords,
                dispatchTeams = dispatchTeam,
                driverBillingTemplates = driverBillingTemplates,
            ),
            agentProfile = agentProfile,
        )
    }

    suspend fun selectPricingTemplate(
        account: DriverAccount,
        templateId: String,
    ) {
        withContext(Dispatchers.IO) {
            // In driver-side-only pricing mode the backend is never called; select and delete do
            // nothing.
            if (environment.driverSidePricingOnly) {
                return@withContext
            }
            val driverId = account.driverId ?: return@withContext
            ensureAjaxSuccess(
                get(
                    "/api/billingTemplate/select",
                    mapOf(
                        "driverId" to driverId.toString(),
                        "templateId" to templateId,
                    ),
                    account.authToken,
                ),
            )
        }
    }
    suspend fun createPricingTemplate(
        account: DriverAccount,
        template: BillingTemplate,
    ): BillingTemplate = withContext(Dispatchers.IO) {
        if (environment.driverSidePricingOnly) {
            // The caller's template is returned unchanged because nothing was saved remotely.
            return@withContext template
        }
        val driverId = requireDriverId(account)
        // The add response is not used to find the new id, so the ids are captured before saving
        // and the new template is found by difference afterwards.
        val listBeforeSave = toTemplateSummaries(
            getAjaxDataArray(
                "/api/billingTemplate/listByDriverId",
                mapOf("driverId" to driverId.toString()),
                account.authToken,
            ),
        ).map { it.templateId }.toSet()
        ensureAjaxSuccess(
            postJson(
                "/api/billingTemplate/add",
                toBillingTemplatePayload(
                    template = template,
                    driverId = driverId,
                    templateId = null,
                    cityName = account.cityName,
                ),
                account.authToken,
            ),
        )
        val latestTemplates = toTemplateSummaries(
            getAjaxDataArray(
                "/api/billingTemplate/listByDriverId",
                mapOf("driverId" to driverId.toString()),
                account.authToken,
            ),
        )
        // The new template is the one missing from the earlier list; otherwise the newest with the same name.
        val createdTemplate = latestTemplates.firstOrNull { it.templateId !in listBeforeSave }
            ?: latestTemplates
                .filter { it.templateName == template.name }
                .maxByOrNull { it.templateId.toLongOrNull() ?: Long.MIN_VALUE }
            ?: throw DriverBackendException("计费模板创建成功，但未找到新模板")

        // The server's stored detail is returned rather than the input, so server-assigned fields
        // are reflected.
        fetchBillingTemplateDetail(
            templateId = createdTemplate.templateId,
            fallbackTemplateName = createdTemplate.templateName.ifBlank { template.name },
            account = account,
        )
    }

    suspend fun updatePricingTemplate(
        account: DriverAccount,
        template: BillingTemplate,
    ): BillingTemplate = withContext(Dispatchers.IO) {
        if (environment.driverSidePricingOnly) {
            return@withContext template
        }
        val driverId = requireDriverId(account)
        // Only numeric ids can exist on the backend, so any other id is rejected before a request
        // is sent.
        val templateId = template.id.toLongOrNull()
            ?: throw DriverBackendException("当前计费模板暂不可用，请重新选择后重试")
        ensureAjaxSuccess(
            postJson(
                "/api/billingTemplate/edit",
                toBillingTemplatePayload(
                    template = template,
                    driverId = driverId,
                    templateId = templateId,
                    cityName = account.cityName,
                ),
                account.authToken,
            ),
        )
        fetchBillingTemplateDetail(
            templateId = templateId.toString(),
            fallbackTemplateName = template.name,
            account = account,
        )
    }

    suspend fun deletePricingTemplate(
        account: DriverAccount,
        templateId: String,
    ) {
        withContext(Dispatchers.IO) {
            if (environment.driverSidePricingOnly) {
                return@withContext
            }
            // The id is normalised through Long, so values like "007" are sent as "7".
            val normalizedId = templateId.toLongOrNull() ?: throw DriverBackendException("当前计费模板暂不可用，请重新选择后重试")
            ensureAjaxSuccess(
                postForm(
                    "/api/billingTemplate/delete",
                    mapOf(
                        "templateId" to normalizedId.toString(),
                    ),
                    account.authToken,
                ),
            )
        }
    }

    suspend fun fetchAndroidMapConfig(account: DriverAccount? = null): DriverBackendMapConfig? = withContext(Dispatchers.IO) {
        // The token is optional here, so this can be called before login. The result is null when
        // the response carries no data object.
        val response = ensureAjaxSuccess(get("/api/gaodeConfig/using/2", emptyMap(), account?.authToken))
        response.optJSONObject("data")?.toDriverBackendMapConfig()
    }

}
