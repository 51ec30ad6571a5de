package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Every public call switches to Dispatchers.IO, so callers may invoke these from the main thread.
 */
class LegacyDriverBackendRepository(
    private val environment: AppEnvironment,
) {
    /**
     * Default client for form calls: 12 s to connect, 20 s each to read and write.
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
     * Signs in by phone and password; the fallback templates and settings go to hydrateSession.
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
            form = mutableMapOf(
                "phone" to phone,
                "password" to password,
            ).apply { putAgentEntryParams(agentId, agentCode) },
        )
        // Runs before djDriver is read, so a rejected response is checked first and is not
        // reported as a missing driver profile.
        ensureAjaxSuccess(response)
        // A success response without djDriver is still an error, because no account can be built
        // from it.
        val driver = response.optJSONObject("djDriver")
            ?: throw DriverBackendException("登录成功但未返回司机资料")
        val account = driver.toDriverAccount(
            authToken = response.optString("token"),
            response = response,
        )

        // The agent entry values are passed on again here, besides going into the login form.
        hydrateSession(
            account = account,
            fallbackTemplates = fallbackTemplates,
            fallbackOperationSettings = fallbackOperationSettings,
            agentId = agentId,
            agentCode = agentCode,
        )
    }

    suspend fun sendDriverLoginSmsCode(phone: String): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-message",
            form = mapOf("phone" to phone),
        )
        ensureAjaxSuccess(response)
        // Prefers the data field; the msg text is returned in its place only when data is blank or
        // absent.
        response.optString("data").takeUnlessBlank() ?: response.optString("msg")
    }

    suspend fun sendCustomerCreateOrderNotice(
        phone: String,
    ): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-messageNotice",
            form = mapOf("phone" to phone),
        )
        ensureAjaxSuccess(response)
        response.optString("msg")
    }

    suspend fun sendCustomerAppointmentNotice(
        phone: String,
        name: String?,
    ): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-messageNoticeTimer",
            form = mutableMapOf(
                "phone" to phone,
            ).apply {
                // The name key is sent only when the name is non-blank.
                name?.takeUnlessBlank()?.let { put("name", it) }
            },
        )
        ensureAjaxSuccess(response)
        response.optString("msg")
    }

    suspend fun sendCustomerPrivilegedMemberNotice(
        phone: String,
    ): String = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/djUser/send-messagePrivilegedMember",
            form = mapOf("phone" to phone),
        )
        ensureAjaxSuccess(response)
        response.optString("msg")
    }

    /**
     * Same flow as loginWithPassword, with optional promotion code and share id added to the form.
     */
    suspend fun registerDriverAccount(
        phone: String,
        password: String,
        fallbackTemplates: List<BillingTemplate>,
        fallbackOperationSettings: DriverOperationSettings,
        agentId: Long? = null,
        agentCode: String? = null,
        promotionCodeFrom: String? = null,
        shareId: Long? = null,
    ): DriverBootstrapPayload = withContext(Dispatchers.IO) {
        val response = postForm(
            path = "/api/driver/register",
            form = mutableMapOf(
                "phone" to phone,
                "password" to password,
            ).apply {
                // Optional fields are left out of the form entirely when absent, and shareId goes
                // as its decimal string, since form values are strings.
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
            agentId = agentId,
            agentCode = agentCode,
        )
    }

    companion object {
        private val BACKEND_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        private val BACKEND_DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    }
}
