/*
 * Wraps the driver app's legacy HTTP backend using OkHttp and org.json. Most public calls are
 * suspend functions that switch to Dispatchers.IO, build a form, query or JSON request through
 * postForm, get or postJson, and run it through executeJson. executeJson turns HTTP 401 into
 * DriverBackendAuthenticationException and other HTTP or JSON failures into
 * DriverBackendException. ensureAjaxSuccess then rejects any envelope whose code is not 0, and
 * private mappers turn data, rows or tableData into app models with defaults. Most logins end in
 * hydrateSession, which loads account, stats, membership, revenue and templates in parallel and
 * merges them. The only shared state is the two clients and two synchronized date formatters.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverWorkStatus
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import com.welririx.driver.app.DriverAccount
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject
import com.welririx.driver.app.parseCoordinateString
import java.util.concurrent.CancellationException
import com.welririx.driver.app.DriverMapCoordinate
import org.json.JSONArray
import java.io.File
import com.welririx.driver.app.DriverAgentMode
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.RechargeRecord
import com.welririx.driver.app.WalletWithdrawalRecord
import kotlinx.coroutines.coroutineScope
import com.welririx.driver.app.WalletTransactionItemUi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import com.welririx.driver.app.DriverDashboardStats
import com.welririx.driver.app.MembershipStatus
import com.welririx.driver.app.WalletSummary
import kotlin.math.roundToInt
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverCertificationProfile
import com.welririx.driver.app.calculateMembershipRemainingDays
import com.welririx.driver.app.WalletTransactionCategory
import kotlin.math.absoluteValue
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import com.welririx.driver.pricing.domain.BillingBreakdownItem
import java.util.Date
import java.util.TimeZone
import java.time.LocalDate
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import com.welririx.driver.app.DriverAppVariant
import okhttp3.RequestBody.Companion.asRequestBody
import com.welririx.driver.app.createPendingBillingTemplate

private const val DRIVER_LEGACY_SERVER_BASE_URL = "https://driver-backend.example"

private const val DRIVER_OSS_UPLOAD_TICKET_PATH = "/api/driver/ossUploadTicket"

private const val DRIVER_OSS_CATEGORY_COLLECTION_QR = "collection_qr"

private const val DRIVER_OSS_CATEGORY_COMMON_FILE = "common_file"

/**
 * Maps the local work status to the backend's driverStatus code. Only Busy becomes "1"; Listening,
 * OnDuty and Offline all become "0", so this field alone cannot tell those three apart.
 * uploadDriverLocation sends the listening state separately as isListening.
 */
private fun DriverWorkStatus.toBackendDriverStatus(): String {
    return when (this) {
        DriverWorkStatus.Busy -> "1"
        DriverWorkStatus.Listening,
        DriverWorkStatus.OnDuty,
        DriverWorkStatus.Offline,
        -> "0"
    }
}

/**
 * Fixed version label sent as driverAppVersion with each location upload. reportOrderIssueLog
 * sends an identical literal of its own instead of calling this, so changing the version means
 * editing both places.
 */
internal fun currentDriverAppVersionLabel(): String = "3.0.72(30072)"

/**
 * Keeps at most the last four characters of the trimmed value, so a sixteen-digit card number
 * comes back as its final four digits. A value of four or fewer characters is returned whole, and
 * blank input gives an empty result. buildWithdrawalReceiverSummary appends the result after the
 * bank label.
 */
private fun String.maskSensitiveDigits(): String {
    val value = trim()
    return when {
        value.isBlank() -> ""
        value.length > 4 -> value.takeLast(4)
        else -> value
    }
}

/**
 * Parses only the exact yyyy-MM-dd HH:mm:ss shape after trimming. A bare date, a value with a T
 * separator, or one with fractional seconds gives null instead of throwing. A new
 * DateTimeFormatter is built on every call, and resolveWithdrawalStatusPresentation uses the
 * result to measure minutes.
 */
private fun String.parseBackendDateTimeOrNull(): LocalDateTime? {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    return runCatching { LocalDateTime.parse(trim(), formatter) }.getOrNull()
}

/**
 * Single entry point to the backend. environment supplies apiBaseUrl, the default host for every
 * URL built below, and driverSidePricingOnly, which turns the pricing-template writes into local
 * no-ops.
 */
class LegacyDriverBackendRepository(
    private val environment: AppEnvironment,
) {
    /**
     * Client for every JSON API call made through executeJson. Each call blocks its IO thread,
     * bounded by a 12 s connect timeout and a 20 s read and write timeout.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    // Separate client with longer read/write timeouts for OSS uploads.
    private val ossUploadClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .build()

    /**
     * Posts phone and password with any agent entry parameters, then requires code 0 and a
     * djDriver object. It builds the account from that object with the envelope's token and
     * returns whatever hydrateSession assembles for it.
     */
    suspend fun loginWithPassword(
        phone: String,
        password: String,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        agentId: Long? = null,
        agentCode: String? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/driver/login",
            params = mutableMapOf(
                "phone" to phone,
                "password" to password,
            ).apply { putAgentEntryParams(agentId, agentCode) },
        )
        // Any non-zero code throws here with the backend msg, so a rejected password fails before
        // the driver object is examined.
        ensureAjaxSuccess(response)
        val driver = response.optJSONObject("djDriver")
            ?: throw DriverBackendException("登录成功但未返回司机资料")
        // The token is taken from the envelope, not from djDriver. When it is absent, optString
        // yields an empty string and later requests carry no token header, because applyToken
        // skips blank tokens.
        val account = driver.toDriverAccount(
            authToken = response.optString("token"),
            response = response,
        )

        // The explicit agent id and code are forwarded so hydrateSession can pass them on when it
        // loads driver info.
        hydrateSession(
            account = account,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            explicitAgentId = agentId,
            explicitAgentCode = agentCode,
        )
    }

    /**
     * Returns the data field when it is non-blank and not the literal "null", otherwise the msg
     * text, so a successful send always yields a display string. A non-zero code throws first.
     */
    suspend fun sendDriverLoginSmsCode(phone: String): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-message",
            params = mapOf("phone" to phone),
        )
        ensureAjaxSuccess(response)
        response.optString("data").takeUnlessBlank() ?: response.optString("msg")
    }

    /**
     * Sends a customer notice for the phone and returns the backend msg after the code check.
     * sendMembershipActivationNotice calls it for paid tiers that are not privileged.
     */
    suspend fun sendCustomerCreateOrderNotice(
        phone: String,
    ): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-messageNotice",
            params = mapOf("phone" to phone),
        )
        ensureAjaxSuccess(response)
        response.optString("msg")
    }

    /**
     * name is added only when non-blank. sendMembershipActivationNotice passes the membership
     * effective-date label as name, so the value here is not necessarily a person's name.
     */
    suspend fun sendCustomerAppointmentNotice(
        phone: String,
        name: String?,
    ): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-messageNoticeTimer",
            params = mutableMapOf(
                "phone" to phone,
            ).apply {
                name?.takeUnlessBlank()?.let { put("name", it) }
            },
        )
        ensureAjaxSuccess(response)
        response.optString("msg")
    }

    /**
     * Notice variant that sendMembershipActivationNotice uses for privileged members; returns msg
     * after the code-0 check.
     */
    suspend fun sendCustomerPrivilegedMemberNotice(
        phone: String,
    ): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-messagePrivilegedMember",
            params = mapOf("phone" to phone),
        )
        ensureAjaxSuccess(response)
        response.optString("msg")
    }

    /**
     * Same flow as loginWithPassword, but against the register endpoint and with the SMS code. The
     * reply must carry djDriver, and the session is hydrated before returning. Referral fields are
     * optional and sent only when present.
     */
    suspend fun registerDriverAccount(
        phone: String,
        password: String,
        smsCode: String,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        agentId: Long? = null,
        agentCode: String? = null,
        promotionCodeFrom: String? = null,
        shareId: Long? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/driver/register",
            params = mutableMapOf(
                "phone" to phone,
                "password" to password,
                "smsCode" to smsCode,
            ).apply {
                // takeUnlessBlank also drops the literal "null", so a stringified missing referral
                // code is not sent.
                promotionCodeFrom?.takeUnlessBlank()?.let { put("promotionCodeFrom", it) }
                shareId?.let { put("shareId", it.toString()) }
                putAgentEntryParams(agentId, agentCode)
            },
        )
        ensureAjaxSuccess(response)
        val driver = response.optJSONObject("djDriver")
            ?: throw DriverBackendException("注册成功但未返回司机资料")
        val account = driver.toDriverAccount(
            authToken = response.optString("token"),
            response = response,
        )

        hydrateSession(
            account = account,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            explicitAgentId = agentId,
            explicitAgentCode = agentCode,
        )
    }

    // Suspending login, password reset and promotion-help calls that run on the IO dispatcher.
    suspend fun addPromotionHelpRecord(shareId: Long, phone: String): String = withContext(Dispatchers.IO) {
        // Records a help action for a share id. A blank msg on success is replaced by a fixed
        // confirmation text, while a non-zero code throws before that.
        val response = postForm(
            path = "/api/djShare/addHelp",
            params = mapOf(
                "shareId" to shareId.toString(),
                "phone" to phone,
            ),
        )
        ensureAjaxSuccess(response).optString("msg").ifBlank { "助力成功" }
    }

    /**
     * Resets in two ordered steps: the passwordBack call must succeed, and only then does
     * loginWithPassword run with the new password, so a failed reset never attempts a login. Agent
     * parameters are sent on the login step only.
     */
    suspend fun resetDriverPassword(
        phone: String,
        password: String,
        smsCode: String,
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
                    "smsCode" to smsCode,
                ),
            ),
        )
        loginWithPassword(
            phone = phone,
            password = password,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            agentId = agentId,
            agentCode = agentCode,
        )
    }

    /**
     * Phone login where smsCode is optional and omitted when blank. Otherwise it matches password
     * login, including the djDriver requirement, the envelope token and the final hydrateSession.
     */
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
                smsCode?.takeUnlessBlank()?.let { put("smsCode", it) }
                putAgentEntryParams(agentId, agentCode)
            },
        )
        ensureAjaxSuccess(response)

        // As with password login, a code-0 reply without djDriver still counts as a failure.
        val driverObject = response.optJSONObject("djDriver")
            ?: throw DriverBackendException("登录成功但未返回司机资料")
        val authToken = response.optString("token")
        val account = driverObject.toDriverAccount(
            authToken = authToken,
            response = response,
        )

        hydrateSession(
            account = account,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            explicitAgentId = agentId,
            explicitAgentCode = agentCode,
        )
    }

    /**
     * Performs the WeChat login without hydrating the session. It checks code itself instead of
     * calling ensureAjaxSuccess, so a failure whose message contains the phone-required phrase
     * becomes DriverWechatPhoneRequiredException carrying the pending profile. Every other failure
     * becomes DriverBackendException.
     */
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

        // A reply without code reads as -1 and counts as a failure; a blank msg is replaced by a
        // generic WeChat failure text.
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

        // The driver profile may sit under data or djDriver; data wins when both are present.
        val driverObject = response.optJSONObject("data")
            ?: response.optJSONObject("djDriver")
            ?: throw DriverBackendException("微信登录成功但未返回司机资料")
        // A token inside the driver object takes precedence over one on the envelope. With
        // neither, the login is rejected even though code was 0.
        val authToken = driverObject.optString("token").takeUnlessBlank()
            ?: response.optString("token").takeUnlessBlank()
            ?: throw DriverBackendException("微信登录成功但未返回登录令牌")
        driverObject.toDriverAccount(
            authToken = authToken,
            response = response,
        )
    }

    /**
     * Runs the base WeChat login followed by hydrateSession. DriverWechatPhoneRequiredException
     * passes through unchanged, so the caller can collect a phone number and retry with it.
     */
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
        hydrateSession(
            account = account,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            explicitAgentId = agentId,
            explicitAgentCode = agentCode,
        )
    }

    /**
     * Runs the OAuth code exchange against the WeChat API. The code is traded for access_token and
     * openid, and those fetch the sns/userinfo profile. Neither reply goes through
     * ensureAjaxSuccess, because these responses use the provider's own fields; failures are
     * detected from missing fields.
     */
    suspend fun fetchWechatUserProfileByCode(code: String): DriverWechatUserProfile = withContext(Dispatchers.IO) {
        val appId = "YOUR_WECHAT_APP_ID".trim()
        val appSecret = "".trim()
        // Stops before any network call when either credential is blank.
        if (appId.isBlank() || appSecret.isBlank()) {
            throw DriverBackendException("未配置微信登录参数")
        }
        // executeJson still applies here, so an HTTP error from the provider throws
        // DriverBackendException, and a 401 surfaces as the authentication exception.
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
        val accessToken = token.optString("access_token").takeUnlessBlank()
        // takeUnlessBlank has already turned a blank token into null, so this branch runs when the
        // field is missing, and it reports the provider's errmsg when one is present.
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
        // Each profile field falls back: openid to the one from the token step, nickname to a
        // fixed label, and avatar to null.
        DriverWechatUserProfile(
            openId = userInfo.optString("openid").takeUnlessBlank() ?: openId,
            displayName = userInfo.optString("nickname").takeUnlessBlank() ?: "微信司机",
            avatarUrl = userInfo.optString("headimgurl").takeUnlessBlank(),
        )
    }


    /**
     * Marks templateId as the driver's selected template with a GET. It returns quietly, with no
     * request, in driver-side-only pricing mode or when the account has no driverId. Most calls
     * here throw through requireDriverId in that case instead.
     */
    suspend fun selectPricingTemplate(
        account: DriverAccount,
        templateId: String,
    ) {
        withContext(Dispatchers.IO) {
            if (environment.driverSidePricingOnly) {
                return@withContext
            }
            // return@withContext only leaves the IO block, and the function then ends normally
            // with Unit.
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
    /**
     * The add endpoint does not return the new template's id. So the method lists the driver's
     * template ids, posts the add, lists again and takes the id that appeared, then reloads the
     * full template through fetchBillingTemplateDetail. In driver-side-only pricing mode the input
     * template is returned untouched and no request is made.
     */
    suspend fun createPricingTemplate(
        account: DriverAccount,
        template: BillingTemplate,
    ): BillingTemplate = withContext(Dispatchers.IO) {
        if (environment.driverSidePricingOnly) {
            return@withContext template
        }
        val driverId = account.requireDriverId()
        // Snapshot of the ids that exist before saving, used only for the set difference below.
        val listBeforeSave = getAjaxDataArray(
            "/api/billingTemplate/listByDriverId",
            mapOf("driverId" to driverId.toString()),
            account.authToken,
        ).toTemplateSummaries().map { it.templateId }.toSet()
        // A null templateId builds the payload for a new template rather than an edit.
        ensureAjaxSuccess(
            postJson(
                "/api/billingTemplate/add",
                template.toBillingTemplatePayload(
                    driverId = driverId,
                    templateId = null,
                    cityName = account.cityName,
                ),
                account.authToken,
            ),
        )
        // Second listing, compared against listBeforeSave. With ids {11, 12} before and {11, 12,
        // 15} after, 15 is picked. If no id is new, same-named templates are ranked by numeric id,
        // and a non-numeric id ranks as Long.MIN_VALUE, so it wins only when nothing else matches.
        val latestTemplates = getAjaxDataArray(
            "/api/billingTemplate/listByDriverId",
            mapOf("driverId" to driverId.toString()),
            account.authToken,
        ).toTemplateSummaries()
        // The new template is the one missing from the earlier list; otherwise the newest with the same name.
        val createdTemplate = latestTemplates.firstOrNull { it.templateId !in listBeforeSave }
            ?: latestTemplates
                .filter { it.templateName == template.name }
                .maxByOrNull { it.templateId.toLongOrNull() ?: Long.MIN_VALUE }
            ?: throw DriverBackendException("计费模板创建成功，但未找到新模板")

        // The result comes from the backend detail rather than the input, so the caller sees the
        // rules as stored. A blank listed name falls back to the input's name.
        fetchBillingTemplateDetail(
            templateId = createdTemplate.templateId,
            fallbackTemplateName = createdTemplate.templateName.ifBlank { template.name },
            account = account,
        )
    }

    /**
     * Requires a numeric template id, posts the edited payload, then reads the template back, so
     * the returned value reflects what the backend stored. In driver-side-only pricing mode the
     * input is returned as is.
     */
    suspend fun updatePricingTemplate(
        account: DriverAccount,
        template: BillingTemplate,
    ): BillingTemplate = withContext(Dispatchers.IO) {
        if (environment.driverSidePricingOnly) {
            return@withContext template
        }
        val driverId = account.requireDriverId()
        // Ids that do not parse as Long are rejected before any request is sent.
        val templateId = template.id.toLongOrNull()
            ?: throw DriverBackendException("当前计费模板暂不可用，请重新选择后重试")
        ensureAjaxSuccess(
            postJson(
                "/api/billingTemplate/edit",
                template.toBillingTemplatePayload(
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

    /**
     * Deletes by id after checking that it parses as Long. The id is re-serialised, so "0012" goes
     * out as "12". Nothing happens in driver-side-only pricing mode.
     */
    suspend fun deletePricingTemplate(
        account: DriverAccount,
        templateId: String,
    ) {
        withContext(Dispatchers.IO) {
            if (environment.driverSidePricingOnly) {
                return@withContext
            }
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

    /**
     * The token is optional here. The result is null when data is missing, or when any of appKey,
     * sid or webKey is blank, as toDriverBackendMapConfig decides.
     */
    suspend fun fetchAndroidMapConfig(account: DriverAccount? = null): DriverBackendMapConfig? = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(get("/api/gaodeConfig/using/2", emptyMap(), account?.authToken))
        response.optJSONObject("data")?.toDriverBackendMapConfig()
    }

    /**
     * Suspend calls to the legacy driver backend. Each request runs on the IO dispatcher.
     */
    suspend fun fetchStartupInfo(): DriverBackendStartInfo? = withContext(Dispatchers.IO) {
        // Posted without token or parameters; a missing data object yields null.
        val response = ensureAjaxSuccess(postForm("/api/djStart/startInfo", emptyMap()))
        response.optJSONObject("data")?.toDriverBackendStartInfo()
    }

    /**
     * Looks up a policy document by title on the configured host; null when data is missing.
     */
    suspend fun fetchPolicyDocument(title: String): DriverBackendPolicyDocument? = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djXiyi/info",
                params = mapOf("title" to title)
            )
        )
        response.optJSONObject("data")?.toDriverBackendPolicyDocument()
    }

    /**
     * Same request as fetchPolicyDocument, but sent to a fixed alternate host through postForm's
     * baseUrl argument.
     */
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
            // A thrown error and a null result from the current host both lead to the alternate
            // host, and a failure there also ends as null. Network and envelope errors therefore
            // never reach the caller of this method.
            runCatching { fetchPolicyDocument(title) }.getOrNull()
                ?: runCatching { fetchLegacyPolicyDocument(title) }.getOrNull()
        }

    /**
     * Asks whether a newer build exists for currentVersion; device defaults to 1 and versionType
     * to 0, both sent as query parameters. The result is null when data is missing or has no
     * editionNo.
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

    /**
     * Opens a duty clock for today. The date comes from currentBackendDate as yyyy-MM-dd in the
     * device's default time zone, and the returned clockId is the id that clockOut expects.
     */
    suspend fun clockIn(account: DriverAccount): DriverBackendDutyClock? = withContext(Dispatchers.IO) {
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
        // Null when data is missing, which leaves the caller without a clockId to close later.
        response.optJSONObject("data")?.toDriverBackendDutyClock()
    }

    /**
     * Closes the duty clock opened by clockIn, identified by clockId together with driverId, and
     * returns the raw envelope after the code check.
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

    /**
     * Starts listening for orders. status is always sent as "0", and the position is sent as
     * addrIp only when it is non-blank.
     */
    suspend fun startListening(account: DriverAccount, coordinate: String?): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val params = buildMap {
            put("driverId", driverId.toString())
            put("status", "0")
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

    /**
     * Stops listening for this driver and returns the envelope after the code check.
     */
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

    /**
     * Reports the driver's position, mapped status, listening flag and app version, plus the
     * current order and online time when given. The reply's data.teamMembers array is parsed into
     * team locations; when data or the array is missing, an empty list comes back.
     */
    suspend fun uploadDriverLocation(
        account: DriverAccount,
        coordinate: String,
        driverStatus: DriverWorkStatus,
        currentOrderId: Long?,
        isListening: Boolean,
        onlineDurationMillis: Long?,
    ): List<DriverBackendTeamLocation> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = postForm(
            path = "/api/djJiedan/sijiweizhi",
            params = buildMap {
                put("driverId", driverId.toString())
                put("addrIp", coordinate)
                put("driverStatus", driverStatus.toBackendDriverStatus())
                put("isListening", if (isListening) "1" else "0")
                put("driverAppVersion", currentDriverAppVersionLabel())
                currentOrderId?.let { put("currentOrderId", it.toString()) }
                onlineDurationMillis?.let {
                    // Milliseconds become whole seconds with negatives clamped to zero: 125900 ms
                    // sends "125", and -5000 ms sends "0".
                    put("onlineSecondsToday", (it.coerceAtLeast(0L) / 1000L).toString())
                }
            },
            token = account.authToken,
        )
        ensureAjaxSuccess(response)
            .optJSONObject("data")
            ?.optJSONArray("teamMembers")
            ?.toUploadedTeamLocations()
            ?: emptyList()
    }

    /**
     * Lists listening drivers near coordinate, one page per call. The same coordinate is parsed
     * once and used by the mapper for rows that carry no backend distance.
     */
    suspend fun fetchListeningDrivers(
        account: DriverAccount,
        coordinate: String,
        pageNum: Int = 1,
        pageSize: Int = 50,
    ): List<DriverBackendNearbyDriver> = withContext(Dispatchers.IO) {
        postTableRows(
            path = "/api/djJiedan/list",
            params = mapOf(
                "addrIp" to coordinate,
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        ).toDriverBackendNearbyDrivers(currentCoordinate = coordinate.parseCoordinateString())
    }

    /**
     * Creates a driver-initiated order with orderType "0"; createDriverWechatOrder posts to the
     * same endpoint with "2". A successful reply without data counts as an error, so callers
     * always receive an order.
     */
    suspend fun createDriverOrder(
        account: DriverAccount,
        payload: DriverBackendCreateOrderPayload,
        mapConfig: DriverBackendMapConfig? = null,
    ): DriverBackendOrder = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = postForm(
            path = "/api/djOrder/sijiadd",
            params = buildDriverCreateOrderParams(
                payload = payload,
                driverId = driverId,
                mapConfig = mapConfig,
                orderType = "0",
            ),
            token = account.authToken,
        )
        ensureAjaxSuccess(response)
            .optJSONObject("data")
            ?.toDriverBackendOrder()
            ?: throw DriverBackendException("创建订单成功但未返回订单数据")
    }

    /**
     * Sends the same create request with orderType "2". The QR content is read from wxOrderQrUrl,
     * then wx_qrcode; if both are blank, the call fails even though the backend accepted the
     * order.
     */
    suspend fun createDriverWechatOrder(
        account: DriverAccount,
        payload: DriverBackendCreateOrderPayload,
        mapConfig: DriverBackendMapConfig? = null,
    ): DriverBackendWechatCreateSession = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = postForm(
            path = "/api/djOrder/sijiadd",
            params = buildDriverCreateOrderParams(
                payload = payload,
                driverId = driverId,
                mapConfig = mapConfig,
                orderType = "2",
            ),
            token = account.authToken,
        )
        val data = ensureAjaxSuccess(response).optJSONObject("data")
            ?: throw DriverBackendException("微信开单成功但未返回订单数据")
        val qrcodeUrl = data.optStringOrBlank("wxOrderQrUrl", "wx_qrcode").takeUnlessBlank()
            ?: throw DriverBackendException("微信开单成功但未返回二维码")
        DriverBackendWechatCreateSession(
            order = data.toDriverBackendOrder(),
            qrCodeContent = qrcodeUrl,
        )
    }

    /**
     * Returns this driver's current WeChat order, or null while the backend has no data object, so
     * it can be polled until an order appears.
     */
    suspend fun pollDriverWechatOrder(
        account: DriverAccount,
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            get(
                path = "/api/djOrder/driverWxOrder",
                params = mapOf("driverId" to driverId.toString()),
                token = account.authToken,
            )
        ).optJSONObject("data")
            ?.toDriverBackendOrder()
    }

    /**
     * Builds a JSON body, unlike the form-based order calls, with fixed type, commType, bili and
     * orderType values. A missing or non-numeric templateId is sent as 0. The dispatch mode
     * decides whether assignDriverId and teamId are attached.
     */
    suspend fun createDispatchOrder(
        account: DriverAccount,
        payload: DriverBackendCreateDispatchPayload,
        mapConfig: DriverBackendMapConfig?,
    ): DriverBackendDispatchOrder = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val body = JSONObject().apply {
            put("templateId", payload.templateId?.toLongOrNull() ?: 0L)
            put("type", 0)
            put("commType", 1)
            put("bili", 0)
            put("orderType", 0)
            put("mileageNum", payload.routeDistanceKm.toBackendDistance())
            put("startTime", payload.startedAtLabel)
            // orderAmount is left out unless the estimate is strictly positive, so a null or zero
            // estimate sends no amount at all.
            payload.estimatedAmountYuan?.takeIf { it > 0.0 }?.let { amount ->
                put("orderAmount", amount.toBackendMoney())
            }
            put("phone", payload.customerPhone)
            put("startAddr", payload.pickup)
            put("endAddr", payload.destination)
            put("startIp", payload.startCoordinate.orEmpty())
            put("endIp", payload.destinationCoordinate.orEmpty())
            put("city", payload.cityName)
            put("msgSendStart", if (payload.msgSendStart) 1 else 0)
            put("msgSendEnd", if (payload.msgSendEnd) 1 else 0)
            put("weatherMultiplier", payload.weatherMultiplier)
            // AssignDriver may carry both the target driver and the team, Team carries only the
            // team, and any other mode carries neither.
            when (payload.dispatchMode) {
                DriverBackendDispatchMode.AssignDriver -> {
                    payload.assignedDriverId?.let { put("assignDriverId", it) }
                    payload.teamId?.let { put("teamId", it) }
                }
                DriverBackendDispatchMode.Team -> payload.teamId?.let { put("teamId", it) }
                else -> Unit
            }
            payload.pickupDetail?.takeUnlessBlank()?.let { put("startAddr1", it) }
            payload.destinationDetail?.takeUnlessBlank()?.let { put("endAddr1", it) }
            // Map credentials are included only when a config was loaded.
            mapConfig?.let {
                put("gaodeAppKey", it.appKey)
                put("gaodeSid", it.sid)
                put("gaodeWebKey", it.webKey)
            }
            put("driverId", driverId)
            put("userId", "")
        }
        val response = postJson(
            path = "/api/djSendOrderDriver/driverPaiDanAdd",
            payload = body,
            token = account.authToken,
        )
        // A missing data object and one the mapper rejects for lacking an id raise separate
        // errors.
        val responseObject = ensureAjaxSuccess(response).optJSONObject("data")
            ?: throw DriverBackendException("创建派单成功但未返回派单数据")
        responseObject.toDriverBackendDispatchOrder()
            ?: throw DriverBackendException("创建派单成功但返回数据不完整")
    }

    /**
     * Fetches one page of this driver's orders, 200 rows by default; orderStatus filters only when
     * it is non-null.
     */
    suspend fun fetchDriverOrders(
        account: DriverAccount,
        orderStatus: Long? = null,
        pageNum: Int = 1,
        pageSize: Int = 200,
    ): List<DriverBackendOrder> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val form = buildMap {
            put("driverId", driverId.toString())
            put("pageNum", pageNum.toString())
            put("pageSize", pageSize.toString())
            orderStatus?.let { put("orderStatus", it.toString()) }
        }
        postTableRows(
            path = "/api/djOrder/list",
            params = form,
            token = account.authToken,
        ).toDriverBackendOrders()
    }

    /**
     * Returns null only when both lookups come back without usable data. Errors from the second
     * lookup propagate to the caller.
     */
    suspend fun fetchOrderDetail(
        account: DriverAccount,
        orderId: Long,
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        // Prefer the settlement snapshot; fall back to the plain order info.
        runCatching {
            // Every failure of the snapshot lookup is swallowed except CancellationException. That
            // one is rethrown, so a cancelled caller stops instead of falling through to the
            // second request.
            postAjaxDataObject(
                path = "/api/djOrder/settlementSnapshotInfo",
                params = mapOf("id" to orderId.toString()),
                token = account.authToken,
            )
                ?.toDriverBackendOrderFromSettlementSnapshotResponse()
        }.onFailure { if (it is CancellationException) throw it }
            .getOrNull()?.let { return@withContext it }
        // Reached when the snapshot call failed, returned no data, or returned data without an
        // order object.
        postAjaxDataObject(
            path = "/api/djOrder/info",
            params = mapOf("id" to orderId.toString()),
            token = account.authToken,
        )?.toDriverBackendOrder()
    }

    /**
     * Fetches the recorded route of an order from info1; null when data is missing or its id is
     * not positive.
     */
    suspend fun fetchOrderTrack(
        account: DriverAccount,
        orderId: Long,
    ): DriverBackendOrderTrack? = withContext(Dispatchers.IO) {
        postAjaxDataObject(
            path = "/api/djOrder/info1",
            params = mapOf("id" to orderId.toString()),
            token = account.authToken,
        )?.toDriverBackendOrderTrack()
    }

    /**
     * Moves an order to orderStatus. Only id and status are mandatory; each other argument is sent
     * only when given, and strings only when non-blank. Timestamps are formatted as yyyy-MM-dd
     * HH:mm:ss in the device's default time zone, and amounts and distances go through
     * toBackendMoney and toBackendDistance.
     */
    suspend fun updateOrderStatus(
        account: DriverAccount,
        orderId: Long,
        orderStatus: Long,
        amountYuan: Double? = null,
        mileageKm: Double? = null,
        waitingMinutes: Int? = null,
        startedAtEpochMillis: Long? = null,
        endedAtEpochMillis: Long? = null,
        gaodeTerminalId: String? = null,
        gaodeTrackId: String? = null,
        audioUrl: String? = null,
        destinationCoordinate: String? = null,
        destinationAddress: String? = null,
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        val form = buildMap {
            put("id", orderId.toString())
            put("orderStatus", orderStatus.toString())
            amountYuan?.let { put("orderMoney", it.toBackendMoney()) }
            mileageKm?.let { put("mileageNum", it.toBackendDistance()) }
            waitingMinutes?.let { put("times", it.toString()) }
            startedAtEpochMillis?.let { put("kaishishijian", it.toBackendDateTime()) }
            endedAtEpochMillis?.let { put("jieshushijian", it.toBackendDateTime()) }
            gaodeTerminalId?.takeUnlessBlank()?.let { put("tid", it) }
            gaodeTrackId?.takeUnlessBlank()?.let { put("trid", it) }
            // The recording URL is sent under the videoUrl key.
            audioUrl?.takeUnlessBlank()?.let { put("videoUrl", it) }
            destinationCoordinate?.takeUnlessBlank()?.let { put("endIp", it) }
            destinationAddress?.takeUnlessBlank()?.let { put("endAddr", it) }
        }
        val response = postForm(
            "/api/djOrder/editOrder",
            form,
            account.authToken,
        )
        // Null when the reply has no data object.
        ensureAjaxSuccess(response).optJSONObject("data")?.toDriverBackendOrder()
    }

    /**
     * Edits settlement fields through the edit endpoint without touching the status. Each absent
     * argument is simply left out of the form.
     */
    suspend fun patchOrderSettlement(
        account: DriverAccount,
        orderId: Long,
        amountYuan: Double? = null,
        mileageKm: Double? = null,
        waitingMinutes: Int? = null,
        destinationCoordinate: String? = null,
        destinationAddress: String? = null
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        val params = mutableMapOf("id" to orderId.toString())
        amountYuan?.let { params["orderMoney"] = it.toBackendMoney() }
        mileageKm?.let { params["mileageNum"] = it.toBackendDistance() }
        waitingMinutes?.let { params["times"] = it.toString() }
        destinationCoordinate?.takeUnlessBlank()?.let { params["endIp"] = it }
        destinationAddress?.takeUnlessBlank()?.let { params["endAddr"] = it }
        val response = ensureAjaxSuccess(
            postForm(
                "/api/djOrder/edit",
                params = params,
                token = account.authToken
            )
        )
        response.optJSONObject("data")?.toDriverBackendOrder()
    }

    /**
     * Writes the same address into both endAddr and endAddr1; the coordinate is added only when
     * non-blank.
     */
    suspend fun updateOrderDestination(
        account: DriverAccount,
        orderId: Long,
        destinationAddress: String,
        destinationCoordinate: String? = null
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        val params = mutableMapOf(
            "id" to orderId.toString(),
            "endAddr" to destinationAddress,
            "endAddr1" to destinationAddress
        )
        destinationCoordinate?.takeUnlessBlank()?.let { params["endIp"] = it }
        val response = ensureAjaxSuccess(
            postForm(
                "/api/djOrder/edit",
                params = params,
                token = account.authToken
            )
        )
        response.optJSONObject("data")?.toDriverBackendOrder()
    }

    /**
     * Cancels an order, sending reason as the quxiao field, and returns the envelope.
     */
    suspend fun cancelOrder(
        account: DriverAccount,
        orderId: Long,
        reason: String
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                "/api/djOrder/quxiao",
                params = mapOf(
                    "id" to orderId.toString(),
                    "quxiao" to reason
                ),
                token = account.authToken
            )
        )
    }

    /**
     * Lists grab-hall orders around a position sent as separate latitude and longitude strings,
     * one page per call.
     */
    suspend fun fetchGrabHallOrders(
        account: DriverAccount,
        latitude: Double,
        longitude: Double,
        pageNum: Int = 1,
        pageSize: Int = 50
    ): List<DriverBackendGrabHallOrder> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postTableRows(
            path = "/api/djSendOrderDriver/sendOrderDriverList",
            params = mapOf(
                "latitude" to latitude.toString(),
                "longitude" to longitude.toString(),
                "driverId" to driverId.toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString()
            ),
            token = account.authToken
        ).toDriverBackendGrabHallOrders()
    }

    /**
     * Reads data as a bare array instead of rows; a missing array yields an empty list. The given
     * position is the reference point for distance when a row carries none.
     */
    suspend fun fetchNearbyDriversForDispatch(
        account: DriverAccount,
        latitude: Double,
        longitude: Double
    ): List<DriverBackendNearbyDriver> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = get(
            path = "/api/djJiedan/nearbyDrivers",
            params = mapOf(
                "latitude" to latitude.toString(),
                "longitude" to longitude.toString(),
                "driverId" to driverId.toString()
            ),
            token = account.authToken
        )
        (ensureAjaxSuccess(response).optJSONArray("data") ?: JSONArray())
            .toDriverBackendNearbyDrivers(
                currentCoordinate = DriverMapCoordinate(
                    latitude = latitude,
                    longitude = longitude
                )
            )
    }

    /**
     * Lists dispatch orders grabbed by this driver, filtered by orderStatus, one page per call.
     */
    suspend fun fetchMyDispatchOrders(
        account: DriverAccount,
        orderStatus: Int,
        pageNum: Int = 1,
        pageSize: Int = 50
    ): List<DriverBackendDispatchOrder> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postTableRows(
            path = "/api/djSendOrderDriver/listByDispatchUserId",
            params = mapOf(
                "orderStatus" to orderStatus.toString(),
                "grabDriverId" to driverId.toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString()
            ),
            token = account.authToken
        ).toDriverBackendDispatchOrders()
    }

    /**
     * data is a comma-separated string of ids. Pieces are trimmed, non-numeric ones dropped and
     * duplicates removed in first-seen order, so "12, 7,,12,x" yields [12, 7]. A missing data
     * field also yields an empty list.
     */
    suspend fun fetchAssignedDispatchOrderIds(
        account: DriverAccount
    ): List<Long> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = get(
            path = "/api/djSendOrderDriver/popAssign",
            params = mapOf("driverId" to driverId.toString()),
            token = account.authToken
        )
        ensureAjaxSuccess(response)
            .optString("data")
            .split(',')
            .mapNotNull { value -> value.trim().toLongOrNull() }
            .distinct()
    }

    // Coroutine-based calls to the legacy driver backend for dispatch orders, grab-hall acceptance, and team management.
    suspend fun fetchDispatchOrderInfo(account: DriverAccount, sendOrderId: Long): DriverBackendDispatchOrder? =
        withContext(Dispatchers.IO) {
            // GET by dispatch id; null when data is missing or the mapper finds no id.
            val response = get(
                path = "/api/djSendOrderDriver/info",
                params = mapOf("id" to sendOrderId.toString()),
                token = account.authToken
            )
            val data = ensureAjaxSuccess(response).optJSONObject("data") ?: return@withContext null
            data.toDriverBackendDispatchOrder()
        }

    /**
     * Declines a dispatch through a GET and returns the envelope.
     */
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

    /**
     * Grabs a hall order for this driver. Map credentials are added only when mapConfig is
     * non-null, and the reply's data, parsed as the resulting order, is required.
     */
    suspend fun acceptGrabHallOrder(
        account: DriverAccount,
        sendOrderId: Long,
        mapConfig: DriverBackendMapConfig? = null
    ): DriverBackendOrder =
        withContext(Dispatchers.IO) {
            val driverId = account.requireDriverId()
            val params = linkedMapOf(
                "sendOrderId" to sendOrderId.toString(),
                "driverId" to driverId.toString()
            ).apply {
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
            data?.toDriverBackendOrder()
                ?: throw DriverBackendException("接单成功但未返回订单数据")
        }

    /**
     * Null when the driver has no team data. driverId is passed so the snapshot can tell whether
     * this driver leads the team.
     */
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

    /**
     * Creates a team for this driver. data is required and is parsed with this driverId for the
     * leader check.
     */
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

    /**
     * Skips ensureAjaxSuccess. When data exists, availability is the negation of exists, and a
     * missing exists reads as false, so the name counts as free. Only a reply without data checks
     * code: 0 also means free, and anything else throws with msg.
     */
    suspend fun checkTeamNameAvailability(account: DriverAccount, teamName: String): Boolean =
        withContext(Dispatchers.IO) {
            val response = get(
                path = "/api/djTeam/checkName",
                params = mapOf("teamName" to teamName),
                token = account.authToken
            )
            val data = response.optJSONObject("data")
            if (data != null) {
                !data.optBoolean("exists")
            } else {
                val code = response.optInt("code", -1)
                if (code != 0) {
                    throw DriverBackendException(response.optString("msg").ifBlank { "检查小队名称失败" })
                }
                true
            }
        }

    /**
     * Applies to join the team with the given name and returns the envelope.
     */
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

    /**
     * Count of pending join requests; missing or non-numeric data yields 0.
     */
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
            ensureAjaxSuccess(response).optInt("data", 0)
        }

    /**
     * Members come from the rows of a GET; the mapper drops rows without a driverId.
     */
    suspend fun fetchTeamMembers(account: DriverAccount, teamId: Long): List<DriverBackendTeamMember> =
        withContext(Dispatchers.IO) {
            getTableRows(
                path = "/api/djTeamMember/memberList",
                params = mapOf("teamId" to teamId.toString()),
                token = account.authToken
            ).toDriverBackendTeamMembers()
        }

    // The team membership, team management, avatar and collection QR upload operations, each run
    // on the IO dispatcher.
    suspend fun fetchPendingTeamMembers(
        account: DriverAccount,
        teamId: Long,
    ): List<DriverBackendTeamMember> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Pending members use the same row mapper as the member list, with this driverId sent
        // alongside teamId.
        getTableRows(
            path = "/api/djTeamMember/pendingList",
            params = mapOf(
                "teamId" to teamId.toString(),
                "driverId" to driverId.toString(),
            ),
            token = account.authToken,
        ).toDriverBackendTeamMembers()
    }

    /**
     * Sends the decision on memberId as "1" or "0", together with this driverId.
     */
    suspend fun approveTeamMember(
        account: DriverAccount,
        memberId: Long,
        approved: Boolean,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeamMember/approve",
                params = mapOf(
                    "memberId" to memberId.toString(),
                    "driverId" to driverId.toString(),
                    "approved" to if (approved) "1" else "0",
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Removes memberId from the team, sending this driverId with it.
     */
    suspend fun removeTeamMember(
        account: DriverAccount,
        memberId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeamMember/remove",
                params = mapOf(
                    "memberId" to memberId.toString(),
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Leaves teamId and returns the envelope.
     */
    suspend fun quitTeam(
        account: DriverAccount,
        teamId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeamMember/quit",
                params = mapOf(
                    "teamId" to teamId.toString(),
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Dismisses teamId and returns the envelope.
     */
    suspend fun dismissTeam(
        account: DriverAccount,
        teamId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeam/dismiss",
                params = mapOf(
                    "teamId" to teamId.toString(),
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Renames teamId to teamName exactly as given, without trimming.
     */
    suspend fun renameTeam(
        account: DriverAccount,
        teamId: Long,
        teamName: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/djTeam/rename",
                params = mapOf(
                    "teamId" to teamId.toString(),
                    "driverId" to driverId.toString(),
                    "teamName" to teamName,
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Reads member positions from a GET data array, not rows; entries without driverId are
     * dropped.
     */
    suspend fun fetchTeamMemberLocations(
        account: DriverAccount,
        teamId: Long,
    ): List<DriverBackendTeamLocation> = withContext(Dispatchers.IO) {
        getAjaxDataArray(
            path = "/api/djTeam/memberLocations",
            params = mapOf("teamId" to teamId.toString()),
            token = account.authToken,
        ).toDriverBackendTeamLocations()
    }

    /**
     * This returns whatever string uploadCommonFileBytes yields for the uploaded bytes. The caller
     * supplies fileName, which is passed through unchanged.
     */
    suspend fun uploadCommonFile(
        account: DriverAccount,
        fileName: String,
        bytes: ByteArray,
        mimeType: String = "image/jpeg",
    ): String = withContext(Dispatchers.IO) {
        uploadCommonFileBytes(bytes = bytes, account = account, fileName = fileName, mimeType = mimeType)
    }

    /**
     * Reads the whole file into memory and takes the byte upload path. An empty file therefore
     * fails with the empty-file error, and the complete contents are held in a ByteArray during
     * the upload.
     */
    suspend fun uploadCommonFileFromFile(
        account: DriverAccount,
        localFile: File,
        fileName: String,
        mimeType: String = "application/octet-stream",
    ): String = withContext(Dispatchers.IO) {
        uploadCommonFileBytes(bytes = localFile.readBytes(), account = account, fileName = fileName, mimeType = mimeType)
    }

    /**
     * channelName is lowercased into the ticket's purpose. The returned string is the uploaded
     * file's URL from the ticket.
     */
    suspend fun uploadCollectionQrImageToOss(
        account: DriverAccount,
        channelName: String,
        fileName: String,
        bytes: ByteArray,
        mimeType: String = "image/jpeg",
    ): String = withContext(Dispatchers.IO) {
        uploadCollectionQrImageBytes(
            bytes = bytes,
            account = account,
            fileName = fileName,
            mimeType = mimeType,
            channelName = channelName,
        )
    }

    /**
     * Saves uploaded collection QR URLs on the driver record. Each URL is sent only when
     * non-blank, so passing one leaves the other field out.
     */
    suspend fun uploadCollectionQrCode(
        account: DriverAccount,
        wechatQrUrl: String? = null,
        alipayQrUrl: String? = null,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/uploadCollectionQrCode",
                params = buildMap {
                    put("id", driverId.toString())
                    wechatQrUrl?.takeUnlessBlank()?.let { put("wxCollQr", it) }
                    alipayQrUrl?.takeUnlessBlank()?.let { put("zfbCollQr", it) }
                },
                token = account.authToken,
            )
        )
    }

    /**
     * Sets the driver's avatar field, touxiang, to avatarUrl through the driver edit endpoint.
     */
    suspend fun updateAvatar(
        account: DriverAccount,
        avatarUrl: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/edit",
                params = mapOf(
                    "id" to driverId.toString(),
                    "touxiang" to avatarUrl,
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Both values are trimmed before being sent through the driver edit endpoint.
     */
    suspend fun updateBasicProfile(
        account: DriverAccount,
        realName: String,
        cityName: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postForm(
            path = "/api/driver/edit",
            params = mapOf(
                "id" to driverId.toString(),
                "realName" to realName.trim(),
                "city" to cityName.trim(),
            ),
            token = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    /**
     * Attaches a recording URL to an order and returns the envelope.
     */
    suspend fun uploadOrderAudio(
        account: DriverAccount,
        orderId: Long,
        audioUrl: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djOrder/orderAudio",
            params = mapOf(
                "orderId" to orderId.toString(),
                "audioUrl" to audioUrl,
            ),
            token = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    /**
     * Attaches a journey photo together with the position it was taken at, sent as separate
     * longitude and latitude strings.
     */
    suspend fun addJourneyImage(
        account: DriverAccount,
        orderId: Long,
        imageUrl: String,
        coordinate: DriverMapCoordinate,
    ): JSONObject = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djOrder/addJourneyImage",
            params = mapOf(
                "orderId" to orderId.toString(),
                "imageUrl" to imageUrl,
                "longitude" to coordinate.longitude.toString(),
                "latitude" to coordinate.latitude.toString(),
            ),
            token = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    /**
     * Sends one live track point. The optional timestamp and point index are merged into the form
     * only when given.
     */
    suspend fun uploadRealtimeTrack(
        account: DriverAccount,
        orderId: Long,
        coordinate: DriverMapCoordinate,
        clientTimestampEpochMillis: Long? = null,
        trackPointIndex: Int? = null,
    ): JSONObject = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djOrder/realTimeTrack",
            params = mapOf(
                "orderId" to orderId.toString(),
                "longitude" to coordinate.longitude.toString(),
                "latitude" to coordinate.latitude.toString(),
            ) + buildMap {
                clientTimestampEpochMillis?.let { put("clientTimestamp", it.toString()) }
                trackPointIndex?.let { put("trackPointIndex", it.toString()) }
            },
            token = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    /**
     * Reads tableData rather than rows or data. Entries that are not objects, or that the mapper
     * rejects for lacking memberTypeId, are skipped through continue, and the backend order is
     * kept.
     */
    suspend fun fetchMemberPackages(
        account: DriverAccount,
    ): List<DriverBackendMemberPackage> = withContext(Dispatchers.IO) {
        val tableData = getJson(
            path = "/api/djVipRule/packages",
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess).optJSONArray("tableData") ?: JSONArray()

        buildList {
            for (index in 0 until tableData.length()) {
                add(tableData.optJSONObject(index)?.toDriverBackendMemberPackage() ?: continue)
            }
        }
    }

    /**
     * Starts a membership payment. type "1" is used here and when polling with
     * isMembershipRechargeOrderPaid, while wallet top-ups use "2". For a Closed-mode account with
     * an effective agent, the form also gets the agent id, the sales mode and a JSON snapshot of
     * the chosen plan.
     */
    suspend fun createMembershipRechargeOrder(
        account: DriverAccount,
        memberPackage: DriverBackendMemberPackage,
        payChannel: DriverBackendRechargePayChannel = DriverBackendRechargePayChannel.Wechat,
    ): DriverBackendRechargeOrder = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djChongzhi/appOrder",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "payType" to payChannel.backendValue,
                "payMoney" to memberPackage.amountYuan.toBackendMoneyString(),
                "userType" to "0",
                "type" to "1",
            ) + if (account.agentMode == DriverAgentMode.Closed && account.effectiveAgentId != null) {
                mapOf(
                    "agentId" to account.effectiveAgentId.toString(),
                    "agentSalesMode" to account.agentMemberSalesMode.toString(),
                    "planSnapshot" to memberPackage.toClosedAgentMemberPlanSnapshot().toString(),
                )
            } else {
                emptyMap()
            },
            token = account.authToken,
        ).let(::ensureAjaxSuccess).toDriverBackendRechargeOrder(payChannel)
    }

    /**
     * Starts a wallet top-up of amountYuan with type "2"; the reply becomes a recharge order tied
     * to payChannel.
     */
    suspend fun createWalletRechargeOrder(
        account: DriverAccount,
        amountYuan: Double,
        payChannel: DriverBackendRechargePayChannel = DriverBackendRechargePayChannel.Wechat,
    ): DriverBackendRechargeOrder = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djChongzhi/appOrder",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "payType" to payChannel.backendValue,
                "payMoney" to amountYuan.toBackendMoneyString(),
                "userType" to "0",
                "type" to "2",
            ),
            token = account.authToken,
        ).let(::ensureAjaxSuccess).toDriverBackendRechargeOrder(payChannel)
    }

    /**
     * Membership-order variant of isRechargeOrderPaid, querying with type "1".
     */
    suspend fun isMembershipRechargeOrderPaid(
        account: DriverAccount,
        rechargeOrderNo: String,
    ): Boolean = withContext(Dispatchers.IO) {
        isRechargeOrderPaid(
            account = account,
            rechargeOrderNo = rechargeOrderNo,
            type = "1",
        )
    }

    /**
     * Wallet-order variant of isRechargeOrderPaid, querying with type "2".
     */
    suspend fun isWalletRechargeOrderPaid(account: DriverAccount, rechargeOrderNo: String): Boolean =
        withContext(Dispatchers.IO) {
            isRechargeOrderPaid(
                account = account,
                rechargeOrderNo = rechargeOrderNo,
                type = "2"
            )
        }

    /**
     * Creates a member record effective now, stamped with currentBackendDateTime. It links the
     * record to rechargeOrderNo when that is non-blank.
     */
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
                    rechargeOrderNo?.takeUnlessBlank()?.let { put("rechargeOrderNo", it) }
                },
                token = account.authToken
            )
        )
        // A missing data object or a blank effectiveDate leaves effectiveDateLabel null.
        DriverBackendMembershipActivationOutcome(
            effectiveDateLabel = response.optJSONObject("data")
                ?.optString("effectiveDate")
                .takeUnlessBlank(),
            createdNewRecord = true
        )
    }

    /**
     * Finishes a membership purchase recorded earlier. It returns at once if activation already
     * happened or the order is not yet paid; otherwise it creates the record and sends notices.
     * Every Exception is swallowed and the result is Unit either way, so the return value says
     * nothing about success.
     */
    suspend fun completePendingMembershipActivation(
        account: DriverAccount,
        pending: DriverPendingMembershipActivation
    ) = withContext(Dispatchers.IO) {
        try {
            if (pending.alreadyActivated) return@withContext
            if (!isWalletRechargeOrderPaid(account, pending.rechargeOrderNo)) return@withContext
            val outcome = activateMembershipRecord(
                account = account,
                memberPackage = DriverBackendMemberPackage(
                    packageId = pending.packageId,
                    memberTypeId = pending.memberTypeId,
                    packageName = pending.packageName,
                    amountYuan = pending.amountYuan,
                    memberDays = pending.memberDays,
                    favourDesc = pending.favourDesc,
                    serviceContent = pending.serviceContent,
                    tier = pending.tier,
                ),
                rechargeOrderNo = pending.rechargeOrderNo
            )
            // As shown, activateMembershipRecord always returns createdNewRecord = true, so a
            // notice follows whenever activation does not throw.
            if (outcome.createdNewRecord) {
                // The backend's effective date wins; the pending record's label is used when the
                // reply had none.
                sendMembershipActivationNotice(
                    phoneNumber = account.phoneNumber,
                    pending = pending,
                    effectiveDateLabel = outcome.effectiveDateLabel ?: pending.effectiveDateLabel
                )
            }
        } catch (_: Exception) {
            Unit
        }
        Unit
    }

    internal suspend fun sendMembershipActivationNotice(
        phoneNumber: String,
        pending: DriverPendingMembershipActivation,
        effectiveDateLabel: String
    ) {
        // Nothing is sent without a phone number.
        if (phoneNumber.isBlank()) return
        // A privileged member is recognised either by memberTypeId 10 or by a keyword in the
        // package name.
        val isPrivilegedMember = pending.memberTypeId == 10L ||
            pending.packageName.contains("尊享")
        // This check runs before the privileged branch, so a Normal-tier pending record gets no
        // notice even when it also passes the privileged test.
        if (pending.tier == MembershipTier.Normal ||
            pending.packageName.contains("普通")
        ) {
            return
        }
        // Privileged members get a single notice. Other paid tiers get the create-order notice
        // followed by the appointment notice, which carries effectiveDateLabel as its name.
        if (isPrivilegedMember) {
            sendCustomerPrivilegedMemberNotice(phoneNumber)
        } else {
            sendCustomerCreateOrderNotice(phoneNumber)
            sendCustomerAppointmentNotice(
                phone = phoneNumber,
                name = effectiveDateLabel
            )
        }
    }

    /**
     * Total already withdrawn; 0.0 when data or withDrawMoney is missing.
     */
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
        response.optJSONObject("data")?.optNumber("withDrawMoney") ?: 0.0
    }

    /**
     * Submits a withdrawal. The receiving QR URL is sent as userCard, and the type and bank label
     * come from the request's enums.
     */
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
                    put("money", request.amountYuan.toBackendMoney())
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

    /**
     * Fetches one page of money-log rows and turns them into recharge records, with the account's
     * current membership tier as fallback tier, newest label first.
     */
    suspend fun fetchRechargeRecords(
        account: DriverAccount,
        pageNum: Int = 1,
        pageSize: Int = 100
    ): List<RechargeRecord> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val rows = coroutineScope {
            fetchRechargeRecordRows(
                driverId = driverId,
                pageNum = pageNum,
                pageSize = pageSize,
                account = account
            )
        }
        rows.toRechargeRecordsFromMoneyLogs(account.membershipTier)
    }

    /**
     * Reads membership history from a data array. Entries with neither a positive price nor a
     * recharge order number are dropped, and the rest are sorted newest first.
     */
    suspend fun fetchMembershipRecords(account: DriverAccount): List<RechargeRecord> =
        withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postAjaxDataArray(
            path = "/api/djMember/djMemberRecordHistoryList",
            params = mapOf("driverId" to driverId.toString()),
            token = account.authToken
        ).toMembershipRechargeRecords()
    }

    /**
     * One page of withdrawal requests, sorted by submittedAt label as strings, newest first.
     */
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

    /**
     * Sends the old and new passwords for this driver and returns the envelope.
     */
    suspend fun changePassword(
        account: DriverAccount,
        oldPassword: String,
        newPassword: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/editpassword",
                params = mapOf(
                    "id" to account.requireDriverId().toString(),
                    "oldpassword" to oldPassword,
                    "newpassword" to newPassword,
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Updates this driver's phone number, sending the SMS code alongside it.
     */
    suspend fun updateDriverPhone(
        account: DriverAccount,
        phoneNumber: String,
        smsCode: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/editphone",
                params = mapOf(
                    "id" to account.requireDriverId().toString(),
                    "phone" to phoneNumber,
                    "smsCode" to smsCode,
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * Signs this driver out on the backend; no local session state is changed here.
     */
    suspend fun signOutDriver(
        account: DriverAccount,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                path = "/api/driver/signOut",
                params = mapOf(
                    "id" to account.requireDriverId().toString(),
                ),
                token = account.authToken,
            )
        )
    }

    /**
     * One page of messages for this driver, requested with type "1".
     */
    suspend fun fetchDriverMessages(
        account: DriverAccount,
        pageNum: Int = 1,
        pageSize: Int = 50,
    ): List<DriverBackendMessage> = withContext(Dispatchers.IO) {
        val rows = postTableRows(
            path = "/api/djMsg/list",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "type" to "1",
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        )
        rows.toDriverBackendMessages()
    }

    /**
     * One page of notices for this driver.
     */
    suspend fun fetchDriverNotices(
        account: DriverAccount,
        pageNum: Int = 1,
        pageSize: Int = 50,
    ): List<DriverBackendNotice> = withContext(Dispatchers.IO) {
        val rows = postTableRows(
            path = "/api/djnNotice/list",
            params = mapOf(
                "driverId" to account.requireDriverId().toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        )
        rows.toDriverBackendNotices()
    }

    /**
     * Unread notice count; a missing value gives 0, and a negative one is clamped to 0.
     */
    suspend fun fetchDriverNoticeUnreadCount(
        account: DriverAccount,
    ): Int = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            get(
                path = "/api/djnNotice/count",
                params = mapOf("driverId" to account.requireDriverId().toString()),
                token = account.authToken,
            )
        )
        response.optInt("data", 0).coerceAtLeast(0)
    }

    /**
     * Sends one read request per non-blank id, in sequence. The first failure throws, and the
     * later ids stay unmarked.
     */
    suspend fun markDriverMessagesRead(
        account: DriverAccount,
        messageIds: List<String>,
    ) = withContext(Dispatchers.IO) {
        messageIds.filter { it.isNotBlank() }.forEach { id ->
            ensureAjaxSuccess(
                postForm(
                    path = "/api/djMsg/read",
                    params = mapOf("id" to id, "userType" to "1"),
                    token = account.authToken,
                )
            )
        }
    }

    /**
     * Single message by id; null when data is missing.
     */
    suspend fun fetchDriverMessageInfo(
        account: DriverAccount,
        messageId: String,
    ): DriverBackendMessage? = withContext(Dispatchers.IO) {
        val response = ensureAjaxSuccess(
            postForm(
                path = "/api/djMsg/info",
                params = mapOf("id" to messageId),
                token = account.authToken,
            )
        )
        response.optJSONObject("data")?.toDriverBackendMessage()
    }

    /**
     * Single notice by id for this driver; null when data is missing.
     */
    suspend fun fetchDriverNoticeInfo(
        account: DriverAccount,
        noticeId: String,
    ): DriverBackendNotice? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = ensureAjaxSuccess(
            get(
                path = "/api/djnNotice/info",
                params = mapOf(
                    "id" to noticeId,
                    "driverId" to driverId.toString(),
                ),
                token = account.authToken,
            )
        )
        response.optJSONObject("data")?.toDriverBackendNotice()
    }

    suspend fun fetchDeductionRecords(
        account: DriverAccount,
        pageSize: Int = 100,
    ): List<WalletTransactionItemUi> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Records of each status are requested in parallel and merged afterwards.
        val statuses = listOf("2", "4")
        val rows = coroutineScope {
            statuses
                .map { status ->
                    async {
                        // Each deferred posts the first page only, with pageSize rows. If one
                        // request fails, coroutineScope cancels the other and rethrows.
                        postTableRows(
                            path = "/api/driverAccount/getTbPenaltyRecord",
                            params = mapOf(
                                "status" to status,
                                "drivers" to driverId.toString(),
                                "pageNum" to "1",
                                "pageSize" to pageSize.toString(),
                            ),
                            token = account.authToken,
                        )
                    }
                }
                .awaitAll()
        }
        // Both arrays are merged, deduplicated by id, title, time label and amount, and sorted by
        // time label. A row returned under both statuses therefore shows once.
        rows.toDriverBackendDeductionItems()
    }

    // Suspend calls to the legacy driver backend; each one runs its request on the IO dispatcher.
    suspend fun fetchProblemCategories(account: DriverAccount): List<DriverBackendProblemCategory> = withContext(Dispatchers.IO) {
        postAjaxDataArray(
            path = "/api/djProblem/typeList",
            params = emptyMap(),
            token = account.authToken,
        ).toDriverBackendProblemCategories()
    }

    /**
     * Problems of one category, with the category sent as typeId; entries without id are dropped.
     */
    suspend fun fetchProblems(
        account: DriverAccount,
        categoryId: Long,
    ): List<DriverBackendProblem> = withContext(Dispatchers.IO) {
        postAjaxDataArray(
            path = "/api/djProblem/problemList",
            params = mapOf("typeId" to categoryId.toString()),
            token = account.authToken,
        ).toDriverBackendProblems()
    }

    /**
     * One page of learning resources of the given type; entries without id are dropped.
     */
    suspend fun fetchLearningResources(
        account: DriverAccount,
        type: Int,
        pageNum: Int = 1,
        pageSize: Int = 20,
    ): List<DriverBackendLearningResource> = withContext(Dispatchers.IO) {
        postAjaxDataArray(
            path = "/api/djLearn/learnList",
            params = mapOf(
                "type" to type.toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        ).toDriverBackendLearningResources()
    }

    /**
     * Reports one view of a learning item and returns the envelope.
     */
    suspend fun reportLearningBrowse(
        account: DriverAccount,
        learnId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                "/api/djLearn/learnBrowseNum",
                mapOf("id" to learnId.toString()),
                account.authToken,
            )
        )
    }

    /**
     * Sends the feedback text for this driver exactly as given.
     */
    suspend fun submitFeedback(
        account: DriverAccount,
        content: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                "/api/djnYijian/add",
                mapOf(
                    "driverId" to driverId.toString(),
                    "content" to content,
                ),
                account.authToken,
            )
        )
    }

    /**
     * appVersion repeats the literal returned by currentDriverAppVersionLabel. deviceId defaults
     * to a fixed label when the caller supplies none.
     */
    suspend fun reportOrderIssueLog(
        account: DriverAccount,
        errorCode: String,
        errorMessage: String,
        deviceId: String = "android-driver",
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        ensureAjaxSuccess(
            postForm(
                "/api/djOrder/recordErrorLog",
                mapOf(
                    "appVersion" to "3.0.72(30072)",
                    "deviceId" to deviceId,
                    "errorCode" to errorCode,
                    "errorMessage" to errorMessage,
                    "driverId" to driverId.toString(),
                ),
                account.authToken,
            )
        )
    }

    /**
     * Only the first 50 records are requested. Rows without id are dropped, and the rest are
     * sorted by id, highest first.
     */
    suspend fun fetchFeedbackRecords(
        account: DriverAccount,
    ): List<DriverBackendFeedbackRecord> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postTableRows(
            path = "/api/djnYijian/list",
            params = mapOf(
                "driverId" to driverId.toString(),
                "pageNum" to "1",
                "pageSize" to "50",
            ),
            token = account.authToken,
        ).toDriverBackendFeedbackRecords()
    }

    /**
     * Workbench banner; null when data is missing, and fixed texts fill blank fields otherwise.
     */
    suspend fun fetchWorkbenchPromote(
        account: DriverAccount,
    ): DriverBackendPromoteBanner? = withContext(Dispatchers.IO) {
        ensureAjaxSuccess(
            postForm(
                "/api/djnPromote/info",
                emptyMap(),
                account.authToken,
            )
        )
            .optJSONObject("data")
            ?.toDriverBackendPromoteBanner()
    }

    /**
     * Promotion code for this driver; null when data is missing.
     */
    suspend fun fetchPromotionCode(
        account: DriverAccount,
    ): DriverBackendPromotionCode? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        getAjaxDataObject(
            path = "/api/driver/promotionCode",
            params = mapOf("id" to driverId.toString()),
            token = account.authToken,
        )?.toDriverBackendPromotionCode()
    }

    /**
     * A missing data object yields a default DriverBackendRuntimeConfig instead of null.
     */
    suspend fun fetchDriverRuntimeConfigs(
        account: DriverAccount,
    ): DriverBackendRuntimeConfig = withContext(Dispatchers.IO) {
        getAjaxDataObject(
            path = "/api/driver/allConfigs",
            params = emptyMap(),
            token = account.authToken,
        )?.toDriverBackendRuntimeConfig() ?: DriverBackendRuntimeConfig()
    }

    /**
     * Invite campaign details; null when data is missing.
     */
    suspend fun fetchInviteCampaign(account: DriverAccount): DriverBackendInviteCampaign? = withContext(Dispatchers.IO) {
        postAjaxDataObject(
            path = "/api/djShare/inviteInfo",
            params = emptyMap(),
            token = account.authToken,
        )?.toDriverBackendInviteCampaign()
    }

    /**
     * Records a share. It returns the new share id from data when that parses as Long, otherwise
     * null.
     */
    suspend fun addPromotionShareRecord(
        account: DriverAccount,
        shareArea: String,
    ): Long? = withContext(Dispatchers.IO) {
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

    /**
     * Posts this driver's id to the order-count endpoint and returns the envelope.
     */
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

    /**
     * Bonus rule list from a data array; missing data yields an empty list.
     */
    suspend fun fetchPromoteBonusRules(account: DriverAccount): List<DriverBackendPromoteBonusRule> = withContext(Dispatchers.IO) {
        getAjaxDataArray(
            path = "/api/driver/promoteBonusRule",
            params = emptyMap(),
            token = account.authToken,
        ).toDriverBackendPromoteBonusRules()
    }

    /**
     * Blank, missing or "null" content yields an empty string.
     */
    suspend fun fetchPromoteRuleText(account: DriverAccount): String = withContext(Dispatchers.IO) {
        getAjaxDataObject(
            path = "/api/driver/promoteRuleTxt",
            params = emptyMap(),
            token = account.authToken,
        )?.optStringOrBlank("content").orEmpty()
    }

    /**
     * One page of bonus details for month, which is passed exactly as given.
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

    /**
     * Fetches the first page of each of the three log types in parallel. If any request fails,
     * coroutineScope cancels the others and the error propagates. toDriverBackendCommissionDetails
     * then filters, deduplicates and sorts the merged rows.
     */
    suspend fun fetchCommissionMoneyLogs(
        account: DriverAccount,
        pageSize: Int = 200,
    ): List<DriverBackendPromoteBonusDetail> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val types = listOf("1", "2", "3")
        // Loads the rows of every log type concurrently, one request per type.
        coroutineScope {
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

    /**
     * Unlike most lookups here, a missing data object throws instead of returning null.
     */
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

    /**
     * Rows sit under data.rows, and a missing level yields an empty list. keyword is sent only
     * when non-blank.
     */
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
                    keyword?.takeUnlessBlank()?.let { put("keyword", it) }
                },
                token = account.authToken,
            ),
        ).optJSONObject("data")
            ?.optJSONArray("rows")
            ?.toDriverBackendClosedAgentMembers()
            ?: emptyList()
    }

    /**
     * Sends the phones text as given, with forceReplace. A reply without data yields an all-zero
     * result instead of an error.
     */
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
        data?.toDriverBackendClosedAgentImportResult()
            ?: DriverBackendClosedAgentImportResult(
                memberCount = 0,
                successCount = 0,
                failureCount = 0,
                failures = emptyList(),
            )
    }

    /**
     * Binds one phone to the agent; null when the reply has no data or no memberId.
     */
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

    /**
     * Removes memberId through a JSON body and returns the envelope.
     */
    suspend fun removeClosedAgentMember(
        account: DriverAccount,
        memberId: Long,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val payload = JSONObject().apply {
            put("driverId", driverId)
            put("memberId", memberId)
        }
        ensureAjaxSuccess(postJson("/api/agentWorkbench/remove", payload, account.authToken))
    }

    /**
     * Updates the agent policy and returns the refreshed context. A null banner is sent as an
     * empty value, and a reply without data throws.
     */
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
            put("policyBanner", banner ?: "")
        }
        val response = postJson("/api/agentWorkbench/policy", payload, account.authToken)
        val data = ensureAjaxSuccess(response).optJSONObject("data")
        data?.toDriverBackendClosedAgentContext()
            ?: throw DriverBackendException("代理政策更新成功，但未返回最新上下文")
    }

    /**
     * memberPlanJson is the plan list serialised to a string inside the JSON body. It uses the
     * same snapshot shape that createMembershipRechargeOrder sends.
     */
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
            put("memberContactText", contactText ?: "")
            put("memberPlanJson", memberPlans.toClosedAgentMemberPlanJson().toString())
        }
        val response = postJson("/api/agentWorkbench/memberSales", payload, account.authToken)
        val data = ensureAjaxSuccess(response).optJSONObject("data")
        data?.toDriverBackendClosedAgentContext()
            ?: throw DriverBackendException("代理会员销售配置更新成功，但未返回最新上下文")
    }

    /**
     * Notices sit under data.rows, and a missing level yields an empty list.
     */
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
        data?.optJSONArray("rows")?.toDriverBackendAgentNotices() ?: emptyList()
    }

    /**
     * noticeId is included only when it is non-null. The reply's data is copied into a fresh
     * object before parsing.
     */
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
            // optLong turns a missing noticeId into 0, which the mapper still accepts, because
            // only a missing or non-numeric id makes it return null.
            put("noticeId", it.optLong("noticeId"))
            put("title", it.optString("title"))
            put("content", it.optString("content"))
            put("enabled", it.optBoolean("enabled", true))
            // optString gives an empty string for a missing createTime, which the mapper turns
            // into a null label.
            put("createTime", it.optString("createTime"))
        }.toDriverBackendAgentNotice() }
    }

    /**
     * Deletes an agent notice by id through a JSON body.
     */
    suspend fun removeClosedAgentNotice(account: DriverAccount, noticeId: Long) = withContext(Dispatchers.IO) {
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
     * Records that this driver acknowledged the given policy version. It is sent as a form, unlike
     * the other workbench writes.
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

    /**
     * Blocking load of one template, called from inside its callers' IO context. Rules are sorted
     * by start minute, and an empty list becomes a single default rule. The weather percent is
     * rounded from weatherFee, or 0 when absent, and a reply without data throws.
     */
    internal fun fetchBillingTemplateDetail(
        templateId: String,
        fallbackTemplateName: String,
        account: DriverAccount
    ): BillingTemplate {
        val data = getAjaxDataObject(
            path = "/api/billingTemplate/get",
            params = mapOf("templateId" to templateId),
            token = account.authToken
        ) ?: throw DriverBackendException(message = "计费模板详情为空")
        // getJSONObject throws on a non-object entry, unlike the opt lookups used elsewhere, so
        // one malformed rule fails the whole load.
        val ruleArray = data.optJSONArray("qibus") ?: JSONArray()
        val periodRules = buildList {
            for (index in 0 until ruleArray.length()) {
                add(ruleArray.getJSONObject(index).toBillingPeriodRule())
            }
        }.sortedBy { rule -> rule.startMinuteOfDay }
        // version is always 1. A blank normalized city becomes "THW".
        return BillingTemplate(
            id = templateId,
            name = data.optString("templateName").ifBlank { fallbackTemplateName },
            version = 1,
            cityCode = account.cityName.normalizeCityName().ifBlank { "THW" },
            periodRules = periodRules.ifEmpty { listOf(defaultBillingPeriodRule()) },
            waitingRule = data.optJSONObject("denghou").toWaitingChargeRule(),
            returnRule = data.optJSONObject("djFancheng").toReturnChargeRule(),
            weatherSurchargePercent = data.optJSONObject("djTianqi")?.optNumber("weatherFee")?.roundToInt() ?: 0,
        )
    }

    /**
     * Overlays the hydrateSession loads onto an existing account. Each driver field the backend
     * omits keeps the account's current value. Membership tier and records are recomputed from
     * memberInfo every time, and isLoggedIn is forced to true.
     */
    internal fun DriverAccount.mergeFromBackend(
        driverInfo: JSONObject,
        todayStats: JSONObject,
        memberInfo: JSONObject,
        revenueInfo: JSONObject
    ): DriverAccount {
        // An empty driver object counts as absent, so every driver-derived field keeps its current
        // value.
        val driverJson = driverInfo.takeIf { it.length() > 0 }
        val memberJson = memberInfo.optJSONObject("member")
        // A missing member object gives the Normal tier.
        val membershipTier = memberJson.toMembershipTier()
        val driverCertificationProfile = (driverJson ?: JSONObject()).toCertificationProfile(certificationProfile)
        // Agent state reads memberInfo.agent as root and falls back to this account's current
        // agent fields.
        val agentWorkbenchJson = (driverJson ?: JSONObject()).resolveDriverAgentState(
            root = memberInfo.optJSONObject("agent"),
            fallbackAccount = this
        )
        // The city falls back to the current city only when normalisation leaves it blank.
        val cityValue = (driverJson?.optStringOrBlank("city").orEmpty()).normalizeCityName()
            .ifBlank { cityName }
        val effectiveDateText = memberJson
            ?.optString("effectiveDate")
            .toMembershipDateTimeLabel()
        val expirationDateText = memberJson
            ?.optString("expirationTime")
            .toMembershipDateTimeLabel()
        // The balance fills both the balance and the fourth wallet field.
        val balanceValue = driverJson?.optNumber("userMoney") ?: walletSummary.balanceYuan
        // For the Normal tier, a blank date becomes "--" instead of the old label, so a non-member
        // account does not keep earlier dates. totalMoney is tried as text before as a number, and
        // recharge and membership records both come from the single member object.
        return copy(
            driverId = driverJson?.opt("id")?.toString()?.toLongOrNull() ?: driverId,
            isLoggedIn = true,
            phoneNumber = driverJson?.optStringOrBlank("phone")
                ?.ifBlank { phoneNumber }
                ?: phoneNumber,
            displayName = driverJson?.let { resolveDisplayName(it) }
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
            canManageAgentPolicy = agentWorkbenchJson.policyManageEnabled,
            canManageAgentMembers = agentWorkbenchJson.memberManageEnabled,
            memberCenterVisible = agentWorkbenchJson.memberCenterVisible,
            memberInsuranceCardVisible = agentWorkbenchJson.memberInsuranceCardVisible,
            agentMemberSalesMode = agentWorkbenchJson.memberSalesMode,
            agentMemberContactText = agentWorkbenchJson.memberContactText,
            agentAllowedCities = agentWorkbenchJson.allowedCities,
            agentPolicyTitle = agentWorkbenchJson.policyTitle,
            agentPolicyContent = agentWorkbenchJson.policyContent,
            agentPolicyBannerUrl = agentWorkbenchJson.policyBannerUrl,
            agentPolicyVersion = agentWorkbenchJson.policyVersion,
            shouldAcknowledgeAgentPolicy = agentWorkbenchJson.policyNeedAcknowledge,
            membershipTier = membershipTier,
            membershipStatus = MembershipStatus(
                effectiveAtLabel = effectiveDateText.ifBlank { if (membershipTier == MembershipTier.Normal) "--" else membershipStatus.effectiveAtLabel },
                expiresAtLabel = expirationDateText.ifBlank { if (membershipTier == MembershipTier.Normal) "--" else membershipStatus.expiresAtLabel },
                remainingDays = remainingDays(memberJson),
                autoRenewEnabled = false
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
            membershipRecords = memberJson.toRechargeRecords(membershipTier),
            certificationProfile = driverCertificationProfile,
        )
    }

    /**
     * Builds a fresh account from a login driver object. Membership starts Normal and empty,
     * dashboard stats at zero and the record lists empty; hydrateSession later fills these through
     * mergeFromBackend.
     */
    fun JSONObject.toDriverAccount(
        authToken: String,
        response: JSONObject,
    ): DriverAccount {
        val emptyProfile = emptyCertificationProfile()
        val certificationProfile = toCertificationProfile(this, emptyProfile)
        // Agent state comes from the whole login envelope, with no fallback account.
        val agentState = resolveDriverAgentState(
            root = response,
            fallbackAccount = null,
        )
        val phone = optStringOrBlank("phone")
        // A missing promoteMoney counts as 0.0.
        val promotionMoney = optNumber("promoteMoney") ?: 0.0
        // The single balance fills the balance, total and withdrawable income. Recharge and
        // withdrawn totals start at zero.
        val balance = optNumber("userMoney") ?: 0.0
        // When realName, nickName and phone are all blank, the display name becomes a fixed label.
        return DriverAccount(
            driverId = opt("id")?.toString()?.toLongOrNull(),
            isLoggedIn = true,
            authToken = authToken,
            phoneNumber = phone,
            displayName = resolveDisplayName(this).ifBlank { phone.takeLast(4).ifBlank { "师傅" } },
            avatarUrl = optDriverAvatarUrl(),
            cityName = optStringOrBlank("city").normalizeCityName(),
            drivingYears = optString("drivingYears").toIntOrNull() ?: 0,
            wechatCollectionQrUrl = optStringOrBlank("wxCollQr").takeUnlessBlank(),
            alipayCollectionQrUrl = optStringOrBlank("zfbCollQr").takeUnlessBlank(),
            promotionCodeMine = optStringOrBlank("promotionCodeMine").takeUnlessBlank(),
            promotionCodeFrom = optStringOrBlank("promotionCodeFrom").takeUnlessBlank(),
            appVariant = agentState.appVariant,
            agentMode = agentState.agentMode,
            effectiveAgentId = agentState.effectiveAgentId,
            effectiveAgentName = agentState.effectiveAgentName,
            effectiveAgentCode = agentState.effectiveAgentCode,
            isAgentManager = agentState.isAgentManager,
            canManageAgentPolicy = agentState.policyManageEnabled,
            canManageAgentMembers = agentState.memberManageEnabled,
            memberCenterVisible = agentState.memberCenterVisible,
            memberInsuranceCardVisible = agentState.memberInsuranceCardVisible,
            agentMemberSalesMode = agentState.memberSalesMode,
            agentMemberContactText = agentState.memberContactText,
            agentAllowedCities = agentState.allowedCities,
            agentPolicyTitle = agentState.policyTitle,
            agentPolicyContent = agentState.policyContent,
            agentPolicyBannerUrl = agentState.policyBannerUrl,
            agentPolicyVersion = agentState.policyVersion,
            shouldAcknowledgeAgentPolicy = agentState.policyNeedAcknowledge,
            membershipTier = MembershipTier.Normal,
            membershipStatus = emptyMembershipStatus(),
            walletSummary = WalletSummary(
                totalIncomeYuan = balance,
                balanceYuan = balance,
                totalRechargeYuan = 0.0,
                withdrawableYuan = balance,
                commissionWithdrawableYuan = promotionMoney,
                totalWithdrawnYuan = 0.0,
            ),
            certificationProfile = certificationProfile,
            dashboardStats = emptyDashboardStats(),
            rechargeRecords = emptyList(),
            membershipRecords = emptyList(),
        )
    }

    /**
     * photo and photo1 each hold front and back image URLs, which are split and normalised; one
     * URL marks only the front as uploaded, and two mark both. The city label comes from city,
     * else the fallback location, normalised, else the fallback city label. rejectionReason is
     * always carried over from fallback.
     */
    private fun toCertificationProfile(
        json: JSONObject,
        fallback: DriverCertificationProfile,
    ): DriverCertificationProfile {
        val driverPhotoUrls = splitUploadUrls(json.optString("photo"))
        val certificateUrls = splitUploadUrls(json.optString("photo1"))
        val cityLabel = json.optStringOrBlank("city")
            .ifBlank { fallback.locationLabel }
            .normalizeCityName()
            .ifBlank { fallback.cityLabel }
        return DriverCertificationProfile(
            realName = json.optStringOrBlank("realName").ifBlank { fallback.realName },
            cityLabel = cityLabel,
            locationLabel = json.optStringOrBlank("city").ifBlank { fallback.locationLabel },
            drivingYearsText = json.optStringOrBlank("drivingYears").ifBlank { fallback.drivingYearsText },
            emergencyContact = json.optStringOrBlank("jinjiphone").ifBlank { fallback.emergencyContact },
            idCardNumber = json.optStringOrBlank("cardNum").ifBlank { fallback.idCardNumber },
            idCardFrontUploaded = driverPhotoUrls.isNotEmpty(),
            idCardBackUploaded = driverPhotoUrls.size > 1,
            driverLicenseFrontUploaded = certificateUrls.isNotEmpty(),
            driverLicenseBackUploaded = certificateUrls.size > 1,
            idCardFrontUrl = driverPhotoUrls.getOrNull(0),
            idCardBackUrl = driverPhotoUrls.getOrNull(1),
            driverLicenseFrontUrl = certificateUrls.getOrNull(0),
            driverLicenseBackUrl = certificateUrls.getOrNull(1),
            status = deriveCertificationStatus(json),
            rejectionReason = fallback.rejectionReason,
        )
    }

    @JvmName("toCertificationProfileOfReceiver")
    private fun JSONObject.toCertificationProfile(fallback: DriverCertificationProfile) = toCertificationProfile(this, fallback)

    /**
     * status 1 gives Approved and 2 gives Rejected. Any other or missing value gives Pending when
     * realName or cardNum is present, else Unverified. Text "1" also counts, because the value is
     * parsed from its string form.
     */
    private fun deriveCertificationStatus(json: JSONObject): CertificationStatus {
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

    /**
     * First non-blank value of realName, nickName and phone, or an empty string.
     */
    private fun resolveDisplayName(json: JSONObject): String {
        return json.optStringOrBlank("realName", "nickName", "phone")
    }

    /**
     * Keywords are checked in order and the first match wins, so a name with both the Supreme
     * keyword and a Diamond keyword counts as Supreme. A missing object or name gives Normal.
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

    @JvmName("toMembershipTierOfReceiver")
    private fun JSONObject?.toMembershipTier() = toMembershipTier(this)

    /**
     * Remaining days are computed from the member's expirationTime text.
     */
    private fun remainingDays(json: JSONObject?): Int {
        return calculateMembershipRemainingDays(json?.optString("expirationTime").orEmpty())
    }

    /**
     * Turns the current member object into a one-entry record list. The tier comes from its name
     * unless that gives Normal, else fallbackTier, and the status is active while remaining days
     * are positive. A missing object gives an empty list.
     */
    private fun toRechargeRecords(
        json: JSONObject?,
        fallbackTier: MembershipTier,
    ): List<RechargeRecord> {
        if (json == null) return emptyList()
        val tier = toMembershipTier(json).takeIf { it != MembershipTier.Normal } ?: fallbackTier
        val transactionTime = json.optString("effectiveDate").ifBlank { "--" }
        val status = if (remainingDays(json) > 0) "已生效" else "已过期"
        return listOf(
            RechargeRecord(
                id = json.opt("id")?.toString().orEmpty().ifBlank { "member" },
                tier = tier,
                amountYuan = json.optNumber("memberPrice") ?: 0.0,
                purchasedAtLabel = transactionTime,
                statusLabel = status,
                summary = "${tier.label}会员",
            ),
        )
    }

    @JvmName("toRechargeRecordsOfReceiver")
    private fun JSONObject?.toRechargeRecords(fallbackTier: MembershipTier) = toRechargeRecords(this, fallbackTier)

    /**
     * Converts one money-log array, skipping non-object entries, and sorts by the createTime label
     * as a string, newest first.
     */
    private fun toRechargeRecordsFromMoneyLogs(
        array: JSONArray,
        fallbackTier: MembershipTier,
    ): List<RechargeRecord> {
        val records = (0 until array.length()).mapNotNull { index ->
            val item = array.optJSONObject(index) ?: return@mapNotNull null
            item.toRechargeRecordFromMoneyLog(fallbackTier)
        }
        return records.sortedByDescending { it.purchasedAtLabel }
    }

    /**
     * Keeps entries with a positive memberPrice or a recharge order number and sorts them by
     * purchase label, newest first.
     */
    private fun toMembershipRechargeRecords(array: JSONArray): List<RechargeRecord> {
        return array.toJsonObjectList()
            .filter { json ->
                (json.optNumber("memberPrice") ?: 0.0) > 0.0 ||
                    json.optStringOrBlank("rechargeOrderNo").isNotBlank()
            }
            .map { json -> json.toMembershipRechargeRecord() }
            .sortedByDescending { it.purchasedAtLabel }
    }

    @JvmName("toMembershipRechargeRecordsOfReceiver")
    private fun JSONArray.toMembershipRechargeRecords() = toMembershipRechargeRecords(this)

    /**
     * Multi-array overload: flattens every array's objects into records and sorts them by label,
     * newest first.
     */
    private fun toRechargeRecordsFromMoneyLogs(
        arrays: List<JSONArray>,
        fallbackTier: MembershipTier,
    ): List<RechargeRecord> {
        return arrays
            .flatMap { array ->
                array.toJsonObjectList().map { it.toRechargeRecordFromMoneyLog(fallbackTier) }
            }
            .sortedByDescending { it.purchasedAtLabel }
    }

    @JvmName("toRechargeRecordsFromMoneyLogsOfReceiver")
    private fun List<JSONArray>.toRechargeRecordsFromMoneyLogs(fallbackTier: MembershipTier) = toRechargeRecordsFromMoneyLogs(this, fallbackTier)

    /**
     * The tier is inferred from keywords in content, checked in order. A generic membership
     * keyword keeps a non-Normal fallback tier or else becomes Diamond, and a type-5 entry without
     * keywords takes fallbackTier. Blank content is replaced by a default text first, so each
     * non-membership row's summary is its content or that text.
     */
    private fun JSONObject.toRechargeRecordFromMoneyLog(fallbackTier: MembershipTier): RechargeRecord {
        val logType = optLongOrNull("type")?.toInt()
        val rawContent = optStringOrBlank("content")
        val content = rawContent.ifBlank { "余额充值" }
        // Money log type 5 is a paid membership purchase.
        val membershipPurchase = logType == 5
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
            id = opt("id")?.toString().orEmpty().ifBlank { "money-log" },
            tier = inferredTier,
            amountYuan = optNumber("money") ?: 0.0,
            purchasedAtLabel = optStringOrBlank("createTime").ifBlank { "--" },
            statusLabel = if (membershipPurchase) "已支付" else "已入账",
            summary = rechargeContent,
        )
    }

    /**
     * The tier comes from memberName. The label prefers effectiveDate over createTime, and the
     * summary falls back to the tier label.
     */
    private fun JSONObject.toMembershipRechargeRecord(): RechargeRecord {
        val tier = toMembershipTier(this)
        return RechargeRecord(
            id = opt("id")?.toString().orEmpty().ifBlank { "member-record" },
            tier = tier,
            amountYuan = optNumber("memberPrice") ?: 0.0,
            purchasedAtLabel = optStringOrBlank("effectiveDate", "createTime").ifBlank { "--" },
            statusLabel = if (remainingDays(this) > 0) "已生效" else "已过期",
            summary = optStringOrBlank("memberName").ifBlank { tier.label },
        )
    }

    /**
     * Content that already mentions membership is kept verbatim. Otherwise a summary is built from
     * the tier label plus the payment channel found in content, if any. For the Normal tier, the
     * generic membership word stands in for the tier label.
     */
    private fun buildMembershipMoneyLogSummary(
        content: String,
        tier: MembershipTier,
    ): String {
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

    /**
     * True when content contains any of the membership, tier, renewal or activation keywords.
     */
    private fun containsMembershipMoneyLogKeywords(content: String): Boolean {
        return listOf("会员", "钻石", "至尊", "尊享", "白金", "续费", "开通").any { keyword ->
            content.contains(keyword)
        }
    }

    /**
     * Non-object entries are skipped, and records are sorted by submittedAt label as strings,
     * newest first.
     */
    private fun toWalletWithdrawalRecords(array: JSONArray): List<WalletWithdrawalRecord> {
        return (0 until array.length()).mapNotNull { index ->
            array.optJSONObject(index)?.toWalletWithdrawalRecord()
        }.sortedByDescending { it.submittedAtLabel }
    }

    @JvmName("toWalletWithdrawalRecordsOfReceiver")
    private fun JSONArray.toWalletWithdrawalRecords() = toWalletWithdrawalRecords(this)

    /**
     * Merges both status arrays, drops rows without money, removes duplicates on id, title, time
     * label and amount, and sorts by time label as strings.
     */
    private fun List<JSONArray>.toDriverBackendDeductionItems(): List<WalletTransactionItemUi> {
        return flatMap { array ->
            array.toJsonObjectList().mapNotNull { item ->
                item.toDriverBackendDeductionItem()
            }
        }.distinctBy { item ->
            "${item.id}_${item.title}_${item.occurredAtLabel}_${item.amountYuan}"
        }.sortedByDescending { item -> item.occurredAtLabel }
    }

    /**
     * Returns null when money is missing. Types 2 and 4 get fixed titles and details; other types
     * use content or a generic title. Amounts are stored as absolute values with isIncome false,
     * so -3.5 is shown as 3.5 deducted.
     */
    private fun JSONObject.toDriverBackendDeductionItem(): WalletTransactionItemUi? {
        val createTime = optStringOrBlank("createTime")
        val type = optLongOrNull("type")?.toInt()
        val content = optStringOrBlank("content")
        val amountYuan = optNumber("money") ?: return null
        val title = when (type) {
            2 -> "接单抽佣"
            4 -> "短信扣费"
            else -> content.ifBlank { "扣费流水" }
        }
        // Without an id, one is composed from type and createTime: type 4 gives deduction-4-
        // followed by the raw time, and a missing type uses 0.
        return WalletTransactionItemUi(
            id = opt("id")?.toString().orEmpty().ifBlank { "deduction-${type ?: 0}-$createTime" },
            category = WalletTransactionCategory.Deduction,
            title = content.ifBlank { title },
            subtitle = title,
            occurredAtLabel = createTime.toListDateTimeLabel(),
            amountYuan = amountYuan.absoluteValue,
            isIncome = false,
            statusLabel = "已扣费",
            detail = when (type) {
                2 -> "订单完成后按规则扣除"
                4 -> "短信通知费用"
                else -> null
            },
            footnote = createTime.takeIf { it.isNotBlank() }?.let { "时间 ${it.toListDateTimeLabel()}" },
        )
    }

    /**
     * The status is resolved from code, times and remark. A type equal to the Commission backend
     * value gives the commission label; any other value gives the balance label.
     */
    private fun JSONObject.toWalletWithdrawalRecord(): WalletWithdrawalRecord {
        val rawStatusCode = opt("status")?.toString()?.toIntOrNull()
        val submittedAtLabel = optStringOrBlank("createTime").ifBlank { "--" }
        val updatedAtLabel = optStringOrBlank("updateTime", "gmtModified").takeUnlessBlank()
        val rejectReason = optStringOrBlank("remark", "reason").takeUnlessBlank()
        val statusPresentation = resolveWithdrawalStatusPresentation(
            rawStatus = rawStatusCode,
            submittedAtLabel = submittedAtLabel,
            updatedAtLabel = updatedAtLabel,
            remark = rejectReason,
        )
        return WalletWithdrawalRecord(
            id = opt("id")?.toString().orEmpty().ifBlank { "withdraw" },
            typeLabel = when (optStringOrBlank("type")) {
                DriverBackendWithdrawalType.Commission.backendType -> DriverBackendWithdrawalType.Commission.label
                else -> DriverBackendWithdrawalType.Balance.label
            },
            amountYuan = optNumber("money") ?: 0.0,
            submittedAtLabel = submittedAtLabel,
            statusLabel = statusPresentation.label,
            receiverSummary = buildWithdrawalReceiverSummary(
                bankName = optStringOrBlank("cardBank"),
                userCard = optStringOrBlank("userCard"),
            ),
            statusDetail = statusPresentation.detail,
            updatedAtLabel = updatedAtLabel,
            failureReason = statusPresentation.failureReason,
            rawStatusCode = rawStatusCode,
        )
    }

    /**
     * Turns a withdrawal's raw status into a label, detail and reason. Rejection wins when status
     * is 2 or -1, or when the remark contains a rejection, failure or return keyword. Status 1 or
     * 3 counts as paid, and anything else as pending, split by how long ago the request was
     * submitted.
     */
    private fun resolveWithdrawalStatusPresentation(
        rawStatus: Int?,
        submittedAtLabel: String,
        updatedAtLabel: String?,
        remark: String?,
    ): WithdrawalStatusPresentation {
        val normalizedRemark = remark.orEmpty()
        val submittedAt = submittedAtLabel.parseBackendDateTimeOrNull()
        val updatedAt = updatedAtLabel
            ?.let { it.parseBackendDateTimeOrNull() }
        val elapsedMinutes = submittedAt?.let { submittedTime ->
            java.time.temporal.ChronoUnit.MINUTES.between(
                submittedTime,
                LocalDateTime.now(),
            ).coerceAtLeast(0)
        }
        return when {
            rawStatus == 2 || rawStatus == -1 || normalizedRemark.contains("驳回") ||
                normalizedRemark.contains("失败") || normalizedRemark.contains("退回") -> {
                WithdrawalStatusPresentation(
                    label = "已驳回",
                    detail = "提现申请未通过，请修改后重新提交",
                    failureReason = normalizedRemark.takeUnless { it.isBlank() },
                )
            }

            rawStatus == 1 || rawStatus == 3 -> {
                // completedQuickly is true when at least 10 minutes passed between submission and
                // the last update. Submitted at 10:00 and updated at 10:15 shows the completed
                // label; updated at 10:05 shows the awaiting-arrival label. A missing or
                // unparseable time counts as false.
                val completedQuickly = updatedAt != null &&
                    submittedAt != null &&
                    java.time.temporal.ChronoUnit.MINUTES.between(submittedAt, updatedAt) >= 10
                WithdrawalStatusPresentation(
                    label = if (completedQuickly) "已完成" else "已打款",
                    detail = if (completedQuickly) "平台已完成打款处理" else "平台已审核通过，等待到账确认",
                )
            }

            else -> {
                // Elapsed time is measured against the device clock. At 45 minutes after
                // submission the in-review label is shown; at 20 minutes, or with an unparseable
                // time, the waiting label is shown.
                if (elapsedMinutes != null && elapsedMinutes >= 30) {
                    WithdrawalStatusPresentation(
                        label = "审核中",
                        detail = "审核通过后会继续安排打款",
                    )
                } else {
                    WithdrawalStatusPresentation(
                        label = "待审核",
                        detail = "申请已提交，等待财务审核",
                    )
                }
            }
        }
    }

    /**
     * The two payment-app keywords in the bank label each map to a QR-code label. A URL account
     * shows only the bank label, and other accounts show the bank label plus the last four
     * characters. A blank bank label is replaced by a placeholder first.
     */
    private fun buildWithdrawalReceiverSummary(
        bankName: String,
        userCard: String,
    ): String {
        val normalizedBankName = bankName.ifBlank { "收款方式待确认" }
        val normalizedAccount = userCard.trim()
        return when {
            normalizedBankName.contains("微信") -> "微信收款码"
            normalizedBankName.contains("支付宝") -> "支付宝收款码"
            normalizedAccount.startsWith("http://") || normalizedAccount.startsWith("https://") -> {
                normalizedBankName
            }
            else -> {
                val maskedTail = normalizedAccount.maskSensitiveDigits()
                if (maskedTail.isBlank()) {
                    normalizedBankName
                } else {
                    "$normalizedBankName 尾号 $maskedTail"
                }
            }
        }
    }

    /**
     * GET helper that checks the envelope and returns its data object, or null when data is not an
     * object.
     */
    fun getAjaxDataObject(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONObject? = ensureAjaxSuccess(get(path = path, params = params, token = token))
        .optJSONObject("data")

    /**
     * GET helper returning data as an array, or an empty array when it is missing.
     */
    fun getAjaxDataArray(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(get(path = path, params = params, token = token))
        .optJSONArray("data") ?: JSONArray()

    /**
     * POST-form helper returning data as an object, or null.
     */
    private fun postAjaxDataObject(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONObject? = ensureAjaxSuccess(postForm(path = path, params = params, token = token))
        .optJSONObject("data")

    /**
     * POST-form helper returning data as an array, or an empty array when it is missing.
     */
    fun postAjaxDataArray(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(postForm(path = path, params = params, token = token))
        .optJSONArray("data") ?: JSONArray()

    /**
     * GET helper for table replies, returning rows or an empty array.
     */
    private fun getTableRows(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(get(path = path, params = params, token = token))
        .optJSONArray("rows") ?: JSONArray()

    /**
     * POST-form helper for table replies, returning rows or an empty array.
     */
    fun postTableRows(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(postForm(path = path, params = params, token = token))
        .optJSONArray("rows") ?: JSONArray()

    /**
     * Compatibility parameters are put first, so every explicit key below overwrites a same-named
     * one. A templateId that does not parse as Long is sent as "0", and a negative route duration
     * is clamped to "0".
     */
    private fun buildDriverCreateOrderParams(
        payload: DriverBackendCreateOrderPayload,
        driverId: Long,
        mapConfig: DriverBackendMapConfig?,
        orderType: String,
    ): Map<String, String> = buildMap {
        putAll(payload.createOrderCompatibilityParams())
        put("templateId", payload.templateId?.takeIf { it.toLongOrNull() != null } ?: "0")
        put("type", "0")
        put("startTime", payload.startedAtLabel)
        put("mileageNum", payload.routeDistanceKm.toBackendDistance())
        put("serviceDurationMinutes", payload.routeDurationMinutes.coerceAtLeast(0).toString())
        put("remark", "")
        put("orderMoney", payload.estimatedAmountYuan.toBackendMoney())
        put("phone", payload.customerPhone)
        put("startAddr", payload.pickup)
        put("endAddr", payload.destination)
        put("startIp", payload.startCoordinate.orEmpty())
        put("endIp", payload.destinationCoordinate.orEmpty())
        put("city", payload.cityName)
        put("msgSendStart", if (payload.msgSendStart) "1" else "0")
        put("msgSendEnd", if (payload.msgSendEnd) "1" else "0")
        put("orderType", orderType)
        put("weatherMultiplier", payload.weatherMultiplier.toString())
        put("driverId", driverId.toString())
        mapConfig?.let { config ->
            put("gaodeAppKey", config.appKey)
            put("gaodeSid", config.sid)
            put("gaodeWebKey", config.webKey)
        }
    }

    /**
     * Builds the URL with params as query parameters, adds the token header when present, and runs
     * the request synchronously.
     */
    private fun get(
        path: String,
        params: Map<String, String>,
        token: String? = null,
    ): JSONObject {
        val url = buildUrl(path = path, params = params)
        val request = Request.Builder()
            .url(url)
            .applyToken(token)
            .get()
            .build()
        return executeJson(request)
    }

    /**
     * Sends params as an x-www-form-urlencoded body with the charset stated explicitly. baseUrl
     * defaults to environment.apiBaseUrl; fetchLegacyPolicyDocument overrides it.
     */
    fun postForm(
        path: String,
        params: Map<String, String>,
        token: String? = null,
        baseUrl: String = environment.apiBaseUrl,
    ): JSONObject {
        val body = FormBody.Builder().apply {
            params.forEach { (key, value) ->
                add(key, value)
            }
        }.build()
        val request = Request.Builder()
            .url(buildUrl(baseUrl = baseUrl, path = path))
            .applyToken(token)
            .header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            .post(body)
            .build()
        return executeJson(request)
    }

    /**
     * Parameterless GET, used by fetchMemberPackages.
     */
    private fun getJson(
        path: String,
        authToken: String?,
    ): JSONObject = get(path = path, params = emptyMap(), token = authToken)

    /**
     * Serialises payload as a UTF-8 JSON body and posts it to apiBaseUrl.
     */
    private fun postJson(
        path: String,
        payload: JSONObject,
        token: String? = null,
    ): JSONObject {
        val body = payload.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val request = Request.Builder()
            .url(buildUrl(path = path))
            .applyToken(token)
            .post(body)
            .build()
        return executeJson(request)
    }

    /**
     * Joins base and path after stripping trailing slashes from the base, so a base ending in "/"
     * and the path "/api/x" leave one slash between them. toHttpUrl throws
     * IllegalArgumentException when the result is not a valid http or https URL.
     */
    private fun buildUrl(
        baseUrl: String = environment.apiBaseUrl,
        path: String,
        params: Map<String, String> = emptyMap(),
    ) = baseUrl.trimEnd('/').plus(path).toHttpUrl().newBuilder().apply {
        params.forEach { (key, value) -> addQueryParameter(key, value) }
    }.build()

    /**
     * Runs the call synchronously and closes the response through use. A 401 becomes
     * DriverBackendAuthenticationException, and other non-2xx codes become DriverBackendException
     * with the code. A blank body is read as "{}", so ensureAjaxSuccess then reports the missing
     * code as a failure.
     */
    private fun executeJson(request: Request): JSONObject = client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) {
            if (response.code == 401) {
                throw DriverBackendAuthenticationException("登录状态已失效，请重新登录")
            }
            throw DriverBackendException("接口请求失败: HTTP ${response.code}")
        }
        val rawText = response.body?.string().orEmpty().ifBlank { "{}" }
        runCatching { JSONObject(rawText) }
            .getOrElse { throw DriverBackendException("接口返回不是合法 JSON", it) }
    }

    /**
     * Envelope check: code 0 returns the envelope unchanged, a missing code reads as -1, and any
     * other value throws with msg or a generic text.
     */
    fun ensureAjaxSuccess(response: JSONObject): JSONObject {
        val code = response.optInt("code", -1)
        if (code == 0) return response
        val message = response.optString("msg").ifBlank { "接口返回失败" }
        throw DriverBackendException(message)
    }

    /**
     * Adds agentCode only when it is non-empty after trimming, and agentId only when positive, so
     * agent id 0 and a whitespace-only code are both left out.
     */
    fun MutableMap<String, String>.putAgentEntryParams(
        agentId: Long?,
        agentCode: String?,
    ) {
        agentCode?.trim()?.takeIf { it.isNotEmpty() }?.let { put("agentCode", it) }
        agentId?.takeIf { it > 0 }?.let { put("agentId", it.toString()) }
    }

    /**
     * Adds the token header only for a non-blank token; otherwise the request goes out without
     * one.
     */
    private fun Request.Builder.applyToken(token: String?): Request.Builder = apply {
        if (!token.isNullOrBlank()) {
            header("token", token)
        }
    }

    /**
     * Null unless appKey, sid and webKey are all non-blank, so a partial config is never returned.
     */
    private fun JSONObject.toDriverBackendMapConfig(): DriverBackendMapConfig? {
        val appKey = optStringOrBlank("appKey")
        val sid = optStringOrBlank("sid")
        val webKey = optStringOrBlank("webKey")
        if (appKey.isBlank() || sid.isBlank() || webKey.isBlank()) {
            return null
        }
        return DriverBackendMapConfig(
            appKey = appKey,
            sid = sid,
            webKey = webKey,
        )
    }

    // Converts raw backend JSON objects and arrays into the driver-side models for start info, policies,
    // messages, feedback, notices, upgrades, recharge orders, duty clocks and orders.
    private fun JSONObject.toDriverBackendStartInfo(): DriverBackendStartInfo {
        // The start image URL is made absolute when it is relative, and is null when blank.
        return DriverBackendStartInfo(
            driverImageUrl = optStringOrBlank("driver")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl)
        )
    }

    /**
     * Fills a blank title and content with fixed defaults. The label takes the first of
     * updateTime, gmtModified and createTime.
     */
    private fun JSONObject.toDriverBackendPolicyDocument(): DriverBackendPolicyDocument {
        return DriverBackendPolicyDocument(
            title = optStringOrBlank("title").ifBlank { "协议文档" },
            contentHtml = optStringOrBlank("content").ifBlank { "<p>暂无协议内容</p>" },
            updatedAtLabel = optStringOrBlank("updateTime", "gmtModified", "createTime").toListDateTimeLabel()
        )
    }

    /**
     * Unread unless status is exactly 1; a missing or non-numeric status also counts as unread.
     */
    private fun JSONObject.toDriverBackendMessage(): DriverBackendMessage {
        return DriverBackendMessage(
            id = opt("id")?.toString().orEmpty(),
            title = optStringOrBlank("title").ifBlank { "系统消息" },
            summary = optStringOrBlank("content", "summary").ifBlank { "暂无内容" },
            createdAtLabel = optStringOrBlank("createTime", "updateTime").toListDateTimeLabel(),
            unread = optLongOrNull("status")?.let { it != 1L } ?: true
        )
    }

    /**
     * Sorted by numeric id, highest first; rows without id are dropped.
     */
    private fun JSONArray.toDriverBackendFeedbackRecords(): List<DriverBackendFeedbackRecord> {
        return toJsonObjectList()
            .mapNotNull { it.toDriverBackendFeedbackRecord() }
            .sortedByDescending { it.id }
    }

    /**
     * The raw creation time is kept next to its label, taken from the first non-blank of three
     * time keys.
     */
    private fun JSONObject.toDriverBackendFeedbackRecord(): DriverBackendFeedbackRecord? {
        val recordId = optLongOrNull("id") ?: return null
        val createTimeRaw = optStringOrBlank("createTime", "createdAt", "create_time")
        return DriverBackendFeedbackRecord(
            id = recordId,
            content = optStringOrBlank("content"),
            status = optLongOrNull("status")?.toInt() ?: 0,
            createdAtLabel = createTimeRaw.toListDateTimeLabel().ifBlank { "--" },
            createdAtRaw = createTimeRaw,
            replyBy = optStringOrBlank("huifuren"),
            replyAtLabel = optStringOrBlank("huifushijian").toListDateTimeLabel().ifBlank { "--" },
            replyContent = optStringOrBlank("huifuneirong")
        )
    }

    /**
     * Prefers noticeTitle and noticeContent, then title and content, with fixed defaults.
     */
    private fun JSONObject.toDriverBackendNotice(): DriverBackendNotice {
        return DriverBackendNotice(
            id = opt("id")?.toString().orEmpty(),
            title = optStringOrBlank("noticeTitle", "title").ifBlank { "系统公告" },
            summary = optStringOrBlank("noticeContent", "content", "summary").ifBlank { "暂无内容" },
            createdAtLabel = optStringOrBlank("createTime", "updateTime").toListDateTimeLabel()
        )
    }

    /**
     * An explicit enabled flag wins; otherwise status 0 means enabled. Entries without noticeId
     * give null.
     */
    private fun JSONObject.toDriverBackendAgentNotice(): DriverBackendAgentNotice? {
        val noticeId = optLongOrNull("noticeId") ?: return null
        return DriverBackendAgentNotice(
            noticeId = noticeId,
            title = optStringOrBlank("title").ifBlank { "代理公告" },
            content = optStringOrBlank("content").ifBlank { "暂无内容" },
            enabled = optBooleanOrNull("enabled") ?: (optInt("status", 0) == 0),
            createdAtLabel = optStringOrBlank("createTime").takeUnlessBlank()?.toListDateTimeLabel()
        )
    }

    /**
     * Null without editionNo. force is true when the value parses as 1, and the package URL is
     * made absolute when relative.
     */
    private fun JSONObject.toDriverBackendAppUpgrade(): DriverBackendAppUpgrade? {
        val versionCode = optStringOrBlank("editionNo").takeUnlessBlank() ?: return null
        return DriverBackendAppUpgrade(
            editionNo = versionCode,
            content = optStringOrBlank("content").ifBlank { "发现新版本，请尽快升级后继续使用。" },
            force = optLongOrNull("force") == 1L || optStringOrBlank("force") == "1",
            pkgUrl = optStringOrBlank("pkgUrl")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl)
        )
    }

    /**
     * orderString may be a nested object, which is re-serialised; a string, kept when non-blank
     * and not "null"; or absent. A JSON null reads as "null" and so becomes null. A missing order
     * number falls back to the current backend date-time string.
     */
    private fun JSONObject.toDriverBackendRechargeOrder(
        payChannel: DriverBackendRechargePayChannel
    ): DriverBackendRechargeOrder {
        val rechargePayload = optJSONObject("djChongzhi")
        val orderString = opt("orderString")
        return DriverBackendRechargeOrder(
            rechargeId = rechargePayload?.optLongOrNull("id"),
            orderNo = rechargePayload?.optStringOrBlank("orderNo")
                .orEmpty()
                .ifBlank { currentBackendDateTime() },
            amountYuan = rechargePayload?.optNumber("payMoney") ?: 0.0,
            payChannel = payChannel,
            orderString = when (orderString) {
                is JSONObject -> orderString.toString()
                null -> null
                else -> orderString.toString().takeUnlessBlank()
            }
        )
    }

    /**
     * Lists recharge orders for this driver, filtered by number and type. It picks the row with
     * the matching number, or else the first row, and reports paid only when that row's
     * orderStatus is 1. A blank number returns false without a request.
     */
    private suspend fun isRechargeOrderPaid(
        account: DriverAccount,
        rechargeOrderNo: String,
        type: String
    ): Boolean {
        if (rechargeOrderNo.isBlank()) return false
        val rows = postTableRows(
            path = "/api/djChongzhi/list",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "orderNo" to rechargeOrderNo,
                "type" to type
            ),
            token = account.authToken
        )
        // Prefer the row with the same order number, otherwise fall back to the first row.
        val matchedRow = (0 until rows.length())
            .mapNotNull { rows.optJSONObject(it) }
            .firstOrNull { it.optString("orderNo") == rechargeOrderNo }
            ?: (0 until rows.length()).mapNotNull { rows.optJSONObject(it) }.firstOrNull()
        return matchedRow?.optLong("orderStatus") == 1L
    }

    /**
     * Serialises each plan with toClosedAgentMemberPlanSnapshot into a JSONArray, keeping the list
     * order.
     */
    private fun List<DriverBackendMemberPackage>.toClosedAgentMemberPlanJson(): JSONArray {
        return JSONArray().apply {
            this@toClosedAgentMemberPlanJson.forEach { plan ->
                put(plan.toClosedAgentMemberPlanSnapshot())
            }
        }
    }

    /**
     * Snapshot shape that toDriverBackendAgentMemberPackages reads back. tier is written as the
     * enum name, which that parser matches case-insensitively.
     */
    private fun DriverBackendMemberPackage.toClosedAgentMemberPlanSnapshot(): JSONObject {
        return JSONObject().apply {
            put("packageId", packageId)
            put("packageName", packageName)
            put("memberTypeId", memberTypeId)
            put("memberDays", memberDays)
            put("serviceContent", serviceContent)
            put("favourDesc", favourDesc)
            put("amountYuan", amountYuan)
            put("tier", tier.name)
        }
    }

    /**
     * clockId is null when id is missing; the label uses startTime, else createTime.
     */
    private fun JSONObject.toDriverBackendDutyClock(): DriverBackendDutyClock {
        return DriverBackendDutyClock(
            clockId = optLongOrNull("id"),
            startedAtLabel = optStringOrBlank("startTime", "createTime").toListDateTimeLabel()
        )
    }

    private fun JSONArray.toDriverBackendOrders(): List<DriverBackendOrder> {
        return toJsonObjectList().map { it.toDriverBackendOrder() }
    }

    /**
     * Maps an order row that may use several alternate keys. Id and status default to 0 when
     * missing, and the amount tries orderMoney, payMoney, orderAmount and estimatedOrderAmount in
     * that order. A backend duration field wins over the duration computed from the service start
     * and end times.
     */
    private fun JSONObject.toDriverBackendOrder(): DriverBackendOrder {
        val id = optLongOrNull("id") ?: 0L
        val statusCode = optLongOrNull("orderStatus") ?: 0L
        val start = optStringOrBlank("createTime")
        val dateTime = resolveDriverBackendOrderTimeLabels(this)
        val serviceDurationMinutes = resolveBackendOrderServiceDurationMinutes()
        val backendEstimatedDurationMinutes = optNumber("routeDurationMinutes")
            ?.roundToInt()
            ?: optNumber("serviceDurationMinutes")
            ?.roundToInt()
            ?: optNumber("durationMinutes")
            ?.roundToInt()
            ?: optStringOrBlank("serviceDuration", "routeDuration").toDoubleOrNull()?.roundToInt()
        val phone = optStringOrBlank("phone", "customerPhone")
        // Without any name, the customer is labelled from the last four phone digits, or with a
        // fixed label when the phone has fewer than four characters.
        val resolvedName = optStringOrBlank("realName", "userName", "customerName", "nickName").ifBlank {
            val passengerTail = phone.takeLast(4).takeIf { it.length == 4 }
            if (passengerTail != null) "尾号${passengerTail}乘客" else "临时客户"
        }
        // A templateId of "0" is treated as absent, like a blank one.
        return DriverBackendOrder(
            orderId = id,
            orderNo = optStringOrBlank("orderNo").ifBlank { "THW$id" },
            customerName = resolvedName,
            customerPhone = phone,
            pickup = optStringOrBlank("startAddr", "pickup"),
            destination = optStringOrBlank("endAddr", "destination"),
            pickupDetail = optStringOrBlank("startAddr1", "startAddr", "pickup"),
            destinationDetail = optStringOrBlank("endAddr1", "endAddr", "destination"),
            cityName = optStringOrBlank("city").normalizeCityName(),
            startedAtLabel = dateTime.startedAtLabel,
            listStartedAtLabel = dateTime.listStartedAtLabel,
            createdAtEpochMillis = start.parseBackendEpochMillisOrNull(),
            orderStatus = statusCode,
            orderStatusLabel = optStringOrBlank("orderStatusName", "statusName", "statusLabel")
                .ifBlank { statusCode.toOrderStatusLabel() },
            orderType = optLongOrNull("orderType") ?: optLongOrNull("type"),
            amountYuan = optNumber("orderMoney")
                ?: optNumber("payMoney")
                ?: optNumber("orderAmount")
                ?: optNumber("estimatedOrderAmount")
                ?: 0.0,
            mileageKm = optNumber("mileageNum") ?: 0.0,
            waitingMinutes = optStringOrBlank("times")
                .toDoubleOrNull()
                ?.roundToInt()
                ?: 0,
            serviceDurationMinutes = backendEstimatedDurationMinutes?.coerceAtLeast(0)
                ?: serviceDurationMinutes,
            feeBreakdownItems = parseBackendFeeBreakdown(opt("feiyong")),
            waitingFeeYuan = optNumber("denghouMoney") ?: 0.0,
            returnFeeYuan = optNumber("returnAmount") ?: 0.0,
            weatherFeeYuan = optNumber("weatherAmount") ?: 0.0,
            mileageCostYuan = optNumber("mileageCost") ?: 0.0,
            parkingFeeYuan = optNumber("parkingFee") ?: 0.0,
            tollFeeYuan = optNumber("tollFee") ?: 0.0,
            refuelingFeeYuan = optNumber("refuelingFee") ?: 0.0,
            otherFeeYuan = optNumber("otherFee") ?: 0.0,
            cancelReason = optStringOrBlank("quxiao", "cancelReason").takeUnlessBlank(),
            templateId = optStringOrBlank("templateId").takeUnlessBlank()?.takeUnless { it == "0" },
            gaodeTerminalId = optStringOrBlank("tid").takeUnlessBlank(),
            gaodeTrackId = optStringOrBlank("trid").takeUnlessBlank(),
            gaodeAppKey = optStringOrBlank("gaodeAppKey").takeUnlessBlank(),
            gaodeSid = optStringOrBlank("gaodeSid").takeUnlessBlank(),
            gaodeWebKey = optStringOrBlank("gaodeWebKey").takeUnlessBlank(),
            startCoordinate = optStringOrBlank("startIp").takeUnlessBlank(),
            destinationCoordinate = optStringOrBlank("endIp").takeUnlessBlank(),
            weatherMultiplier = optNumber("weatherMultiplier"),
            startedAtFullLabel = dateTime.startedAtFullLabel,
            completedAtLabel = dateTime.completedAtLabel
        )
    }

    /**
     * Needs the order object. The parsed snapshot overlays its values on the base order and is
     * also stored on the result.
     */
    private fun JSONObject.toDriverBackendOrderFromSettlementSnapshotResponse(): DriverBackendOrder? {
        val orderJson = optJSONObject("order") ?: return null
        val settlementSnapshot = optJSONObject("settlementSnapshot")?.toDriverBackendSettlementSnapshot()
        return orderJson.toDriverBackendOrder().applySettlementSnapshot(settlementSnapshot).copy(settlementSnapshot = settlementSnapshot)
    }

    /**
     * Null when id is missing or not positive. Point entries that parseDriverTrackCoordinate
     * cannot read are skipped, and the rest keep their order.
     */
    private fun JSONObject.toDriverBackendOrderTrack(): DriverBackendOrderTrack? {
        val id = optLong("id").takeIf { it > 0L } ?: return null
        val points = mutableListOf<DriverMapCoordinate>()
        val pointArray = optJSONArray("points")
        if (pointArray != null) {
            for (index in 0 until pointArray.length()) {
                val point = parseDriverTrackCoordinate(pointArray.opt(index))
                if (point != null) {
                    points += point
                }
            }
        }
        return DriverBackendOrderTrack(
            orderId = id,
            orderNo = optStringOrBlank("orderNo").ifBlank { "THW$id" },
            routeCoordinates = points,
        )
    }

    /**
     * Each snapshot part is kept as its raw JSON string; blank parts become null.
     */
    private fun JSONObject.toDriverBackendSettlementSnapshot(): DriverBackendSettlementSnapshot {
        return DriverBackendSettlementSnapshot(
            snapshotVersion = optStringOrBlank("snapshotVersion").takeUnlessBlank(),
            templateSnapshotJson = optStringOrBlank("templateSnapshot").takeUnlessBlank(),
            runtimeSnapshotJson = optStringOrBlank("runtimeSnapshot").takeUnlessBlank(),
            billingSnapshotJson = optStringOrBlank("billingSnapshot").takeUnlessBlank(),
            displaySnapshotJson = optStringOrBlank("displaySnapshot").takeUnlessBlank(),
            trackSnapshotJson = optStringOrBlank("trackSnapshot").takeUnlessBlank(),
            evidenceSnapshotJson = optStringOrBlank("evidenceSnapshot").takeUnlessBlank(),
            driverAppVersion = optStringOrBlank("driverAppVersion").takeUnlessBlank(),
            collectionMethod = optStringOrBlank("collectionMethod").takeUnlessBlank(),
            collectionQrChannel = optStringOrBlank("collectionQrChannel").takeUnlessBlank(),
            snapshotHash = optStringOrBlank("snapshotHash").takeUnlessBlank(),
        )
    }

    /**
     * Parses the runtime, billing and display parts, ignoring any part that is not valid JSON.
     * Every field absent from the snapshot keeps the base order's value. The snapshot's fee
     * breakdown replaces the base one only when it has at least one item.
     */
    private fun DriverBackendOrder.applySettlementSnapshot(
        snapshot: DriverBackendSettlementSnapshot?,
    ): DriverBackendOrder {
        if (snapshot == null) {
            return this
        }
        val runtime = snapshot.runtimeSnapshotJson?.let { runCatching { JSONObject(it) }.getOrNull() }
        val billing = snapshot.billingSnapshotJson?.let { runCatching { JSONObject(it) }.getOrNull() }
        val display = snapshot.displaySnapshotJson?.let { runCatching { JSONObject(it) }.getOrNull() }
        val settlementFeeBreakdown = billing?.optStringOrBlank("feiyongJson")
            ?.takeUnlessBlank()
            ?.let(::parseBackendFeeBreakdown)
            .orEmpty()

        return copy(
            customerName = display?.optStringOrBlank("customerName")?.takeUnlessBlank() ?: customerName,
            customerPhone = display?.optStringOrBlank("customerPhone")?.takeUnlessBlank() ?: customerPhone,
            pickup = runtime?.optStringOrBlank("startAddr")?.takeUnlessBlank() ?: pickup,
            destination = runtime?.optStringOrBlank("endAddr")?.takeUnlessBlank() ?: destination,
            pickupDetail = runtime?.optStringOrBlank("startAddr")?.takeUnlessBlank() ?: pickupDetail,
            destinationDetail = runtime?.optStringOrBlank("endAddr")?.takeUnlessBlank() ?: destinationDetail,
            cityName = runtime?.optStringOrBlank("cityName")
                ?.takeUnlessBlank()
                ?.normalizeCityName()
                ?: cityName,
            startedAtLabel = runtime?.optLongOrNull("serviceStartedAtEpochMillis")
                ?.takeIf { it > 0L }
                ?.let(::formatBackendEpochMillis)
                ?: startedAtLabel,
            amountYuan = billing?.optNumber("orderMoney")
                ?: billing?.optNumber("payMoney")
                ?: amountYuan,
            mileageKm = runtime?.optNumber("mileageNum") ?: mileageKm,
            waitingMinutes = runtime?.optNumber("waitingDurationMinutes")?.roundToInt() ?: waitingMinutes,
            serviceDurationMinutes = runtime?.optNumber("serviceDurationMinutes")
                ?.roundToInt()
                ?.coerceAtLeast(0)
                ?: serviceDurationMinutes,
            feeBreakdownItems = settlementFeeBreakdown.ifEmpty { feeBreakdownItems },
            returnFeeYuan = billing?.optNumber("returnAmount") ?: returnFeeYuan,
            weatherFeeYuan = billing?.optNumber("weatherAmount") ?: weatherFeeYuan,
            mileageCostYuan = billing?.optNumber("mileageCost") ?: mileageCostYuan,
            parkingFeeYuan = billing?.optNumber("parkingFee") ?: parkingFeeYuan,
            tollFeeYuan = billing?.optNumber("tollFee") ?: tollFeeYuan,
            refuelingFeeYuan = billing?.optNumber("refuelingFee") ?: refuelingFeeYuan,
            otherFeeYuan = billing?.optNumber("otherFee") ?: otherFeeYuan,
            startCoordinate = runtime?.optStringOrBlank("startIp")?.takeUnlessBlank() ?: startCoordinate,
            destinationCoordinate = runtime?.optStringOrBlank("endIp")?.takeUnlessBlank() ?: destinationCoordinate,
            weatherMultiplier = billing?.optNumber("weatherMultiplier") ?: weatherMultiplier,
        )
    }

    /**
     * Accepts an array, or a string holding one; anything else, including an unparseable string,
     * gives an empty list. Entries without name or label are skipped, and a missing amount counts
     * as 0.0.
     */
    private fun parseBackendFeeBreakdown(rawValue: Any?): List<BillingBreakdownItem> {
        val array = when (rawValue) {
            is JSONArray -> rawValue
            is String -> rawValue.takeIf(String::isNotBlank)?.let {
                runCatching { JSONArray(it) }.getOrNull()
            }
            else -> null
        } ?: return emptyList()

        val items = mutableListOf<BillingBreakdownItem>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index) ?: continue
            val label = item.optStringOrBlank("name", "label")
            if (label.isBlank()) continue
            val amount = item.optNumber("money") ?: item.optNumber("amountYuan") ?: 0.0
            items += BillingBreakdownItem(
                label = label,
                amountYuan = amount,
                detail = item.optStringOrBlank("detail"),
            )
        }
        return items
    }

    /**
     * Formats as MM-dd HH:mm in the Asia/Shanghai zone with a fresh formatter per call; a failure
     * gives an empty label.
     */
    private fun formatBackendEpochMillis(epochMillis: Long): String {
        return runCatching {
            SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.format(Date(epochMillis))
        }.getOrDefault("")
    }

    /**
     * Takes the first present start and end time keys. A start of 10:00:00 and an end of 10:01:30
     * give 90000 ms, which becomes 2 minutes, and exactly 60000 ms gives 1. A missing time, or an
     * end not after the start, gives null.
     */
    private fun JSONObject.resolveBackendOrderServiceDurationMinutes(): Int? {
        val serviceStartedAtMillis = optStringOrBlank(
            "kaishishijian",
            "serviceStartedAt",
            "serviceStartedAtLabel",
        ).parseBackendEpochMillisOrNull()
        val completedAtMillis = optStringOrBlank(
            "jieshushijian",
            "wanchengTime",
            "completedAt",
            "settledAt",
        ).parseBackendEpochMillisOrNull()

        if (serviceStartedAtMillis == null || completedAtMillis == null) {
            return null
        }

        val serviceDurationMillis = (completedAtMillis - serviceStartedAtMillis).coerceAtLeast(0L)
        return if (serviceDurationMillis <= 0L) {
            null
        } else {
            // Round up to whole minutes.
            ((serviceDurationMillis + 59_999L) / 60_000L).toInt()
        }
    }

    /**
     * Strips a T separator, any "+" offset and fractional seconds, then tries a number before the
     * text patterns. "1234567890" becomes 1234567890000 ms, a thirteen-digit value is used as is,
     * and text is parsed with the first matching pattern in the device's time zone.
     */
    private fun String.parseBackendEpochMillisOrNull(): Long? {
        val normalized = trim()
            .replace('T', ' ')
            .substringBefore("+")
            .substringBefore(".")
            .trim()
        if (normalized.isBlank()) {
            return null
        }

        // Ten digits or fewer are treated as epoch seconds.
        normalized.toLongOrNull()?.let { rawMillis ->
            return if (normalized.length <= 10) rawMillis * 1000L else rawMillis
        }

        // isLenient false rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        return listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm",
        ).firstNotNullOfOrNull { pattern ->
            runCatching {
                SimpleDateFormat(pattern, Locale.CHINA).apply {
                    isLenient = false
                }.parse(normalized)?.time
            }.getOrNull()
        }
    }

    /**
     * Rows without id are dropped. The customer name falls back as for orders, the distances,
     * minutes and price try alternate keys, and a blank startTime is parsed as midnight.
     */
    private fun JSONArray.toDriverBackendGrabHallOrders(): List<DriverBackendGrabHallOrder> {
        return toJsonObjectList().mapNotNull { item ->
            val orderId = item.optLongOrNull("id") ?: return@mapNotNull null
            val customerPhone = item.optStringOrBlank("phone", "customerPhone")
            val customerName = item.optStringOrBlank("realName", "userName", "customerName").ifBlank {
                customerPhone.takeLast(4).takeIf { it.length == 4 }?.let { "尾号${it}乘客" } ?: "临时客户"
            }
            DriverBackendGrabHallOrder(
                sendOrderId = orderId,
                customerName = customerName,
                customerPhone = customerPhone,
                pickup = item.optStringOrBlank("startAddr", "pickup"),
                destination = item.optStringOrBlank("endAddr", "destination"),
                cityName = item.optStringOrBlank("city").normalizeCityName(),
                dispatchTypeLabel = item.optStringOrBlank("dispatchTypeLabel").ifBlank {
                    item.optLongOrNull("orderType").toDispatchTypeLabel()
                },
                pickupDistanceKm = item.optNumber("mile") ?: item.optNumber("pickupDistanceKm") ?: 0.0,
                estimatedDistanceKm = item.optNumber("mileageNum") ?: item.optNumber("estimatedDistanceKm") ?: 0.0,
                estimatedServiceMinutes = item.optStringOrBlank("times").toIntOrNull()
                    ?: item.optStringOrBlank("estimatedServiceMinutes").toIntOrNull()
                    ?: 0,
                estimatedPriceYuan = item.optNumber("estimatedOrderAmount")
                    ?: item.optNumber("orderAmount")
                    ?: item.optNumber("orderMoney")
                    ?: 0.0,
                serviceStartMinuteOfDay = item.optStringOrBlank("startTime").ifBlank { "00:00" }.let(::parseMinuteOfDay),
                createdAtLabel = item.optStringOrBlank("createTime", "startTime").toListDateTimeLabel(),
                templateId = item.optStringOrBlank("templateId").takeUnlessBlank()?.takeUnless { it == "0" },
                startCoordinate = item.optStringOrBlank("startIp").takeUnlessBlank(),
                destinationCoordinate = item.optStringOrBlank("endIp").takeUnlessBlank()
            )
        }
    }

    /**
     * Drops rows that the single-row mapper rejects for lacking an id.
     */
    private fun JSONArray.toDriverBackendDispatchOrders(): List<DriverBackendDispatchOrder> {
        return toJsonObjectList().mapNotNull { item ->
            item.toDriverBackendDispatchOrder()
        }
    }

    /**
     * The status is read from its text and defaults to 0; the order number defaults to a fixed
     * prefix plus the id.
     */
    private fun JSONObject.toDriverBackendDispatchOrder(): DriverBackendDispatchOrder? {
        val orderId = optLongOrNull("id") ?: return null
        val dispatchOrderStatus = optStringOrBlank("status").toIntOrNull() ?: 0
        val customerPhone = optStringOrBlank("phone", "customerPhone")
        return DriverBackendDispatchOrder(
            sendOrderId = orderId,
            orderNo = optStringOrBlank("orderNo").ifBlank { "DISPATCH-$orderId" },
            customerName = optStringOrBlank("realName", "userName", "customerName").ifBlank {
                customerPhone.takeLast(4).takeIf { it.length == 4 }?.let { "尾号${it}乘客" } ?: "临时客户"
            },
            customerPhone = customerPhone,
            pickup = optStringOrBlank("startAddr", "pickup"),
            destination = optStringOrBlank("endAddr", "destination"),
            cityName = optStringOrBlank("city").normalizeCityName(),
            serviceStartLabel = optStringOrBlank("startTime").toTimeLabel(),
            dispatchStatus = dispatchOrderStatus,
            dispatchStatusLabel = dispatchOrderStatus.toDispatchStatusLabel(),
            estimatedDistanceKm = optNumber("mileageNum") ?: optNumber("estimatedMile") ?: 0.0,
            estimatedPriceYuan = optNumber("estimatedOrderAmount") ?: optNumber("orderAmount") ?: 0.0,
            expectedIncomeYuan = optNumber("expectedIncome") ?: optNumber("income") ?: 0.0,
            commissionAmountYuan = optNumber("estimatedCommissionAmount")
                ?: optNumber("commissionAmount")
                ?: optNumber("chouyongMoney")
                ?: 0.0,
            templateName = optStringOrBlank("templateName").ifBlank { "计费模板" },
            assignedDriverName = optStringOrBlank("driverName").takeUnlessBlank(),
            assignedDriverId = optLongOrNull("assignDriverId"),
            createdAtLabel = optStringOrBlank("createTime").toListDateTimeLabel(),
            startCoordinate = optStringOrBlank("startIp").takeUnlessBlank(),
            destinationCoordinate = optStringOrBlank("endIp").takeUnlessBlank(),
            teamId = optLongOrNull("teamId")
        )
    }

    /**
     * Team status takes remark when present; otherwise status 0 gives "dismissed", and any other
     * value, including a missing one, gives "joined". The driver leads when myRole is 1 or
     * leaderId equals currentDriverId.
     */
    private fun JSONObject.toDriverBackendTeamSnapshot(currentDriverId: Long): DriverBackendTeamSnapshot {
        val leaderId = optLongOrNull("leaderId")
        val myRole = optLongOrNull("myRole")
        return DriverBackendTeamSnapshot(
            teamId = optLongOrNull("id"),
            teamName = optStringOrBlank("teamName").ifBlank { "未加入小队" },
            leaderId = leaderId,
            memberCount = optInt("memberCount", 0),
            teamQrCode = optStringOrBlank("teamQrCode").takeUnlessBlank(),
            teamStatus = optStringOrBlank("remark").ifBlank {
                if (optInt("status", 1) == 0) "dismissed" else "joined"
            },
            isLeader = myRole == 1L || (leaderId != null && leaderId == currentDriverId)
        )
    }

    /**
     * Rows without driverId are dropped. Role defaults to 2 and status to 1, and a missing name
     * becomes a fixed prefix plus the id's last four digits, so driverId 1234567 ends in "4567".
     */
    private fun JSONArray.toDriverBackendTeamMembers(): List<DriverBackendTeamMember> {
        return toJsonObjectList().mapNotNull { item ->
            val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
            DriverBackendTeamMember(
                memberId = item.optLongOrNull("id"),
                teamId = item.optLongOrNull("teamId") ?: item.optLongOrNull("djTeamId") ?: item.optLongOrNull("team_id"),
                teamName = item.optStringOrBlank("teamName", "djTeamName"),
                driverId = driverId,
                driverName = item.optStringOrBlank("driverName", "realName").ifBlank { "师傅${driverId.toString().takeLast(4)}" },
                driverPhone = item.optStringOrBlank("driverPhone", "phone"),
                appVersionLabel = item.optStringOrBlank("driverAppVersion", "appVersion", "appVersionLabel"),
                role = item.optLongOrNull("role") ?: 2L,
                roleLabel = (item.optLongOrNull("role") ?: 2L).toTeamRoleLabel(),
                status = item.optLongOrNull("status") ?: 1L,
                workStatus = item.optStringOrBlank("workStatus").toDriverWorkStatus() ?: DriverWorkStatus.Offline,
                completedOrdersToday = item.optInt("completedOrdersToday", 0),
                todayIncomeYuan = item.optNumber("todayIncomeYuan") ?: 0.0,
                onlineMinutesToday = item.optInt("onlineMinutesToday", 0)
            )
        }
    }

    /**
     * The position comes from a coordinate string key, or else from numeric longitude and
     * latitude. Without workStatus text, a known position means OnDuty and no position means
     * Offline.
     */
    private fun JSONArray.toDriverBackendTeamLocations(): List<DriverBackendTeamLocation> {
        return toJsonObjectList().mapNotNull { item ->
            val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
            val role = item.optLongOrNull("role") ?: 2L
            val currentCoordinate = item.optStringOrBlank("addrIp", "coordinate", "location").takeUnlessBlank()
                ?: item.toCoordinateString()
            DriverBackendTeamLocation(
                teamId = item.optLongOrNull("teamId") ?: item.optLongOrNull("djTeamId") ?: item.optLongOrNull("team_id"),
                teamName = item.optStringOrBlank("teamName", "djTeamName"),
                driverId = driverId,
                driverName = item.optStringOrBlank("driverName", "realName").ifBlank { "师傅${driverId.toString().takeLast(4)}" },
                phoneNumber = item.optStringOrBlank("driverPhone", "phone"),
                appVersionLabel = item.optStringOrBlank("driverAppVersion", "appVersion", "appVersionLabel"),
                role = role,
                workStatus = item.optStringOrBlank("workStatus").toDriverWorkStatus() ?: if (currentCoordinate != null) {
                    DriverWorkStatus.OnDuty
                } else {
                    DriverWorkStatus.Offline
                },
                coordinate = currentCoordinate
            )
        }
    }

    /**
     * Status priority: a current order or driverStatus 1 means Busy, then isListening 1 means
     * Listening, then a known position means OnDuty, else Offline. Name and phone keys are read in
     * the reverse order from toDriverBackendTeamLocations.
     */
    private fun JSONArray.toUploadedTeamLocations(): List<DriverBackendTeamLocation> {
        return toJsonObjectList().mapNotNull { item ->
            val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
            val currentCoordinate = item.optStringOrBlank("addrIp", "coordinate", "location").takeUnlessBlank()
                ?: item.toCoordinateString()
            val isListening = item.optLongOrNull("isListening") == 1L
            val driverStatus = item.optLongOrNull("driverStatus")
            val currentOrderId = item.optLongOrNull("currentOrderId")
            val role = item.optLongOrNull("role") ?: 2L
            DriverBackendTeamLocation(
                teamId = item.optLongOrNull("teamId") ?: item.optLongOrNull("djTeamId") ?: item.optLongOrNull("team_id"),
                teamName = item.optStringOrBlank("teamName", "djTeamName"),
                driverId = driverId,
                driverName = item.optStringOrBlank("realName", "driverName").ifBlank { "师傅${driverId.toString().takeLast(4)}" },
                phoneNumber = item.optStringOrBlank("phone", "driverPhone"),
                appVersionLabel = item.optStringOrBlank("driverAppVersion", "appVersion", "appVersionLabel"),
                role = role,
                workStatus = when {
                    currentOrderId != null || driverStatus == 1L -> DriverWorkStatus.Busy
                    isListening -> DriverWorkStatus.Listening
                    currentCoordinate != null -> DriverWorkStatus.OnDuty
                    else -> DriverWorkStatus.Offline
                },
                coordinate = currentCoordinate
            )
        }
    }

    /**
     * Rows without driverId are dropped. The distance is the backend's distance field when
     * present, otherwise distanceTo from currentCoordinate, otherwise 0.0. status 1 is Busy and 0
     * is Listening, and results sort by distance, then driverId.
     */
    private fun JSONArray.toDriverBackendNearbyDrivers(currentCoordinate: DriverMapCoordinate? = null): List<DriverBackendNearbyDriver> {
        return toJsonObjectList()
            .mapNotNull { item ->
                val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
                val coordinateText = item.optStringOrBlank("addrIp", "coordinate", "location").takeUnlessBlank()
                    ?: item.toCoordinateString()
                val driverCoordinate = coordinateText.parseCoordinateString()
                // Prefer the backend distance; otherwise compute it from the caller's position.
                val distanceKm = item.optNumber("distance")
                    ?: currentCoordinate?.distanceTo(driverCoordinate)
                    ?: 0.0
                val embeddedDriver = item.optJSONObject("djDriver")
                val status = item.optLongOrNull("status")
                DriverBackendNearbyDriver(
                    driverId = driverId,
                    driverName = item.optStringOrBlank("realName", "driverName").ifBlank {
                        // Name and phone fall back to the embedded djDriver object when the row's
                        // own keys are blank.
                        embeddedDriver?.optString("realName").orEmpty()
                    }.ifBlank { "附近司机" },
                    phoneNumber = item.optStringOrBlank("phone", "driverPhone").ifBlank {
                        embeddedDriver?.optString("phone").orEmpty()
                    },
                    distanceMeters = distanceKm,
                    workStatus = when {
                        status == 1L -> DriverWorkStatus.Busy
                        status == 0L -> DriverWorkStatus.Listening
                        coordinateText != null -> DriverWorkStatus.OnDuty
                        else -> DriverWorkStatus.Offline
                    },
                    coordinate = coordinateText
                )
            }
            .sortedWith(compareBy<DriverBackendNearbyDriver> { it.distanceMeters }
                .thenBy { it.driverId })
    }

    /**
     * Rows without id are dropped, and the label gains the day count and its unit when memberDays
     * is positive. The amount tries ktMoney, ktPrice and iosKtMoney in order. packageIds 2 to 4
     * add a fixed tier name to the labels given to resolveMembershipTier.
     */
    internal fun JSONArray.toDriverBackendMemberPackages(packageId: Long, packageName: String): List<DriverBackendMemberPackage> {
        return toJsonObjectList().mapNotNull { json ->
            val memberTypeId = json.optLongOrNull("id") ?: return@mapNotNull null
            val memberDays = json.optStringOrBlank("memberDays").toIntOrNull() ?: 0
            val packageLabel = packageName.takeIf { memberDays > 0 }?.let { "$it ${memberDays}天" } ?: packageName
            DriverBackendMemberPackage(
                packageId = packageId,
                packageName = packageLabel,
                memberTypeId = memberTypeId,
                memberDays = json.optStringOrBlank("memberDays").toIntOrNull() ?: 0,
                serviceContent = json.optStringOrBlank("serviceContent"),
                favourDesc = json.optStringOrBlank("favourDesc"),
                amountYuan = json.optNumber("ktMoney")
                    ?: json.optNumber("ktPrice")
                    ?: json.optNumber("iosKtMoney")
                    ?: 0.0,
                tier = resolveMembershipTier(
                    packageName,
                    json.optStringOrBlank("memberPackageName", "memberName"),
                    when (packageId) {
                        2L -> "钻石会员"
                        3L -> "至尊会员"
                        4L -> "尊享会员"
                        else -> ""
                    }
                )
            )
        }
    }

    // One row of /api/djVipRule/packages carries the fields of an agent member plan.
    private fun JSONObject.toDriverBackendMemberPackage(): DriverBackendMemberPackage? =
        JSONArray().put(this).toDriverBackendAgentMemberPackages().firstOrNull()

    /**
     * Parses plan snapshots. Rows without memberTypeId are dropped, packageId defaults to
     * memberTypeId, and the list is ordered by days, then amount.
     */
    private fun JSONArray.toDriverBackendAgentMemberPackages(): List<DriverBackendMemberPackage> {
        return toJsonObjectList().mapNotNull { json ->
            val memberTypeId = json.optLongOrNull("memberTypeId") ?: return@mapNotNull null
            val packageId = json.optLongOrNull("packageId") ?: memberTypeId
            val packageName = json.optStringOrBlank("packageName").ifBlank { "会员套餐" }
            DriverBackendMemberPackage(
                packageId = packageId,
                packageName = packageName,
                memberTypeId = memberTypeId,
                memberDays = json.optInt("memberDays", 0),
                serviceContent = json.optStringOrBlank("serviceContent"),
                favourDesc = json.optStringOrBlank("favourDesc"),
                amountYuan = json.optNumber("amountYuan") ?: 0.0,
                tier = json.optStringOrBlank("tier").let { tierValue ->
                    when {
                        // Enum names written by toClosedAgentMemberPlanSnapshot match here
                        // case-insensitively; other values go to resolveMembershipTier together
                        // with the package name.
                        tierValue.equals("Supreme", true) -> MembershipTier.Supreme
                        tierValue.equals("Diamond", true) -> MembershipTier.Diamond
                        else -> resolveMembershipTier(tierValue, packageName)
                    }
                }
            )
        }.sortedWith(
            compareBy<DriverBackendMemberPackage> { it.memberDays }.thenBy { it.amountYuan }
        )
    }

    private fun JSONArray.toDriverBackendMessages(): List<DriverBackendMessage> {
        return toJsonObjectList().map { it.toDriverBackendMessage() }
    }

    private fun JSONArray.toDriverBackendNotices(): List<DriverBackendNotice> {
        return toJsonObjectList().map { it.toDriverBackendNotice() }
    }

    /**
     * Rows without id are dropped, and blank names get a fixed default.
     */
    private fun JSONArray.toDriverBackendProblemCategories(): List<DriverBackendProblemCategory> {
        return toJsonObjectList().mapNotNull { json ->
            DriverBackendProblemCategory(
                id = json.optLongOrNull("id") ?: return@mapNotNull null,
                name = json.optStringOrBlank("name").ifBlank { "常见问题" }
            )
        }
    }

    private fun JSONArray.toDriverBackendProblems(): List<DriverBackendProblem> {
        return toJsonObjectList().mapNotNull { json ->
            DriverBackendProblem(
                id = json.optLongOrNull("id") ?: return@mapNotNull null,
                typeId = json.optLongOrNull("typeId") ?: 0L,
                typeName = json.optStringOrBlank("typeName").ifBlank { "常见问题" },
                title = json.optStringOrBlank("title").ifBlank { "问题说明" },
                content = json.optStringOrBlank("content").ifBlank { "暂无内容" },
                createdAtLabel = json.optStringOrBlank("createTime").toListDateTimeLabel()
            )
        }
    }

    /**
     * Rows without id are dropped. type defaults to 4 and the browse count to 0.
     */
    private fun JSONArray.toDriverBackendLearningResources(): List<DriverBackendLearningResource> {
        return toJsonObjectList().mapNotNull { json ->
            DriverBackendLearningResource(
                id = json.optLongOrNull("id") ?: return@mapNotNull null,
                type = json.optInt("type", 4),
                title = json.optStringOrBlank("title").ifBlank { "学习资料" },
                content = json.optStringOrBlank("content").ifBlank { "暂无内容" },
                browseCount = json.optInt("nums", 0),
                extension = json.optStringOrBlank("extension").ifBlank { "--" },
                fileSize = json.optStringOrBlank("fileSize").ifBlank { "--" },
                createdAtLabel = json.optStringOrBlank("createTime").toListDateTimeLabel()
            )
        }
    }

    /**
     * Title, content and image each take the first non-blank of several keys; the image URL is
     * kept as given, without normalisation.
     */
    private fun JSONObject.toDriverBackendPromoteBanner(): DriverBackendPromoteBanner {
        return DriverBackendPromoteBanner(
            title = optStringOrBlank("title", "name", "contentTitle").ifBlank { "平台活动" },
            content = optStringOrBlank("content", "noticeContent").ifBlank { "关注平台最新活动与司机运营通知" },
            imageUrl = optStringOrBlank("photo", "image", "banner").takeUnlessBlank()
        )
    }

    /**
     * A blank code is shown as "--", while the invite URL is kept even when blank.
     */
    private fun JSONObject.toDriverBackendPromotionCode(): DriverBackendPromotionCode {
        return DriverBackendPromotionCode(
            promotionCode = optStringOrBlank("promotionCode").ifBlank { "--" },
            inviteUrl = optStringOrBlank("url"),
            imageUrl = optStringOrBlank("image").takeUnlessBlank()
        )
    }

    /**
     * A value of "30", or 30 as a number, becomes 30000. Text that is not a whole number gives
     * null.
     */
    private fun JSONObject.toDriverBackendRuntimeConfig(): DriverBackendRuntimeConfig {
        // Both intervals arrive in seconds and are kept in milliseconds.
        return DriverBackendRuntimeConfig(
            orderComputePriceIntervalMillis = opt("order.compute.price")
                ?.toString()
                ?.trim()
                ?.toLongOrNull()
                ?.times(1000L),
            orderQueryMileageIntervalMillis = opt("order.query.mileage")
                ?.toString()
                ?.trim()
                ?.toLongOrNull()
                ?.times(1000L),
            shareWinGifts = optStringOrBlank("share.win.gifts").takeUnlessBlank()
        )
    }

    /**
     * Defaults: memberCenterVisible falls back to sales mode 2 or 3, and policy and member
     * management fall back to isAgentManager. Both review statuses default to 1, and a
     * non-positive agentId becomes null.
     */
    private fun JSONObject.toDriverBackendClosedAgentContext(): DriverBackendClosedAgentContext {
        val memberPlans = optJSONArray("memberPlans")?.toDriverBackendAgentMemberPackages().orEmpty()
        val notices = optJSONArray("notices")?.toDriverBackendAgentNotices().orEmpty()
        val memberSalesMode = optInt("memberSalesMode", 0)
        val agentId = optLongOrNull("agentId")?.takeIf { it > 0L }
        return DriverBackendClosedAgentContext(
            agentId = agentId,
            agentName = optStringOrBlank("agentName").ifBlank { "代理" },
            agentCode = optStringOrBlank("agentCode").takeUnlessBlank(),
            allowedCities = splitAgentAllowedCities(optStringOrBlank("allowedCityNames")),
            memberCenterVisible = optBooleanOrNull("memberCenterVisible")
                ?: (memberSalesMode == 2 || memberSalesMode == 3),
            memberInsuranceCardVisible = optBooleanOrNull("memberInsuranceCardVisible") ?: true,
            memberSalesMode = memberSalesMode,
            memberContactText = optStringOrBlank("memberContactText").takeUnlessBlank(),
            memberPlans = memberPlans,
            notices = notices,
            policyTitle = optStringOrBlank("policyTitle").ifBlank { "代理政策" },
            policyContent = optStringOrBlank("policyContent")
                .ifBlank { "当前代理暂未配置对外政策说明。" },
            policyBannerUrl = optStringOrBlank("policyBanner")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl),
            policyVersion = optLongOrNull("policyVersion") ?: 0L,
            policyReviewStatus = opt("policyReviewStatus")
                ?.toString()
                ?.trim()
                ?.toIntOrNull()
                ?: 1,
            policyReviewRemark = optStringOrBlank("policyReviewRemark").takeUnlessBlank(),
            pendingPolicyTitle = optStringOrBlank("pendingPolicyTitle").takeUnlessBlank(),
            pendingPolicyContent = optStringOrBlank("pendingPolicyContent").takeUnlessBlank(),
            pendingPolicyBannerUrl = optStringOrBlank("pendingPolicyBanner")
                .takeUnlessBlank()
                ?.let(::normalizeBackendAssetUrl),
            pendingPolicySubmittedAtLabel = optStringOrBlank("pendingPolicySubmittedAt")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            policyNeedAcknowledge = optBooleanOrNull("policyNeedAcknowledge") ?: false,
            isAgentManager = optBooleanOrNull("isAgentManager") ?: false,
            policyManageEnabled = optBooleanOrNull("policyManageEnabled")
                ?: (optBooleanOrNull("isAgentManager") ?: false),
            memberManageEnabled = optBooleanOrNull("memberManageEnabled")
                ?: (optBooleanOrNull("isAgentManager") ?: false),
            memberSalesReviewStatus = opt("memberSalesReviewStatus")
                ?.toString()
                ?.trim()
                ?.toIntOrNull()
                ?: 1,
            memberSalesReviewRemark = optStringOrBlank("memberSalesReviewRemark").takeUnlessBlank(),
            pendingMemberSalesMode = opt("pendingMemberSalesMode")
                ?.toString()
                ?.trim()
                ?.toIntOrNull(),
            pendingMemberContactText = optStringOrBlank("pendingMemberContactText").takeUnlessBlank(),
            pendingMemberPlans = optJSONArray("pendingMemberPlans")
                ?.toDriverBackendAgentMemberPackages()
                .orEmpty(),
            pendingMemberSalesSubmittedAtLabel = optStringOrBlank("pendingMemberSalesSubmittedAt")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            memberCount = optInt("memberCount", 0)
        )
    }

    /**
     * Drops rows without memberId.
     */
    private fun JSONArray.toDriverBackendClosedAgentMembers(): List<DriverBackendClosedAgentMember> {
        return toJsonObjectList().mapNotNull { json ->
            json.toDriverBackendClosedAgentMember()
        }
    }

    /**
     * Applies the same rules as toDriverBackendAgentNotice to each row.
     */
    private fun toDriverBackendAgentNotices(array: JSONArray): List<DriverBackendAgentNotice> {
        return array.toJsonObjectList()
            .mapNotNull { json ->
                val noticeId = json.optLongOrNull("noticeId") ?: return@mapNotNull null
                val title = json.optStringOrBlank("title").ifBlank { "代理公告" }
                val content = json.optStringOrBlank("content").ifBlank { "暂无内容" }
                val enabled = json.optBooleanOrNull("enabled") ?: (json.optInt("status", 0) == 0)
                DriverBackendAgentNotice(
                    noticeId = noticeId,
                    title = title,
                    content = content,
                    enabled = enabled,
                    createdAtLabel = json.optStringOrBlank("createTime").takeUnlessBlank()
                        ?.toListDateTimeLabel()
                )
            }
    }

    @JvmName("toDriverBackendAgentNoticesOfReceiver")
    private fun JSONArray.toDriverBackendAgentNotices() = toDriverBackendAgentNotices(this)

    /**
     * Null without memberId. A non-positive driverId becomes null, and a blank phone or city shows
     * "--".
     */
    private fun toDriverBackendClosedAgentMember(json: JSONObject): DriverBackendClosedAgentMember? {
        val memberId = json.optLongOrNull("memberId") ?: return null
        val driverId = json.optLongOrNull("driverId")?.takeIf { it > 0L }
        val phone = json.optStringOrBlank("phone").ifBlank { "--" }
        val city = json.optStringOrBlank("driverCity").ifBlank { "--" }
        return DriverBackendClosedAgentMember(
            memberId = memberId,
            driverId = driverId,
            phone = phone,
            driverCity = city,
            driverRealName = json.optStringOrBlank("driverRealName").takeUnlessBlank(),
            driverNickName = json.optStringOrBlank("driverNickName").takeUnlessBlank(),
            membershipActive = json.optBooleanOrNull("membershipActive") ?: false,
            membershipName = json.optStringOrBlank("membershipName").takeUnlessBlank(),
            membershipExpireTimeLabel = json.optStringOrBlank("membershipExpireTime")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            sourceType = json.optInt("sourceType", 0),
            status = json.optInt("status", 0),
            lastAckPolicyVersion = json.optLongOrNull("lastAckPolicyVersion") ?: 0L,
            lastAckTimeLabel = json.optStringOrBlank("lastAckTime")
                .takeUnlessBlank()
                ?.toListDateTimeLabel(),
            createdAtLabel = json.optStringOrBlank("createTime")
                .takeUnlessBlank()
                ?.toListDateTimeLabel()
        )
    }

    @JvmName("toDriverBackendClosedAgentMemberOfReceiver")
    private fun JSONObject.toDriverBackendClosedAgentMember() = toDriverBackendClosedAgentMember(this)

    /**
     * Failure lines are kept only when non-blank, and the counts default to 0.
     */
    private fun toDriverBackendClosedAgentImportResult(json: JSONObject): DriverBackendClosedAgentImportResult {
        val failures = buildList {
            json.optJSONArray("failures")?.let { array ->
                for (index in 0 until array.length()) {
                    array.optString(index).takeUnlessBlank()?.let { add(it) }
                }
            }
        }
        return DriverBackendClosedAgentImportResult(
            successCount = json.optInt("successCount", 0),
            failureCount = json.optInt("failureCount", 0),
            memberCount = json.optInt("memberCount", 0),
            failures = failures
        )
    }

    @JvmName("toDriverBackendClosedAgentImportResultOfReceiver")
    private fun JSONObject.toDriverBackendClosedAgentImportResult() = toDriverBackendClosedAgentImportResult(this)

    /**
     * Dates keep their first ten characters, and the period label covers both dates, only one, or
     * neither being present.
     */
    private fun toDriverBackendInviteCampaign(json: JSONObject): DriverBackendInviteCampaign {
        val startDate = json.optStringOrBlank("startTime").toShortDateLabel()
        val endDate = json.optStringOrBlank("endTime").toShortDateLabel()
        return DriverBackendInviteCampaign(
            title = json.optStringOrBlank("title").ifBlank { "邀新活动" },
            subtitle = json.optStringOrBlank("futitle").ifBlank { "分享推广码后可查看返佣与奖励进度。" },
            ruleText = json.optStringOrBlank("rule").ifBlank { "暂无活动说明" },
            imageUrl = json.optStringOrBlank("photo").takeUnlessBlank()?.let { normalizeBackendAssetUrl(it) },
            activityType = json.optStringOrBlank("activityType").ifBlank { "邀新活动" },
            areaName = json.optStringOrBlank("areaName").ifBlank { "全国" },
            periodLabel = when {
                startDate.isBlank() && endDate.isBlank() -> "活动时间待配置"
                startDate.isBlank() -> "截止 $endDate"
                endDate.isBlank() -> "$startDate 起"
                else -> "$startDate - $endDate"
            }
        )
    }

    @JvmName("toDriverBackendInviteCampaignOfReceiver")
    private fun JSONObject.toDriverBackendInviteCampaign() = toDriverBackendInviteCampaign(this)

    /**
     * Numeric fields are shown as their raw text, or "--" when missing.
     */
    private fun toDriverBackendPromoteBonusRules(array: JSONArray): List<DriverBackendPromoteBonusRule> {
        return array.toJsonObjectList()
            .map { json ->
                DriverBackendPromoteBonusRule(
                    levelName = json.optStringOrBlank("levelName").ifBlank { "代理" },
                    personNum = json.opt("personNum")?.toString().orEmpty().ifBlank { "--" },
                    minCharge = json.opt("minCharge")?.toString().orEmpty().ifBlank { "--" },
                    rule = json.optStringOrBlank("rule").ifBlank { "--" }
                )
            }
    }

    @JvmName("toDriverBackendPromoteBonusRulesOfReceiver")
    private fun JSONArray.toDriverBackendPromoteBonusRules() = toDriverBackendPromoteBonusRules(this)

    /**
     * yearMonth is the first seven characters when the fifth is "-", so a yyyy-MM-dd time gives
     * yyyy-MM; otherwise it is null.
     */
    private fun toDriverBackendPromoteBonusDetails(array: JSONArray): List<DriverBackendPromoteBonusDetail> {
        return array.toJsonObjectList()
            .map { json ->
                val createTimeRaw = json.optStringOrBlank("createTime")
                DriverBackendPromoteBonusDetail(
                    maskedPhone = json.optStringOrBlank("phone").ifBlank { "--" },
                    chargeMoney = json.opt("chargeMoney")?.toString().orEmpty().ifBlank { "--" },
                    bonusMoney = json.opt("bonusMoney")?.toString().orEmpty().ifBlank { "--" },
                    createdAtLabel = createTimeRaw.toListDateTimeLabel(),
                    createdAtRaw = createTimeRaw,
                    yearMonth = createTimeRaw.takeIf { it.length >= 7 && it[4] == '-' }?.substring(0, 7),
                    detailLabel = json.optStringOrBlank("phone").ifBlank { "推广返佣" },
                    sourceLabel = "推广返佣"
                )
            }
    }

    @JvmName("toDriverBackendPromoteBonusDetailsOfReceiver")
    private fun JSONArray.toDriverBackendPromoteBonusDetails() = toDriverBackendPromoteBonusDetails(this)

    /**
     * Rows from all three types are merged and deduplicated on source, detail, bonus, raw time and
     * charge. They are then sorted by raw time as strings, newest first.
     */
    private fun toDriverBackendCommissionDetails(arrays: List<JSONArray>): List<DriverBackendPromoteBonusDetail> {
        return arrays
            .flatMap { array ->
                array.toJsonObjectList().mapNotNull { toDriverBackendCommissionDetail(it) }
            }
            .distinctBy { detail ->
                "${detail.sourceLabel}_${detail.detailLabel}_${detail.bonusMoney}_${detail.createdAtRaw}_${detail.chargeMoney}"
            }
            .sortedByDescending { it.createdAtRaw }
    }

    @JvmName("toDriverBackendCommissionDetailsOfReceiver")
    private fun List<JSONArray>.toDriverBackendCommissionDetails() = toDriverBackendCommissionDetails(this)

    /**
     * Only types 1, 2 and 3 are kept, and a missing money field returns null. For type 3 the phone
     * is parsed from content, falling back to the source label.
     */
    private fun toDriverBackendCommissionDetail(json: JSONObject): DriverBackendPromoteBonusDetail? {
        val createTimeRaw = json.optStringOrBlank("createTime")
        val type = json.optLongOrNull("type")?.toInt()
        val content = json.optStringOrBlank("content")
        // The return inside ifBlank exits the whole function when money is missing.
        val money = json.opt("money")?.toString().orEmpty().ifBlank { return null }
        if (type !in setOf(1, 2, 3)) return null

        val sourceLabel = when (type) {
            1 -> "派单佣金"
            2 -> "接单佣金"
            3 -> "推广返佣"
            else -> content.ifBlank { "佣金流水" }
        }
        val chargeMoney = parsePromoteChargeMoney(content).ifBlank { "--" }
        val phone = if (type == 3) parsePromotePhone(content).ifBlank { sourceLabel } else sourceLabel
        return DriverBackendPromoteBonusDetail(
            maskedPhone = phone,
            chargeMoney = chargeMoney,
            bonusMoney = money,
            createdAtLabel = createTimeRaw.toMoneyLogDateTimeLabel(),
            createdAtRaw = createTimeRaw,
            yearMonth = createTimeRaw.takeIf { it.length >= 7 && it[4] == '-' }?.substring(0, 7),
            detailLabel = content.ifBlank { sourceLabel },
            sourceLabel = sourceLabel
        )
    }

    // Takes the number between "--" and "&" and masks its middle four digits.
    private fun parsePromotePhone(content: String): String {
        // Content ending in "--13812345678&50" yields "138****5678". A segment under seven
        // characters gives an empty result, and a segment the regex cannot match is returned
        // unmasked.
        val sourcePart = content.substringAfter("--", "").substringBefore("&").trim()
        if (sourcePart.length < 7) return ""
        return sourcePart.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
    }

    /**
     * Everything after the first "&", trimmed: "--13812345678&50" gives "50", and content without
     * "&" gives an empty result.
     */
    private fun parsePromoteChargeMoney(content: String): String {
        return content.substringAfter("&", "").trim()
    }

    /**
     * Returns the first key whose value, stringified and trimmed, is neither blank nor "null".
     * Numbers are stringified, so {"id": 12} yields "12", and an empty string comes back when no
     * key qualifies.
     */
    internal fun JSONObject.optStringOrBlank(vararg names: String): String {
        for (name in names) {
            val value = opt(name) ?: continue
            value.toString().takeUnlessBlank()?.let { return it }
        }
        return ""
    }

    /**
     * Like optStringOrBlank, but parsed as Long: "12" and 12 give 12, while 12.5 or "12.0" fail to
     * parse and the next key is tried.
     */
    internal fun JSONObject.optLongOrNull(vararg names: String): Long? {
        for (name in names) {
            val value = opt(name) ?: continue
            value.toString().takeUnlessBlank()?.toLongOrNull()?.let { return it }
        }
        return null
    }

    /**
     * Accepts booleans, numbers (non-zero is true) and the texts 1/0, true/false, yes/no and y/n
     * in any case. A JSON null or any other text moves on to the next key.
     */
    private fun JSONObject.optBooleanOrNull(vararg names: String): Boolean? {
        for (name in names) {
            if (!has(name)) continue
            when (val value = opt(name)) {
                null -> continue
                is Boolean -> return value
                is Number -> return value.toInt() != 0
                else -> when (value.toString().trim().lowercase()) {
                    "1", "true", "yes", "y" -> return true
                    "0", "false", "no", "n" -> return false
                }
            }
        }
        return null
    }

    private fun JSONObject.hasAnyKey(vararg names: String): Boolean {
        return names.any { has(it) }
    }

    /**
     * Skips entries that are not objects, so mixed arrays silently lose their non-object items.
     */
    internal fun JSONArray.toJsonObjectList(): List<JSONObject> {
        return buildList {
            for (index in 0 until length()) {
                optJSONObject(index)?.let { add(it) }
            }
        }
    }

    /**
     * First ten characters, the date part of a yyyy-MM-dd value; null becomes empty.
     */
    private fun String?.toShortDateLabel(): String {
        return orEmpty().take(10)
    }

    /**
     * Replaces T with a space and keeps the first 19 characters, so an ISO value with fractional
     * seconds becomes yyyy-MM-dd HH:mm:ss. A bare ten-character date is extended to the end of
     * that day with 23:59:59, and "null" in any case gives an empty result.
     */
    private fun String?.toMembershipDateTimeLabel(): String {
        val normalized = orEmpty().trim().replace('T', ' ')
        if (normalized.equals("null", ignoreCase = true)) return ""
        return when {
            normalized.length >= 19 -> normalized.take(19)
            normalized.length == 10 -> "$normalized 23:59:59"
            else -> normalized
        }
    }

    private fun splitUploadUrls(value: String): List<String> {
        return value
            .split(*charArrayOf())
            .map { it.trim() }
            .filter { it.isNotBlank() && it != "null" }
            .map { normalizeBackendAssetUrl(it) }
    }

    private fun resolveMembershipTier(vararg labels: String): MembershipTier {
        val text = labels.joinToString(" ")
        return when {
            text.contains("") -> MembershipTier.Supreme
            text.contains("") || text.contains("") || text.contains("") -> MembershipTier.Diamond
            else -> MembershipTier.Normal
        }
    }

    /**
     * Numeric longitude and latitude become "lng,lat" text, longitude first; null when either is
     * missing.
     */
    private fun JSONObject.toCoordinateString(): String? {
        val longitude = optNumber("longitude")
        val latitude = optNumber("latitude")
        return if (longitude != null && latitude != null) {
            "$longitude,$latitude"
        } else {
            null
        }
    }

    // Haversine distance in meters.
    private fun DriverMapCoordinate.distanceTo(other: DriverMapCoordinate?): Double? {
        // A null target gives null, so callers can fall back. Two points 0.01 degrees of latitude
        // apart come out at about 1112 m.
        if (other == null) return null
        val earthRadius = 6_371_000.0
        val dLat = Math.toRadians(other.latitude - latitude)
        val dLng = Math.toRadians(other.longitude - longitude)
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(other.latitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(lat1) * cos(lat2) * (sin(dLng / 2) * sin(dLng / 2))
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return c * earthRadius
    }

    private fun Long?.toDispatchTypeLabel(): String {
        return when (this) {
            3L -> ""
            2L -> ""
            else -> when {
                this == null -> ""
                this < 1L -> ""
                this == 1L -> ""
                else -> ""
            }
        }
    }

    /**
     * A yyyy-MM-dd HH:mm value yields the HH:mm at characters 11 to 15. An HH:mm:ss value, or any
     * text of five or more characters with a colon, yields its first five characters; anything
     * else is returned trimmed.
     */
    private fun String.toTimeLabel(): String {
        val trimmed = trim()
        if (trimmed.length >= 16 && trimmed[4] == '-') {
            return trimmed.substring(11, 16)
        }
        if (trimmed.length >= 8 && trimmed.count { it == ':' } >= 2) {
            return trimmed.take(5)
        }
        if (trimmed.length >= 5 && ':' in trimmed) {
            return trimmed.take(5)
        }
        return trimmed
    }

    /**
     * A yyyy-MM-dd HH:mm value keeps MM-dd HH:mm. Other text of five or more characters keeps its
     * first 16, and shorter text is returned trimmed.
     */
    private fun String.toListDateTimeLabel(): String {
        val trimmed = trim()
        return when {
            trimmed.length >= 16 && trimmed[4] == '-' -> trimmed.substring(5, 16)
            trimmed.length >= 5 -> trimmed.take(16)
            else -> trimmed
        }
    }

    /**
     * Normalises to yyyy/MM/dd HH:mm:ss. A number of ten digits or fewer is read as epoch seconds
     * and a longer one as milliseconds, both formatted in the device's time zone. Text loses its
     * T, offset and fraction and has dashes turned into slashes; a 16-character form gains ":00",
     * and a bare time such as 08:30 is put on today's date as 08:30:00.
     */
    private fun String.toOrderListFullDateTimeLabel(): String {
        val trimmed = trim()
        if (trimmed.isBlank()) return ""
        val numeric = trimmed.toLongOrNull()
        if (numeric != null) {
            val epochMillis = if (trimmed.length <= 10) numeric * 1000L else numeric
            return SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(Date(epochMillis))
        }
        val normalized = trimmed
            .replace('T', ' ')
            .replace("-", "/")
            .substringBefore("+")
            .substringBefore(".")
            .trim()
        if (normalized.length >= 19 && normalized.getOrNull(4) == '/' && normalized.getOrNull(7) == '/') {
            return normalized.substring(0, 19)
        }
        if (normalized.length >= 16 && normalized.getOrNull(4) == '/' && normalized.getOrNull(7) == '/') {
            return normalized.substring(0, 16) + ":00"
        }
        if (normalized.length >= 14 && normalized.getOrNull(2) == '/' && normalized.getOrNull(5) == '/') {
            return "${LocalDate.now().year}/${normalized.substring(0, 14)}:00"
        }
        if (normalized.length >= 5 && normalized.contains(":")) {
            return "${LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))} ${normalized.take(5)}:00"
        }
        return normalized
    }

    /**
     * Money-log times use the same full yyyy/MM/dd HH:mm:ss normalisation.
     */
    private fun String.toMoneyLogDateTimeLabel(): String {
        return toOrderListFullDateTimeLabel()
    }

    private fun String.toDriverWorkStatus(): DriverWorkStatus? {
        return when {
            contains("") -> DriverWorkStatus.Offline
            contains("") -> DriverWorkStatus.Listening
            contains("") -> DriverWorkStatus.Busy
            contains("") || contains("") -> DriverWorkStatus.OnDuty
            else -> null
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, and these instances are shared by every repository
     * instance, so each use locks the formatter. Parallel loads such as those in hydrateSession
     * would otherwise race.
     */
    private fun Long.toBackendDateTime(): String =
        synchronized(BACKEND_DATE_TIME_FORMAT) { BACKEND_DATE_TIME_FORMAT.format(Date(this)) }

    /**
     * Current device time as yyyy-MM-dd HH:mm:ss in the device's time zone.
     */
    private fun currentBackendDateTime(): String =
        synchronized(BACKEND_DATE_TIME_FORMAT) { BACKEND_DATE_TIME_FORMAT.format(Date()) }

    /**
     * Today's date as yyyy-MM-dd, under the same locking rule.
     */
    private fun currentBackendDate(): String = synchronized(BACKEND_DATE) { BACKEND_DATE.format(Date()) }

    private fun Double.toBackendMoneyString(): String = String.format(Locale.US, "", this)

    /**
     * Trims, and returns null for null, blank or the exact text "null", so backend fields
     * serialised as "null" read as missing. " 12 " comes back as "12", while "NULL" is kept.
     */
    fun String?.takeUnlessBlank(): String? = this?.trim()?.takeUnless { it.isBlank() || it == "null" }

    /**
     * Drops blank and "null" pieces and removes duplicates in first-seen order; a null input gives
     * an empty list.
     */
    private fun splitAgentAllowedCities(rawValue: String?): List<String> {
        return rawValue.orEmpty()
            .split(*charArrayOf())
            .mapNotNull { it.takeUnlessBlank() }
            .distinct()
    }

    /**
     * Absolute http or https URLs, in any letter case, are returned trimmed. Anything else is
     * treated as a path on apiBaseUrl and joined to it with a "/".
     */
    private fun normalizeBackendAssetUrl(rawUrl: String): String {
        val value = rawUrl.trim()
        if (
            value.startsWith("http://", ignoreCase = true) ||
            value.startsWith("https://", ignoreCase = true)
        ) {
            return value
        }
        return environment.apiBaseUrl.trimEnd(*charArrayOf()) + "/" + value.trimStart(*charArrayOf())
    }

    /**
     * Takes the first non-blank of four avatar keys and makes it absolute when relative.
     */
    private fun JSONObject.optDriverAvatarUrl(): String? {
        return optStringOrBlank("touxiang", "avatar", "headimgurl", "userPhoto")
            .takeUnlessBlank()
            ?.let { normalizeBackendAssetUrl(it) }
    }

    /**
     * Throws the backend exception when the account has no driverId, so calls that need one fail
     * before any request.
     */
    fun DriverAccount.requireDriverId(): Long {
        return driverId ?: throw DriverBackendException("当前账号缺少司机ID")
    }

    /**
     * Asks the backend where to PUT a file. The JSON body carries category, owner, name, size,
     * MIME type and purpose, and an explicit driverId overrides the account's. uploadUrl and
     * fileUrl are read from the envelope top level first, then from data, and the file URL is made
     * absolute when relative.
     */
    suspend fun requestOssUploadTicket(
        account: DriverAccount,
        category: String,
        fileName: String,
        fileSize: Long,
        mimeType: String,
        purpose: String,
        driverId: Long? = null,
    ): DriverBackendOssUploadTicket = withContext(Dispatchers.IO) {
        val body = JSONObject().apply {
            put("category", category)
            put("driverId", driverId ?: account.requireDriverId())
            put("fileName", fileName)
            put("fileSize", fileSize)
            put("mimeType", mimeType)
            put("purpose", purpose)
        }.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        // Built by hand instead of through postJson, but sent the same way: JSON body, apiBaseUrl
        // host and token header.
        val response = ensureAjaxSuccess(
            executeJson(
                Request.Builder()
                    .url(buildUrl(path = "/api/driver/ossUploadTicket"))
                    .applyToken(account.authToken)
                    .post(body)
                    .build(),
            ),
        )

        val uploadUrl = response.optString("uploadUrl").takeUnlessBlank()
            ?: response.optJSONObject("data")?.optString("uploadUrl").takeUnlessBlank()
            ?: throw DriverBackendException("上传票据缺少 uploadUrl")
        val fileUrl = response.optString("fileUrl").takeUnlessBlank()
            ?: response.optJSONObject("data")?.optString("fileUrl").takeUnlessBlank()
            ?: throw DriverBackendException("上传票据缺少 fileUrl")

        DriverBackendOssUploadTicket(
            uploadUrl = uploadUrl,
            fileUrl = normalizeBackendAssetUrl(fileUrl),
        )
    }

    @Throws(DriverBackendException::class)
    fun uploadBytesToOss(ticket: DriverBackendOssUploadTicket, bytes: ByteArray, mimeType: String) {
        val request = Request.Builder()
            .url(ticket.uploadUrl)
            .put(bytes.toRequestBody(mimeType.toMediaTypeOrNull()))
            .build()
        ossUploadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                val errorText = response.body?.string().orEmpty()
                throw DriverBackendException(
                    "${response.code}${errorText.take(180).takeUnless { it.isBlank() }?.let { " $it" }.orEmpty()}",
                )
            }
        }
    }

    /**
     * Streams the file from disk as the PUT body instead of loading it into memory. Errors carry
     * the HTTP code and up to 180 characters of the body.
     */
    @Throws(DriverBackendException::class)
    internal fun uploadFileToOss(
        ticket: DriverBackendOssUploadTicket,
        localFile: File,
        mimeType: String,
    ) {
        val request = Request.Builder()
            .url(ticket.uploadUrl)
            .put(localFile.asRequestBody(mimeType.toMediaTypeOrNull()))
            .build()

        ossUploadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                val responseBody = response.body?.string().orEmpty().take(180)
                val suffix = responseBody.takeIf { it.isNotBlank() }?.let { " $it" }.orEmpty()
                throw DriverBackendException(
                    "OSS 直传失败: HTTP ${response.code}$suffix"
                )
            }
        }
    }

    /**
     * Picks an object folder from keywords in the lowercased file name, first match wins.
     * "license_card.jpg" gives "license", because license is checked before card; "Avatar_1.PNG"
     * gives "avatar"; a name with no keyword gives "asset".
     */
    internal fun deriveCommonFilePurpose(fileName: String): String {
        val normalized = fileName.trim().lowercase(Locale.ROOT)
        return when {
            normalized.contains("avatar") -> "avatar"
            normalized.contains("banner") -> "banner"
            normalized.contains("journey") || normalized.contains("proof") -> "journey_proof"
            normalized.contains("feedback") -> "feedback"
            normalized.contains("license") -> "license"
            normalized.contains("idcard") || normalized.contains("card") -> "id_card"
            normalized.endsWith(".mp4") || normalized.endsWith(".mov") -> "video"
            else -> "asset"
        }
    }

    /**
     * Resolves agent settings from a driver payload (the receiver) and an optional root, with root
     * values winning key by key. When neither has a known config key, the fallback account's state
     * or the defaults are returned unchanged. Otherwise each setting is read from the payloads and
     * falls back to base.
     */
    private fun JSONObject.resolveDriverAgentState(
        root: JSONObject? = null,
        fallbackAccount: DriverAccount?,
    ): DriverAgentState {
        // The receiver is checked against the full key list, including the agent-prefixed names,
        // while root is checked only against the unprefixed ones.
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
        // Null on a fresh login, where toDriverAccount passes no account.
        val fallbackState = fallbackAccount?.toDriverAgentState()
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
        // Id lookup order: effectiveAgentId, then agentId, then root's own id when positive.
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
        // An agentId of 7 with no name, no code, no Agent variant and no Closed mode is discarded.
        // If the variant and mode are also both Standard, the whole module falls back to fixed
        // defaults with memberSalesMode 2.
        val hideAgentModule = accountAgentId == null &&
            effectiveAgentName == null &&
            effectiveAgentCode == null &&
            appVariant == DriverAppVariant.Standard &&
            agentMode == DriverAgentMode.Standard
        if (hideAgentModule) {
            return DriverAgentState(
                appVariant = DriverAppVariant.Standard,
                agentMode = DriverAgentMode.Standard,
                effectiveAgentId = null,
                effectiveAgentName = null,
                effectiveAgentCode = null,
                isAgentManager = false,
                policyManageEnabled = false,
                memberManageEnabled = false,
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
        // memberSalesMode may arrive as a number or as numeric text; when absent, it keeps the
        // base value.
        val memberSalesMode = selectLong(root, this, "memberSalesMode")?.toInt() ?: base.memberSalesMode
        // Without an explicit flag, the member center is shown unless the mode is Closed, the base
        // state hid it, and the sales mode is neither 2 nor 3.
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
        // Closed mode forces the Agent variant regardless of the parsed one. The management flags
        // default to isAgentManager combined with Closed mode, and a missing allowed-city list
        // reuses the base list joined with commas.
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
            policyManageEnabled = selectBoolean(
                root,
                this,
                "policyManageEnabled",
                "agentPolicyManageEnabled",
            ) ?: (isAgentManager && agentMode == DriverAgentMode.Closed),
            memberManageEnabled = selectBoolean(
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

    /**
     * Root's first non-blank key wins, then the payload's.
     */
    private fun selectString(root: JSONObject?, payload: JSONObject, vararg keys: String): String? {
        return root?.optStringOrBlank(*keys)?.takeUnlessBlank() ?: payload.optStringOrBlank(*keys).takeUnlessBlank()
    }

    /**
     * Root's first parsable Long wins, then the payload's.
     */
    private fun selectLong(root: JSONObject?, payload: JSONObject, vararg keys: String): Long? {
        return root?.optLongOrNull(*keys) ?: payload.optLongOrNull(*keys)
    }

    /**
     * Root's first recognised boolean wins, then the payload's.
     */
    private fun selectBoolean(root: JSONObject?, payload: JSONObject, vararg keys: String): Boolean? {
        return root?.optBooleanOrNull(*keys) ?: payload.optBooleanOrNull(*keys)
    }

    /**
     * Copies the account's current agent fields into the state shape, which is then used as
     * fallback and base.
     */
    private fun DriverAccount.toDriverAgentState(): DriverAgentState {
        return DriverAgentState(
            appVariant = appVariant,
            agentMode = agentMode,
            effectiveAgentId = effectiveAgentId,
            effectiveAgentName = effectiveAgentName,
            effectiveAgentCode = effectiveAgentCode,
            isAgentManager = isAgentManager,
            policyManageEnabled = canManageAgentPolicy,
            memberManageEnabled = canManageAgentMembers,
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
     * Accepts the names or the numeric codes 1 and 0, case-insensitively; anything else keeps
     * fallback.
     */
    private fun parseDriverAppVariant(rawValue: String?, fallback: DriverAppVariant): DriverAppVariant {
        return when (rawValue?.trim()?.lowercase(Locale.ROOT)) {
            "agent", "1" -> DriverAppVariant.Agent
            "standard", "0" -> DriverAppVariant.Standard
            else -> fallback
        }
    }

    /**
     * Accepts the names or the numeric codes 1 and 0, case-insensitively; anything else keeps
     * fallback.
     */
    private fun parseDriverAgentMode(rawValue: String?, fallback: DriverAgentMode): DriverAgentMode {
        return when (rawValue?.trim()?.lowercase(Locale.ROOT)) {
            "closed", "1" -> DriverAgentMode.Closed
            "standard", "0" -> DriverAgentMode.Standard
            else -> fallback
        }
    }

    /**
     * Blank profile with every upload flag false and status Unverified, used as the fallback on a
     * fresh login.
     */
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

    /**
     * Placeholder membership: "--" for both dates, 0 days left and auto-renew off.
     */
    private fun emptyMembershipStatus(): MembershipStatus {
        return MembershipStatus(
            "--",
            "--",
            0,
            false,
        )
    }

    /**
     * Dashboard stats with every count and amount at zero.
     */
    private fun emptyDashboardStats(): DriverDashboardStats {
        return DriverDashboardStats(
            0,
            0.0,
            0,
            0,
        )
    }

    /**
     * Labels for dispatch codes 1 to 4; any other code, including 0, gets the pending label.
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
     * Labels for order codes -1 and 1 to 5; anything else gets the unknown label.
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

    /**
     * Role 1 is the team leader; every other role is labelled as a member.
     */
    private fun Long.toTeamRoleLabel(): String {
        return when (this) {
            1L -> "队长"
            else -> "队员"
        }
    }

    /**
     * The defaults of DriverAgentState describe a standard driver with no effective agent,
     * management off, no allowed cities, policy version 0, and the member center and insurance
     * card shown.
     */
    // Driver agent state, with its agent, policy and member display settings.
    private data class DriverAgentState(
        val appVariant: DriverAppVariant = DriverAppVariant.Standard,
        val agentMode: DriverAgentMode = DriverAgentMode.Standard,
        val effectiveAgentId: Long? = null,
        val effectiveAgentName: String? = null,
        val effectiveAgentCode: String? = null,
        val isAgentManager: Boolean = false,
        val policyManageEnabled: Boolean = false,
        val memberManageEnabled: Boolean = false,
        val allowedCities: List<String> = emptyList(),
        val policyTitle: String? = null,
        val policyContent: String? = null,
        val policyBannerUrl: String? = null,
        val policyVersion: Long = 0L,
        val policyNeedAcknowledge: Boolean = false,
        val memberCenterVisible: Boolean = true,
        val memberInsuranceCardVisible: Boolean = true,
        val memberSalesMode: Int = 2,
        val memberContactText: String? = null,
    )

    /**
     * Completes a login. Without a driverId, it returns the fallback templates with the first one
     * selected and makes no request. Otherwise it loads driver info, today's stats, membership,
     * revenue and the template list in parallel, resolves each template in parallel, and merges
     * the loads into the account.
     */
    suspend fun hydrateSession(
        account: DriverAccount,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        explicitAgentId: Long? = null,
        explicitAgentCode: String? = null,
    ): DriverBootstrapPayload {
        val driverId = account.driverId ?: return DriverBootstrapPayload(
            account = account,
            pricingTemplates = fallbackTemplates,
            selectedPricingTemplateId = fallbackTemplates.firstOrNull()?.id,
            operationSettings = fallbackOperationSettings,
        )

        // Like every public call here, the loads run on Dispatchers.IO, so callers on the main
        // thread do not block it.
        return withContext(Dispatchers.IO) {
            // The four account loads swallow their own errors into null and then into empty
            // objects, so a failed load leaves those fields at their current values instead of
            // failing the login.
            val infoDeferred = async { runCatching { fetchDriverInfo(driverId, explicitAgentId, explicitAgentCode, account) }.getOrNull() }
            val todayDeferred = async { runCatching { getAjaxDataObject("/api/driver/today", mapOf("id" to driverId.toString()), account.authToken) }.getOrNull() }
            val memberDeferred = async { runCatching { fetchMemberInfo(driverId, account) }.getOrNull() }
            val revenueDeferred = async { runCatching { fetchRevenueInfo(driverId, account) }.getOrNull() }
            val templateListDeferred = async {
                fetchTemplateList(driverId, account)
            }

            val info = infoDeferred.await() ?: JSONObject()
            val today = todayDeferred.await() ?: JSONObject()
            val member = memberDeferred.await() ?: JSONObject()
            val revenue = revenueDeferred.await() ?: JSONObject()
            // The template list is the one load that must succeed. An authentication error is
            // rethrown unchanged as its own type, and any other error is wrapped with a template
            // sync message.
            val templateSummaries = templateListDeferred
                .await()
                .getOrElse { error ->
                    if (error is DriverBackendAuthenticationException) {
                        throw error
                    }
                    throw DriverBackendException("计费模板同步失败，请检查登录状态后重试。", error)
                }
                .toTemplateSummaries()

            // With no templates on the backend, a single pending template for the account's city
            // is used.
            val templates = if (templateSummaries.isEmpty()) {
                listOf(createPendingBillingTemplate(account.cityName))
            } else {
                templateSummaries
                    .map { summary ->
                        async { fetchResolvedTemplate(summary, account) }
                    }
                    .awaitAll()
            }.map { resolvedTemplate ->
                // Keep the locally known journey proof requirement for templates that already exist.
                fallbackTemplates.firstOrNull { it.id == resolvedTemplate.id }
                    ?.let { existingTemplate ->
                        resolvedTemplate.copy(
                            journeyProofRequirement = existingTemplate.journeyProofRequirement,
                        )
                    }
                    ?: resolvedTemplate
            }

            // The template the backend marks as selected wins, then the first resolved template.
            val selectedTemplateId = if (templateSummaries.isNotEmpty()) {
                templateSummaries.firstOrNull { it.isSelected }?.templateId ?: templates.firstOrNull()?.id
            } else {
                templates.firstOrNull()?.id
            }

            // Operation settings pass through from the caller unchanged; nothing here loads them.
            DriverBootstrapPayload(
                account = account.mergeFromBackend(info, today, member, revenue),
                pricingTemplates = templates,
                selectedPricingTemplateId = selectedTemplateId,
                operationSettings = fallbackOperationSettings,
            )
        }
    }

    /**
     * The formatters live in the companion, so every instance shares them; each user locks them
     * with synchronized.
     */
    companion object {
        private val BACKEND_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        private val BACKEND_DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    }
}
