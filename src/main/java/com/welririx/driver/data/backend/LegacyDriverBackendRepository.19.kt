package com.welririx.driver.data.backend

import com.welririx.driver.app.WalletTransactionCategory
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import java.time.LocalDateTime
import kotlin.math.absoluteValue
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class LegacyDriverBackendRepository(
    private val environment: AppEnvironment,
    private val client: OkHttpClient,
) {
    private fun List<JSONArray>.toDriverBackendDeductionItems(): List<WalletTransactionItemUi> {
        return flatMap { array ->
            array.toJsonObjectList().mapNotNull { item ->
                item.toDriverBackendDeductionItem()
            }
        }.distinctBy { item ->
            "${item.id}_${item.title}_${item.occurredAtLabel}_${item.amountYuan}"
        }.sortedByDescending { item -> item.occurredAtLabel }
    }

    private fun JSONObject.toDriverBackendDeductionItem(): WalletTransactionItemUi? {
        val createTime = optStringOrBlank("createTime")
        val type = optLongOrNull("type")?.toInt()
        val content = optStringOrBlank("content")
        // Rows without a numeric money value are dropped, not shown as zero.
        val amountYuan = optNumber("money") ?: return null
        val title = when (type) {
            2 -> "接单抽佣"
            4 -> "短信扣费"
            else -> content.ifBlank { "扣费流水" }
        }
        // Deductions are always shown as positive amounts, whatever sign the backend sends. A
        // missing id falls back to type and time, so two such rows can share an id.
        return WalletTransactionItemUi(
            id = opt("id")?.toString().orEmpty().ifBlank { "deduction-${type ?: 0}-$createTime" },
            category = WalletTransactionCategory.Deduction,
            title = content.ifBlank { title },
            typeLabel = title,
            occurredAtLabel = createTime.toListDateTimeLabel(),
            amountYuan = amountYuan.absoluteValue,
            isPending = false,
            statusLabel = "已扣费",
            detailReason = when (type) {
                2 -> "订单完成后按规则扣除"
                4 -> "短信通知费用"
                else -> null
            },
            detailTime = createTime.takeIf { it.isNotBlank() }?.let { "时间 ${it.toListDateTimeLabel()}" },
        )
    }

    private fun JSONObject.toWalletWithdrawalRecord(): WalletWithdrawalRecord {
        // The status goes through toString first, so both 1 and "1" parse. A non-numeric value
        // becomes null.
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
            requestedAmountYuan = optNumber("money") ?: 0.0,
            submittedAtLabel = submittedAtLabel,
            statusLabel = statusPresentation.label,
            receiverSummary = buildWithdrawalReceiverSummary(
                bankName = optStringOrBlank("cardBank"),
                userCard = optStringOrBlank("userCard"),
            ),
            detailLabel = statusPresentation.detail,
            updatedAtLabel = updatedAtLabel,
            failureReason = statusPresentation.failureReason,
            rawStatusCode = rawStatusCode,
        )
    }

    private fun resolveWithdrawalStatusPresentation(
        rawStatus: Int?,
        submittedAtLabel: String,
        updatedAtLabel: String?,
        remark: String?,
    ): WithdrawalStatusPresentation {
        val normalizedRemark = remark.orEmpty()
        val submittedAt = parseBackendDateTimeOrNull(submittedAtLabel)
        val updatedAt = updatedAtLabel
            ?.let { parseBackendDateTimeOrNull(it) }
        // Clamped at 0 so a submit time later than the device clock never gives a negative age. It
        // is null when the submit label doesn't parse.
        val elapsedMinutes = submittedAt?.let { submittedTime ->
            java.time.temporal.ChronoUnit.MINUTES.between(
                submittedTime,
                LocalDateTime.now(),
            ).coerceAtLeast(0)
        }
        return when {
            // Rejection is checked first, so a remark containing 驳回, 失败 or 退回 shows the record as
            // rejected even when the status is 1 or 3.
            rawStatus == 2 || rawStatus == -1 || normalizedRemark.contains("驳回") ||
                normalizedRemark.contains("失败") || normalizedRemark.contains("退回") -> {
                WithdrawalStatusPresentation(
                    label = "已驳回",
                    detail = "提现申请未通过，请修改后重新提交",
                    failureReason = normalizedRemark.takeUnless { it.isBlank() },
                )
            }

            rawStatus == 1 || rawStatus == 3 -> {
                // 已完成 needs both times to parse and the update to be at least 10 minutes after
                // submission. For example, submitted 10:00 and updated 10:12 gives 已完成; updated
                // 10:05, or no update time, gives 已打款.
                val completedQuickly = updatedAt != null &&
                    submittedAt != null &&
                    java.time.temporal.ChronoUnit.MINUTES.between(submittedAt, updatedAt) >= 10
                WithdrawalStatusPresentation(
                    label = if (completedQuickly) "已完成" else "已打款",
                    detail = if (completedQuickly) "平台已完成打款处理" else "平台已审核通过，等待到账确认",
                )
            }

            else -> {
                // Any status other than the ones above counts as pending, including a null status.
                // It shows 审核中 once 30 minutes have passed since submission. An unparseable submit
                // time always stays 待审核.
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

    private fun buildWithdrawalReceiverSummary(
        bankName: String,
        userCard: String,
    ): String {
        // The placeholder replaces a blank bank name before the keyword checks, so the placeholder
        // text itself never matches them.
        val normalizedBankName = bankName.ifBlank { "收款方式待确认" }
        val normalizedAccount = userCard.trim()
        return when {
            // Wallet keywords in the bank name win over the account value. An account that is a
            // link shows only the bank name.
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
     * The object variants return null when data is absent. The array variants return an empty
     * array instead.
     */
    fun getAjaxDataObject(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONObject? = ensureAjaxSuccess(get(path = path, params = params, token = token))
        .optJSONObject("data")

    fun getAjaxDataArray(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(get(path = path, params = params, token = token))
        .optJSONArray("data") ?: JSONArray()

    private fun postAjaxDataObject(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONObject? = ensureAjaxSuccess(postForm(path = path, params = params, token = token))
        .optJSONObject("data")

    fun postAjaxDataArray(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(postForm(path = path, params = params, token = token))
        .optJSONArray("data") ?: JSONArray()

    private fun getTableRows(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(get(path = path, params = params, token = token))
        .optJSONArray("rows") ?: JSONArray()

    fun postTableRows(
        path: String,
        params: Map<String, String>,
        token: String?,
    ): JSONArray = ensureAjaxSuccess(postForm(path = path, params = params, token = token))
        .optJSONArray("rows") ?: JSONArray()

    private fun buildDriverCreateOrderParams(
        payload: DriverBackendCreateOrderPayload,
        driverId: Long,
        mapConfig: DriverBackendMapConfig?,
        orderType: String,
    ): Map<String, String> = buildMap {
        // The compatibility params go in first, so any of their keys that are set below are
        // overwritten.
        putAll(payload.createOrderCompatibilityParams())
        // A template id that isn't numeric is sent as "0".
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
        // The map keys are sent only with a full config. toDriverBackendMapConfig returns null if
        // any of the three is blank.
        mapConfig?.let { config ->
            put("gaodeAppKey", config.appKey)
            put("gaodeSid", config.sid)
            put("gaodeWebKey", config.webKey)
        }
    }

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

    private fun postForm(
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
     * Trailing slashes are trimmed from the base and the path is appended as given, so path should
     * start with "/". toHttpUrl throws on a malformed result.
     */
    private fun buildUrl(
        baseUrl: String = environment.apiBaseUrl,
        path: String,
        params: Map<String, String> = emptyMap(),
    ) = baseUrl.trimEnd('/').plus(path).toHttpUrl().newBuilder().apply {
        params.forEach { (key, value) -> addQueryParameter(key, value) }
    }.build()

    private fun executeJson(request: Request): JSONObject = client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) {
            // 401 gets its own exception type so callers can force a re-login. Every other non-2xx
            // status is a generic failure.
            if (response.code == 401) {
                throw DriverBackendAuthenticationException("登录状态已失效，请重新登录")
            }
            throw DriverBackendException("接口请求失败: HTTP ${response.code}")
        }
        // An empty body becomes {}. It parses, but ensureAjaxSuccess then rejects it because it
        // has no code.
        val rawText = response.body?.string().orEmpty().ifBlank { "{}" }
        runCatching { JSONObject(rawText) }
            .getOrElse { throw DriverBackendException("接口返回不是合法 JSON", it) }
    }

    fun ensureAjaxSuccess(response: JSONObject): JSONObject {
        // A missing code defaults to -1, so only an explicit 0 counts as success.
        val code = response.optInt("code", -1)
        if (code == 0) return response
        val message = response.optString("msg").ifBlank { "接口返回失败" }
        throw DriverBackendException(message)
    }

    fun MutableMap<String, String>.putAgentEntryParams(
        agentId: Long?,
        agentCode: String?,
    ) {
        // agentCode is trimmed and skipped when empty. agentId is sent only when positive.
        agentCode?.trim()?.takeIf { it.isNotEmpty() }?.let { put("agentCode", it) }
        agentId?.takeIf { it > 0 }?.let { put("agentId", it.toString()) }
    }

    private fun Request.Builder.applyToken(token: String?): Request.Builder = apply {
        // A blank token sends no header rather than an empty one.
        if (!token.isNullOrBlank()) {
            header("token", token)
        }
    }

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

    companion object
}
