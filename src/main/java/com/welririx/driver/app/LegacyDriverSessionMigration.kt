/*
 * Reads a logged-in driver session from older preference files and turns it into a snapshot
 * holding a DriverAccount, or removes those entries. Both restore and clear check the same ordered
 * list of preference file names. restore stops at the first file that yields a complete snapshot.
 * Each field is read from the stored user-info JSON first and from the login-info JSON second, and
 * absent values get defaults. Parsing failures turn into null or defaults and do not throw.
 */
package com.welririx.driver.app

import android.content.Context
import android.content.SharedPreferences
import com.welririx.driver.data.backend.normalizeCityName
import org.json.JSONObject

private const val LEGACY_DEFAULT_PREFS_NAME = "spUtils"

private const val LEGACY_FALLBACK_PREFS_NAME = "share"

private const val LEGACY_LOGIN_FLAG_KEY = "is_login_s"

private const val LEGACY_TOKEN_KEY = "login_token"

private const val LEGACY_USER_INFO_KEY = "user_info_s"

private const val LEGACY_LOGIN_INFO_KEY = "login_info_s"

object LegacyDriverSessionMigration {
    fun clear(context: Context) {
        val appContext = context.applicationContext
        // The package-derived name is the Android default preferences file, and distinct drops a
        // repeated name so no file is edited twice.
        val candidateNames =
            listOf(
                LEGACY_DEFAULT_PREFS_NAME,
                "${appContext.packageName}_preferences",
                LEGACY_FALLBACK_PREFS_NAME,
            ).distinct()
        // Only the four session keys are removed, so other keys in these files stay. apply()
        // writes asynchronously, so a read straight after may briefly see the old values.
        candidateNames.forEach { name ->
            appContext
                .getSharedPreferences(name, Context.MODE_PRIVATE)
                .edit()
                .remove(LEGACY_LOGIN_FLAG_KEY)
                .remove(LEGACY_LOGIN_INFO_KEY)
                .remove(LEGACY_TOKEN_KEY)
                .remove(LEGACY_USER_INFO_KEY)
                .apply()
        }
    }

    fun restore(context: Context): LegacyDriverSessionSnapshot? {
        val appContext = context.applicationContext
        val candidateNames =
            listOf(
                LEGACY_DEFAULT_PREFS_NAME,
                "${appContext.packageName}_preferences",
                LEGACY_FALLBACK_PREFS_NAME,
            ).distinct()

        // Order matters: a complete session in the first file hides any session in a later one,
        // and a file missing the flag, token or id is skipped rather than ending the search.
        return candidateNames.firstNotNullOfOrNull { name ->
            val prefs = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            readSnapshot(sourcePreferenceName = name, prefs = prefs)
        }
    }

    /**
     * Builds the whole snapshot just to read the token, so a token stored without a parseable
     * driver id yields null.
     */
    fun restoreAuthToken(context: Context): String? = restore(context)?.account?.authToken

    private fun readSnapshot(
        sourcePreferenceName: String,
        prefs: SharedPreferences,
    ): LegacyDriverSessionSnapshot? {
        val loggedIn = isMarkedLoggedIn(prefs)
        if (!loggedIn) {
            return null
        }

        // The login flag, a non-blank token and a numeric id are the only required values, and any
        // one missing discards this file.
        val token = takeUnlessBlank(prefs.getString(LEGACY_TOKEN_KEY, null)) ?: return null
        val loginInfo = toJsonObjectOrNull(prefs.getString(LEGACY_LOGIN_INFO_KEY, null))
        val userInfo = toJsonObjectOrNull(prefs.getString(LEGACY_USER_INFO_KEY, null))
        // The id must parse as a Long from its string form, so a stored "12.0" gives null and the
        // file is rejected.
        val driverId = firstLong("id", userInfo, loginInfo) ?: return null

        val phone = firstString("phone", userInfo, loginInfo).orEmpty()
        val realName = firstString("realName", userInfo, loginInfo).orEmpty()
        val city = firstString("city", userInfo, loginInfo).orEmpty()
        val normalizedCity = city.normalizeCityName()
        val drivingYearsText = firstString("drivingYears", userInfo, loginInfo).orEmpty()
        // A non-numeric value becomes 0 here, but the raw text is still passed to the
        // certification profile below.
        val drivingYears = drivingYearsText.toIntOrNull() ?: 0
        val walletBalance = firstDouble("userMoney", userInfo, loginInfo) ?: 0.0
        val memberBalance = firstDouble("promoteMoney", userInfo, loginInfo) ?: 0.0
        // Display name falls back to the nickname, then to the last four digits of the phone number.
        val fallbackName = phone.takeLast(4).ifBlank { "师傅" }
        val displayName = realName.ifBlank {
            firstString("nickName", userInfo, loginInfo).orEmpty().ifBlank { fallbackName }
        }
        val cityManagerPhone = firstString("jinjiphone", userInfo, loginInfo).orEmpty()
        val licenseNumber = firstString("cardNum", userInfo, loginInfo).orEmpty()
        val idCardPhotoUrls = splitUploadUrls(firstString("photo", userInfo, loginInfo))
        val driverLicenseUrls = splitUploadUrls(firstString("photo1", userInfo, loginInfo))

        return LegacyDriverSessionSnapshot(
            sourcePreferenceName = sourcePreferenceName,
            account = DriverAccount(
                driverId,
                true,
                token,
                phone,
                displayName,
                firstString("touxiang", userInfo, loginInfo),
                normalizedCity,
                drivingYears,
                firstString("wxCollQr", userInfo, loginInfo),
                firstString("zfbCollQr", userInfo, loginInfo),
                firstString("promotionCodeMine", userInfo, loginInfo),
                firstString("promotionCodeFrom", userInfo, loginInfo),
                DriverAppVariant.Standard,
                DriverAgentMode.Standard,
                null,
                null,
                null,
                false,
                false,
                false,
                true,
                true,
                2,
                null,
                emptyList(),
                null,
                null,
                null,
                0L,
                false,
                MembershipTier.Normal,
                emptyMembershipStatus(),
                WalletSummary(walletBalance, 0.0, 0.0, walletBalance, memberBalance, 0.0),
                emptyDriverDashboardStats(),
                emptyList(),
                emptyList(),
                DriverCertificationProfile(
                    realName,
                    normalizedCity,
                    city.ifBlank { normalizedCity },
                    drivingYearsText,
                    cityManagerPhone,
                    licenseNumber,
                    idCardPhotoUrls.isNotEmpty(),
                    idCardPhotoUrls.size > 1,
                    driverLicenseUrls.isNotEmpty(),
                    driverLicenseUrls.size > 1,
                    idCardPhotoUrls.getOrNull(0),
                    idCardPhotoUrls.getOrNull(1),
                    driverLicenseUrls.getOrNull(0),
                    driverLicenseUrls.getOrNull(1),
                    CertificationStatus.Approved,
                ),
            ),
        )
    }

    /**
     * Reads through prefs.all because the flag may be stored as a number, string or boolean, and a
     * typed getter throws on a type mismatch. " 1 ", "TRUE" and 1 count as logged in; 2 or a
     * missing key does not.
     */
    private fun isMarkedLoggedIn(prefs: SharedPreferences): Boolean = when (val value = prefs.all[LEGACY_LOGIN_FLAG_KEY]) {
        is Number -> value.toInt() == 1
        is String -> value.trim() == "1" || value.equals("true", ignoreCase = true)
        is Boolean -> value
        else -> false
    }

    private fun firstString(
        key: String,
        vararg sources: JSONObject?,
    ): String? {
        sources.forEach { source ->
            if (source == null) return@forEach
            // opt returns any JSON type, so numbers come back as text (42 becomes "42"). A JSON
            // null prints as "null", which takeUnlessBlank rejects.
            val value = source.opt(key)?.toString()
            val normalized = takeUnlessBlank(value)
            if (normalized != null) {
                return normalized
            }
        }
        return null
    }

    private fun firstLong(
        key: String,
        vararg sources: JSONObject?,
    ): Long? = firstString(key, *sources)?.toLongOrNull()

    private fun firstDouble(
        key: String,
        vararg sources: JSONObject?,
    ): Double? = firstString(key, *sources)?.toDoubleOrNull()

    private fun toJsonObjectOrNull(value: String?): JSONObject? {
        val normalized = takeUnlessBlank(value) ?: return null
        // Malformed JSON gives null here, so lookups just skip that source.
        return runCatching { JSONObject(normalized) }.getOrNull()
    }

    /**
     * "a.jpg, ,b.jpg|" becomes ["a.jpg", "b.jpg"]. A null value becomes an empty list because the
     * single empty piece is filtered out.
     */
    private fun splitUploadUrls(value: String?): List<String> = value
        .orEmpty()
        .split(',', ';', '|')
        .mapNotNull(::takeUnlessBlank)

    /**
     * The literal text "null" counts as absent, like blank text.
     */
    private fun takeUnlessBlank(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
}
