package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.MembershipTier
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class LegacyDriverBackendRepository(
    private val environment: AppEnvironment,
    private val ossUploadClient: OkHttpClient
) {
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

    private fun String.toListDateTimeLabel(): String {
        val trimmed = trim()
        return when {
            trimmed.length >= 16 && trimmed[4] == '-' -> trimmed.substring(5, 16)
            trimmed.length >= 5 -> trimmed.take(16)
            else -> trimmed
        }
    }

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

    private fun Long.toBackendDateTime(): String = BACKEND_DATE_TIME_FORMAT.format(Date(this))

    private fun currentBackendDateTime(): String = BACKEND_DATE_TIME_FORMAT.format(Date())

    private fun currentBackendDate(): String = BACKEND_DATE.format(Date())

    private fun Double.toBackendMoneyString(): String = String.format(Locale.US, "", this)

    private fun String?.takeUnlessBlank(): String? = this?.trim()?.takeUnless { it.isBlank() || it == "null" }

    private fun splitAgentAllowedCities(rawValue: String?): List<String> {
        return rawValue.orEmpty()
            .split(*charArrayOf())
            .mapNotNull { it.takeUnlessBlank() }
            .distinct()
    }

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

    private fun JSONObject.optDriverAvatarUrl(): String? {
        return optStringOrBlank("touxiang", "avatar", "headimgurl", "userPhoto")
            .takeUnlessBlank()
            ?.let { normalizeBackendAssetUrl(it) }
    }

    private fun DriverAccount.requireDriverId(): Long {
        return driverId ?: throw DriverBackendException("当前账号缺少司机ID")
    }

    private suspend fun requestOssUploadTicket(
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
    private fun uploadBytesToOss(ticket: DriverBackendOssUploadTicket, bytes: ByteArray, mimeType: String) {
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

    companion object {
        private val BACKEND_DATE_TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        private val BACKEND_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }
}
