package com.welririx.driver.app

import org.json.JSONObject

private const val PREFS_NAME = "thw_driver_session"

private const val KEY_DRIVER_ACCOUNT = "driver_account"

private const val KEY_PENDING_WECHAT_CREATE_SESSION = "pending_wechat_create_session"

private const val KEY_ACCEPTED_POLICY_SIGNATURE = "accepted_policy_signature"

private const val KEY_PRICING_TEMPLATE = "pricing_template"

private const val KEY_PRICING_TEMPLATES = "pricing_templates"

private const val KEY_ACTIVE_ORDER = "active_order"

private const val KEY_ACTIVE_ORDER_JOURNEY_PROOFS = "active_order_journey_proofs"

private const val KEY_ARCHIVED_ORDERS = "archived_orders"

private const val KEY_ARCHIVED_SETTLEMENT_SNAPSHOTS = "archived_settlement_snapshots"

private const val KEY_POLICY_DOCUMENT_USER_AGREEMENT = "policy_document_user_agreement"

private const val KEY_POLICY_DOCUMENT_PRIVACY_POLICY = "policy_document_privacy_policy"

private const val KEY_BACKEND_MAP_CONFIG_PREFIX = "backend_map_config_"

private const val KEY_DRIVER_PRICING_PROFILE_PREFIX = "driver_pricing_profile_"

private const val KEY_OPERATION_SETTINGS = "operation_settings"

private const val KEY_IS_ON_DUTY = "is_on_duty"

private const val KEY_IS_LISTENING = "is_listening"

private const val KEY_DUTY_CLOCK_ID = "duty_clock_id"

private const val KEY_SHOULD_AUTO_RESUME_LISTENING_AFTER_SETTLEMENT = "should_auto_resume_listening_after_settlement"

private const val KEY_SERVICE_AUTO_METER_STATE = "service_auto_meter_state"

private const val KEY_ONLINE_STARTED_AT_EPOCH_MILLIS = "online_started_at_epoch_millis"

private const val KEY_ONLINE_ACCUMULATED_TODAY_MILLIS = "online_accumulated_today_millis"

private const val KEY_ONLINE_ACCUMULATED_DAY_KEY = "online_accumulated_day_key"

/**
 * 24 h = 86,400,000 ms. Saved active orders older than this are not recovered.
 */
const val LocalActiveOrderRecoveryMaxAgeMillis: Long = 24L * 60L * 60L * 1000L

fun isEligibleForLocalActiveOrderRecovery(
    lastUpdatedEpochMillis: Long,
    nowEpochMillis: Long = currentEpochMillis(),
    maxAgeMillis: Long = LocalActiveOrderRecoveryMaxAgeMillis
): Boolean {
    // A timestamp later than now, such as after the device clock moved back, still counts as
    // eligible. An age of exactly maxAgeMillis is accepted.
    return lastUpdatedEpochMillis > nowEpochMillis ||
        nowEpochMillis - lastUpdatedEpochMillis <= maxAgeMillis
}

private fun JSONObject.optNullableLong(key: String): Long? {
    // A missing key or JSON null gives null instead of optLong's default of 0.
    return if (has(key) && !isNull(key)) optLong(key) else null
}

private fun JSONObject.optNullableInt(key: String): Int? {
    return if (has(key) && !isNull(key)) optInt(key) else null
}

private fun JSONObject.optFiniteDouble(key: String, fallback: Double = 0.0): Double {
    // Missing, non-numeric, NaN or infinite values all return the fallback.
    return optDouble(key, Double.NaN)
        .takeIf { it.isFinite() }
        ?: fallback
}

private fun JSONObject.optFiniteDoubleOrNull(key: String): Double? {
    if (!has(key) || isNull(key)) return null
    return optDouble(key, Double.NaN).takeIf { it.isFinite() }
}

private fun JSONObject.putFiniteDouble(key: String, value: Double?): JSONObject {
    // Null, NaN and infinite values are written as 0.0.
    return put(key, value?.takeIf { it.isFinite() } ?: 0.0)
}

private fun JSONObject.optSanitizedString(key: String): String {
    // JSON null reads back as the text "null", so that value, blank text and missing keys all
    // become an empty string.
    return opt(key)
        ?.toString()
        ?.trim()
        ?.takeIf { it.isNotBlank() && it != "null" }
        .orEmpty()
}
