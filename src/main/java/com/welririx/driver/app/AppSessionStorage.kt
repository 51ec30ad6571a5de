/*
 * Persists the driver session as JSON strings in one private SharedPreferences file and rebuilds
 * it at start-up. restoreSession reads the account first and lets the per-phone pricing profile
 * override the shared template and settings keys. It then uses the resolved template and settings
 * as fallbacks when parsing the active order and archived settlements, and persistSession writes
 * everything back through one editor. Parsing runs inside runCatching, so a corrupt entry becomes
 * null, empty or a default instead of throwing. Meter state and journey proofs are tied to the
 * active order's number, and duty, listening and online-time keys exist only while logged in.
 */
package com.welririx.driver.app

import org.json.JSONObject
import android.content.Context
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.JourneyProofStage
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.isNewerMeterSnapshotThan
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.pricing.domain.AdditionalCharge
import com.welririx.driver.pricing.domain.BillingPeriodRule
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.JourneyProofRequirement
import com.welririx.driver.pricing.domain.ReturnChargeRule
import com.welririx.driver.pricing.domain.WaitingChargeRule
import org.json.JSONArray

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
 * 24 × 60 × 60 × 1000 = 86,400,000 ms, the default age limit for restoring a cached active order.
 */
const val LocalActiveOrderRecoveryMaxAgeMillis: Long = 24L * 60L * 60L * 1000L

/**
 * Decides whether a locally cached active order may be restored. A timestamp later than now is
 * always accepted; otherwise the age must not exceed maxAgeMillis, and the boundary itself passes.
 * Example with the default 86,400,000 ms: updated 23 h ago gives an age of 82,800,000 and passes,
 * 25 h ago gives 90,000,000 and fails, exactly 24 h passes.
 */
fun isEligibleForLocalActiveOrderRecovery(
    lastUpdatedEpochMillis: Long,
    nowEpochMillis: Long = currentEpochMillis(),
    maxAgeMillis: Long = LocalActiveOrderRecoveryMaxAgeMillis
): Boolean {
    return lastUpdatedEpochMillis > nowEpochMillis ||
        nowEpochMillis - lastUpdatedEpochMillis <= maxAgeMillis
}

/**
 * Returns null when the key is absent or holds JSON null, where a bare optLong would give 0; a
 * present but non-numeric value still comes back as 0 from optLong.
 */
private fun JSONObject.optNullableLong(key: String): Long? {
    return if (has(key) && !isNull(key)) optLong(key) else null
}

/**
 * Same absent-or-null rule as optNullableLong, for Int values; a present non-numeric value reads
 * as 0.
 */
private fun JSONObject.optNullableInt(key: String): Int? {
    return if (has(key) && !isNull(key)) optInt(key) else null
}

/**
 * Maps a missing key, a non-number, NaN or ±Infinity to fallback; numeric strings are accepted
 * because optDouble coerces them. Example: "2.5" gives 2.5, a stored NaN gives fallback.
 */
private fun JSONObject.optFiniteDouble(key: String, fallback: Double = 0.0): Double {
    return optDouble(key, Double.NaN)
        .takeIf { it.isFinite() }
        ?: fallback
}

/**
 * Like optFiniteDouble but reports absence: a missing key or JSON null gives null, and so does a
 * present value that is non-numeric or not finite.
 */
private fun JSONObject.optFiniteDoubleOrNull(key: String): Double? {
    if (!has(key) || isNull(key)) return null
    return optDouble(key, Double.NaN).takeIf { it.isFinite() }
}

/**
 * org.json rejects NaN and infinite doubles with a JSONException, so null and non-finite values
 * are written as 0.0 instead; such a value therefore reads back as 0.0, not as missing.
 */
private fun JSONObject.putFiniteDouble(key: String, value: Double?): JSONObject {
    return put(key, value?.takeIf { it.isFinite() } ?: 0.0)
}

/**
 * JSONObject.NULL stringifies as "null", so that literal, blank text and a missing key all
 * collapse to an empty string, and surrounding whitespace is trimmed. Example: {"a": null} gives
 * "", {"a": " x "} gives "x".
 */
private fun JSONObject.optSanitizedString(key: String): String {
    return opt(key)
        ?.toString()
        ?.trim()
        ?.takeIf { it.isNotBlank() && it != "null" }
        .orEmpty()
}

/**
 * Holds no state of its own; each method fetches the preferences through the application context,
 * and because Editor.apply() updates the in-memory copy at once, a read right after a write
 * already sees the new values.
 */
object AppSessionStorage {
    /**
     * Each kind maps to its own preference key, so the user agreement and the privacy policy are
     * cached and restored independently.
     */
    enum class CachedPolicyDocumentKind(
        private val storageKey: String,
    ) {
        UserAgreement("policy_document_user_agreement"),
        PrivacyPolicy("policy_document_privacy_policy"),
        ;

        fun key(): String = storageKey
    }

    /**
     * Reads only the auth token without building the full account. If an account entry exists, its
     * token is returned, or null when the token is blank or the JSON cannot be parsed, and the
     * legacy migration is not consulted; only when no account entry exists does it defer to
     * LegacyDriverSessionMigration.
     */
    fun restoreAuthToken(context: Context): String? {
        val prefs = context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
        val savedAccount = prefs.getString("driver_account", null)
        if (savedAccount != null) {
            return runCatching {
                JSONObject(savedAccount).optString("authToken").takeIf { it.isNotBlank() }
            }.getOrNull()
        }
        return LegacyDriverSessionMigration.restoreAuthToken(context)
    }

    /**
     * Blank stored signatures count as none, so a signature that trims to empty when persisted
     * restores as null.
     */
    fun restoreAcceptedPolicySignature(context: Context): String? {
        val prefs = context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
        return prefs.getString("accepted_policy_signature", null)?.takeIf { it.isNotBlank() }
    }

    /**
     * The signature is trimmed before saving; Editor.apply() updates memory at once and writes to
     * disk in the background.
     */
    fun persistAcceptedPolicySignature(context: Context, signature: String) {
        context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
            .edit()
            .putString("accepted_policy_signature", signature.trim())
            .apply()
    }

    fun clearAcceptedPolicySignature(context: Context) {
        context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
            .edit()
            .remove("accepted_policy_signature")
            .apply()
    }

    /**
     * Returns null when nothing is cached or the stored JSON cannot be parsed; missing fields
     * inside a valid object become empty strings through optSanitizedString.
     */
    fun restoreCachedPolicyDocument(context: Context, kind: CachedPolicyDocumentKind): DriverBackendPolicyDocument? {
        val prefs = context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
        val stored = prefs.getString(kind.key(), null) ?: return null
        return runCatching { parseDriverBackendPolicyDocument(JSONObject(stored)) }.getOrNull()
    }

    /**
     * Overwrites the cached copy for this kind, in the shape parseDriverBackendPolicyDocument
     * reads back.
     */
    fun persistCachedPolicyDocument(
        context: Context,
        kind: CachedPolicyDocumentKind,
        document: DriverBackendPolicyDocument,
    ) {
        context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
            .edit()
            .putString(kind.key(), driverBackendPolicyDocumentToJson(document).toString())
            .apply()
    }

    /**
     * Map config is cached per API base URL, so switching backends never returns another backend's
     * config; corrupt JSON yields null.
     */
    fun restoreCachedBackendMapConfig(context: Context, apiBaseUrl: String): DriverBackendMapConfig? {
        val prefs = context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
        val stored = prefs.getString(backendMapConfigKey(apiBaseUrl), null) ?: return null
        return runCatching { parseBackendMapConfig(JSONObject(stored)) }.getOrNull()
    }

    /**
     * Writes under the same per-URL key that restoreCachedBackendMapConfig reads.
     */
    fun persistCachedBackendMapConfig(
        context: Context,
        apiBaseUrl: String,
        mapConfig: DriverBackendMapConfig,
    ) {
        context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
            .edit()
            .putString(backendMapConfigKey(apiBaseUrl), backendMapConfigToJson(mapConfig).toString())
            .apply()
    }

    /**
     * Rebuilds the whole session in a fixed order because later steps depend on earlier ones. The
     * account selects the per-phone pricing profile, the resolved template and settings become
     * fallbacks for the active order and archived settlements, and the active order decides
     * whether meter state, journey proofs and a pending create session are restored. As a side
     * effect it deletes the keys of an active order that fails the age check.
     */
    fun restoreSession(
        context: Context,
        defaultTemplates: List<BillingTemplate>,
        defaultOperationSettings: DriverOperationSettings,
    ): RestoredAppSession {
        val prefs = context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
        // An unparseable account restores as null, which makes every logged-in-only value below
        // false, null or 0.
        val account = prefs.getString("driver_account", null)
            ?.let { raw -> runCatching { parseDriverAccount(JSONObject(raw)) }.getOrNull() }
        // A per-phone profile, when present, overrides the shared template and settings keys; a
        // blank phone number skips the lookup.
        val storedProfile = account
            ?.phoneNumber
            ?.takeIf { it.isNotBlank() }
            ?.let { restoreDriverPricingProfile(context, it) }
        // The single saved template serves both as the selected-template hint and as a last-resort
        // one-item list.
        val storedFallbackTemplate = prefs.getString("pricing_template", null)
            ?.let { raw -> runCatching { parseBillingTemplate(JSONObject(raw)) }.getOrNull() }
        // Template list precedence: a non-empty stored list, else a one-item list of the single
        // saved template, else defaultTemplates. An empty or corrupt stored list falls through to
        // the next option.
        val storedTemplate = prefs.getString("pricing_templates", null)
            ?.let { raw -> runCatching { parseBillingTemplates(JSONArray(raw)) }.getOrNull() }
            ?.takeIf { it.isNotEmpty() }
            ?: listOfNotNull(storedFallbackTemplate)
                .takeIf { it.isNotEmpty() }
            ?: defaultTemplates
        // A stored profile replaces the template list entirely, whatever the shared list holds.
        val pricingTemplates = storedProfile?.pricingTemplates ?: storedTemplate
        // Example for the resolution below: list [A, B] and a saved template carrying B's id
        // resolves to the list's own B, so selection and list agree; a saved template whose id is
        // not in the list is still returned as is; with nothing saved, A is chosen, and
        // defaultTemplates.first() is reached only if the list is empty.
        val selectedTemplate = storedProfile?.pricingTemplate ?: storedFallbackTemplate
        // Prefer the matching instance from the restored template list.
        val pricingTemplate = pricingTemplates.firstOrNull { it.id == selectedTemplate?.id }
            ?: selectedTemplate
            ?: pricingTemplates.firstOrNull()
            ?: defaultTemplates.first()
        // Settings precedence: profile, then the shared operation_settings key, then
        // defaultOperationSettings; a corrupt shared entry falls through to the default.
        val operationSettings = storedProfile?.operationSettings
            ?: prefs.getString("operation_settings", null)
                ?.let { raw -> runCatching { parseOperationSettings(JSONObject(raw)) }.getOrNull() }
            ?: defaultOperationSettings
        // The active order is parsed with the just-resolved template and settings as fallbacks for
        // anything it does not embed. A corrupt entry restores as null and, unlike a stale one, is
        // left in storage.
        val storedActiveOrder = prefs.getString("active_order", null)
            ?.let { raw -> runCatching { parseActiveServiceOrder(JSONObject(raw), pricingTemplate, operationSettings) }.getOrNull() }
        val nowEpochMillis = currentEpochMillis()
        val restoredActiveOrder = storedActiveOrder?.takeIf {
            isEligibleForLocalActiveOrderRecovery(it.lastUpdatedEpochMillis, nowEpochMillis)
        }
        // A readable but stale order is purged together with its order-scoped keys, so its meter
        // state, proofs and resume flag cannot attach to a later order; the returned session
        // already treats it as absent.
        if (storedActiveOrder != null && restoredActiveOrder == null) {
            prefs.edit()
                .remove("active_order")
                .remove("service_auto_meter_state")
                .remove("active_order_journey_proofs")
                .remove("should_auto_resume_listening_after_settlement")
                .apply()
        }
        // A pending create session is restored only for a logged-in account without an active
        // order, matching persistSession, which never writes both.
        val restoredPendingWechatCreateSession = if (account?.isLoggedIn == true && restoredActiveOrder == null) {
            prefs.getString("pending_wechat_create_session", null)
                ?.let { raw ->
                    runCatching { parsePendingWechatCreateSessionSnapshot(JSONObject(raw), pricingTemplate) }.getOrNull()
                }
        } else {
            null
        }
        // On-duty is forced true when an active order or pending session was restored, even if the
        // stored flag is false.
        val restoredIsOnDuty = account?.isLoggedIn == true &&
            (prefs.getBoolean("is_on_duty", false) || restoredActiveOrder != null || restoredPendingWechatCreateSession != null)
        // Duty clock id and online start time restore as null unless logged in and strictly
        // positive.
        val restoredDutyClockId = if (
            account?.isLoggedIn == true &&
            prefs.contains("duty_clock_id")
        ) {
            prefs.getLong("duty_clock_id", 0L).takeIf { it > 0L }
        } else {
            null
        }
        val restoredOnlineStartedAtEpochMillis = if (
            account?.isLoggedIn == true &&
            prefs.contains("online_started_at_epoch_millis")
        ) {
            prefs.getLong("online_started_at_epoch_millis", 0L).takeIf { it > 0L }
        } else {
            null
        }
        // Accumulated online time is clamped to 0 or more and defaults to 0 when logged out or
        // never saved.
        val restoredOnlineAccumulatedTodayMillis = if (
            account?.isLoggedIn == true &&
            prefs.contains("online_accumulated_today_millis")
        ) {
            prefs.getLong("online_accumulated_today_millis", 0L).coerceAtLeast(0L)
        } else {
            0L
        }
        // The day key is returned as stored, with blank treated as absent; nothing here compares
        // it with the current day.
        val restoredOnlineAccumulatedDayKey = if (account?.isLoggedIn == true) {
            prefs.getString("online_accumulated_day_key", null)?.takeIf { it.isNotBlank() }
        } else {
            null
        }
        // Meter state is bound to the restored order: parseServiceAutoMeterState returns a fresh
        // state when the stored orderNo differs, a missing or corrupt entry also gives a fresh
        // state for this order, and with no order the result is an empty ServiceAutoMeterState().
        val restoredAutoMeterState = restoredActiveOrder?.orderNo?.let { orderNo ->
            prefs.getString("service_auto_meter_state", null)
                ?.let { raw -> runCatching { parseServiceAutoMeterState(JSONObject(raw), orderNo) }.getOrNull() }
                ?: ServiceAutoMeterState(orderNo = orderNo)
        } ?: ServiceAutoMeterState()
        // Journey proofs follow the same order binding; with no active order, or on a parse
        // failure, they restore as an empty list.
        val restoredJourneyProofs = restoredActiveOrder?.orderNo?.let { orderNo ->
            prefs.getString("active_order_journey_proofs", null)
                ?.let { raw -> runCatching { parseJourneyProofs(JSONObject(raw), orderNo) }.getOrNull() }
                ?: emptyList()
        } ?: emptyList()
        // Archived lists do not depend on login state; any exception while parsing drops the whole
        // list to empty rather than keeping a part of it.
        val archivedOrders = prefs.getString("archived_orders", null)
            ?.let { raw -> runCatching { parseArchivedOrders(JSONArray(raw)) }.getOrNull() }
            ?: emptyList()
        // Settlement snapshots use the resolved template and settings as fallbacks for embedded
        // orders that lack their own values.
        val archivedSettlementSnapshots = prefs.getString("archived_settlement_snapshots", null)
            ?.let { raw -> runCatching { parseArchivedSettlementSnapshots(JSONArray(raw), pricingTemplate, operationSettings) }.getOrNull() }
            ?: emptyList()
        // True only for a logged-in, certification-approved driver whose active order survived the
        // age check.
        val restoredApprovedWithActiveOrder = account?.isLoggedIn == true &&
            account.certificationProfile.status == CertificationStatus.Approved &&
            restoredActiveOrder != null
        // The resume-after-settlement flag is honoured only while an order is active; otherwise it
        // restores as false.
        val restoredListeningAfterSettlement = account?.isLoggedIn == true &&
            restoredActiveOrder != null &&
            prefs.getBoolean("should_auto_resume_listening_after_settlement", false)
        // Listening is restored only when idle: logged in, with neither an active order nor a
        // pending create session.
        val restoredListening = account?.isLoggedIn == true &&
            restoredActiveOrder == null &&
            restoredPendingWechatCreateSession == null &&
            prefs.getBoolean("is_listening", false)
        // Arguments are positional, so their order must match RestoredAppSession's constructor
        // exactly.
        return RestoredAppSession(
            account,
            pricingTemplates,
            pricingTemplate,
            operationSettings,
            restoredActiveOrder,
            restoredPendingWechatCreateSession,
            restoredIsOnDuty,
            restoredListening,
            restoredDutyClockId,
            restoredOnlineStartedAtEpochMillis,
            restoredOnlineAccumulatedTodayMillis,
            restoredOnlineAccumulatedDayKey,
            restoredAutoMeterState,
            restoredJourneyProofs,
            archivedOrders,
            archivedSettlementSnapshots,
            restoredApprovedWithActiveOrder,
            restoredListeningAfterSettlement,
        )
    }

    /**
     * Writes the whole session in one editor commit, after reconciling the active order and its
     * meter state with what is already stored, so that an older in-memory snapshot does not
     * overwrite a newer stored one. Login state gates every order, pending-session, duty and
     * listening key, while account, templates, settings and archives are written regardless. When
     * logged in, the per-phone pricing profile is then saved in a separate commit.
     */
    fun persistSession(
        context: Context,
        account: DriverAccount,
        pricingTemplates: List<BillingTemplate>,
        pricingTemplate: BillingTemplate,
        operationSettings: DriverOperationSettings,
        activeOrder: ActiveServiceOrder?,
        pendingWechatCreateSession: PendingWechatCreateSessionSnapshot?,
        isOnDuty: Boolean,
        isListening: Boolean,
        dutyClockId: Long?,
        onlineStartedAtEpochMillis: Long?,
        onlineAccumulatedTodayMillis: Long,
        onlineAccumulatedDayKey: String?,
        serviceAutoMeterState: ServiceAutoMeterState,
        journeyProofs: List<DriverBackendJourneyProof>,
        archivedOrders: List<OrderListItemUi>,
        archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
        shouldAutoResumeListeningAfterSettlement: Boolean = false,
    ) {
        val prefs = context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
        // Reads the currently stored order back; it is considered only when its orderNo equals the
        // order being written, so a stored snapshot of a different order is never carried forward.
        val persistedActiveOrder = activeOrder?.let { order ->
            val stored = prefs.getString("active_order", null)
            stored
                ?.let { raw -> runCatching { parseActiveServiceOrder(JSONObject(raw), pricingTemplate, operationSettings) }.getOrNull() }
                ?.takeIf { it.orderNo == order.orderNo }
        }
        // Meter state passed for another order is replaced by a fresh state for the active order,
        // so one order's distance and timers are not written under another.
        val persistedServiceAutoMeterState = if (activeOrder != null && serviceAutoMeterState.orderNo != activeOrder.orderNo) {
            ServiceAutoMeterState(orderNo = activeOrder.orderNo)
        } else {
            serviceAutoMeterState
        }
        // The stored meter state is parsed against the active orderNo, so a stored state for a
        // different order comes back as a fresh state rather than null.
        val storedServiceAutoMeterState = activeOrder
            ?.let {
                prefs.getString("service_auto_meter_state", null)
                    ?.let { raw -> runCatching { parseServiceAutoMeterState(JSONObject(raw), it.orderNo) }.getOrNull() }
            }
        // Keep whichever stored snapshot is newer than the one being written.
        val normalizedActiveOrder = when {
            activeOrder == null -> null
            persistedActiveOrder == null -> activeOrder
            persistedActiveOrder.isNewerSnapshotThan(activeOrder) -> persistedActiveOrder
            else -> activeOrder
        }
        // With no active order the passed state is kept, though it is not written because the
        // order keys are removed below.
        val normalizedServiceAutoMeterState = when {
            activeOrder == null -> persistedServiceAutoMeterState
            // The stored meter state replaces the passed one only when isNewerMeterSnapshotThan
            // reports it newer; otherwise the passed state is written.
            storedServiceAutoMeterState != null && storedServiceAutoMeterState.isNewerMeterSnapshotThan(persistedServiceAutoMeterState) ->
                storedServiceAutoMeterState
            else -> persistedServiceAutoMeterState
        }
        // Every put and remove goes into one Editor, and the final apply() publishes them
        // together, so readers never see half of a session written.
        prefs.edit()
            .putString("driver_account", toJson(account).toString())
            .putString("pricing_templates", billingTemplatesToJson(pricingTemplates).toString())
            .putString("pricing_template", billingTemplateToJson(pricingTemplate).toString())
            .putString("operation_settings", operationSettingsToJson(operationSettings).toString())
            .putString("archived_orders", archivedOrdersToJson(archivedOrders).toString())
            .putString("archived_settlement_snapshots", archivedSettlementSnapshotsToJson(archivedSettlementSnapshots).toString())
            .apply {
                // The four order-scoped keys are written or removed as a group: order, meter
                // state, proofs and resume flag; logging out or clearing the order removes all of
                // them.
                if (account.isLoggedIn && normalizedActiveOrder != null) {
                    // Writes the normalized order, which may be the stored copy rather than the
                    // activeOrder argument.
                    putString("active_order", toJson(normalizedActiveOrder).toString())
                    putString("service_auto_meter_state", serviceAutoMeterStateToJson(normalizedServiceAutoMeterState).toString())
                    // Proofs are tagged with the normalized order's number; normalization only
                    // keeps a stored copy with the same orderNo, so this always equals
                    // activeOrder.orderNo.
                    putString("active_order_journey_proofs", journeyProofsToJson(normalizedActiveOrder.orderNo, journeyProofs).toString())
                    // The resume flag is stored only when true, so a missing key and false read
                    // back the same.
                    if (shouldAutoResumeListeningAfterSettlement) {
                        putBoolean("should_auto_resume_listening_after_settlement", true)
                    } else {
                        remove("should_auto_resume_listening_after_settlement")
                    }
                } else {
                    remove("active_order")
                    remove("service_auto_meter_state")
                    remove("active_order_journey_proofs")
                    remove("should_auto_resume_listening_after_settlement")
                }
                // A pending create session is stored only when no active order is written, so
                // restoreSession never finds both.
                if (account.isLoggedIn && normalizedActiveOrder == null && pendingWechatCreateSession != null) {
                    putString("pending_wechat_create_session", pendingWechatCreateSessionToJson(pendingWechatCreateSession).toString())
                } else {
                    remove("pending_wechat_create_session")
                }
                if (account.isLoggedIn) {
                    // Stored on-duty is true whenever an order or pending session exists, the same
                    // rule restoreSession applies on read.
                    putBoolean("is_on_duty", isOnDuty || normalizedActiveOrder != null || pendingWechatCreateSession != null)
                    // Listening is stored only when idle; otherwise the key is removed and restore
                    // reads false.
                    if (isListening && normalizedActiveOrder == null && pendingWechatCreateSession == null) {
                        putBoolean("is_listening", true)
                    } else {
                        remove("is_listening")
                    }
                    // Null or non-positive ids and start times are removed rather than stored as
                    // 0, matching the positive-only check on restore.
                    if ((dutyClockId ?: 0L) > 0L) {
                        putLong("duty_clock_id", dutyClockId ?: 0L)
                    } else {
                        remove("duty_clock_id")
                    }
                    if ((onlineStartedAtEpochMillis ?: 0L) > 0L) {
                        putLong("online_started_at_epoch_millis", onlineStartedAtEpochMillis ?: 0L)
                    } else {
                        remove("online_started_at_epoch_millis")
                    }
                    // Negative accumulated time is clamped to 0 before storing.
                    putLong("online_accumulated_today_millis", onlineAccumulatedTodayMillis.coerceAtLeast(0L))
                    if (!onlineAccumulatedDayKey.isNullOrBlank()) {
                        putString("online_accumulated_day_key", onlineAccumulatedDayKey)
                    } else {
                        remove("online_accumulated_day_key")
                    }
                } else {
                    // A logged-out session keeps no duty, listening or online-time state.
                    remove("is_on_duty")
                    remove("is_listening")
                    remove("duty_clock_id")
                    remove("online_started_at_epoch_millis")
                    remove("online_accumulated_today_millis")
                    remove("online_accumulated_day_key")
                }
            }
            .apply()
        // The pricing profile is saved under the phone number in its own commit after the main
        // one; persistDriverPricingProfile skips blank numbers and empty template lists.
        if (account.isLoggedIn) {
            persistDriverPricingProfile(
                context = context,
                phoneNumber = account.phoneNumber,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
            )
        }
    }

    /**
     * Returns null for a blank phone, a missing entry, an absent or empty template list, or any
     * parse failure. The return null statements inside runCatching leave this function directly
     * because runCatching is inline. The selected template is swapped for the list entry with the
     * same id when one exists, so the selection matches the list.
     */
    fun restoreDriverPricingProfile(
        context: Context,
        phoneNumber: String,
    ): StoredDriverPricingProfile? {
        val normalizedPhone = phoneNumber.trim()
        if (normalizedPhone.isBlank()) {
            return null
        }
        val prefs = context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
        val stored = prefs.getString(driverPricingProfileKey(normalizedPhone), null) ?: return null
        return runCatching {
            val payload = JSONObject(stored)
            val pricingTemplates = payload.optJSONArray("pricingTemplates")
                ?.let(::parseBillingTemplates)
                ?.takeIf { it.isNotEmpty() }
                ?: return null
            // A missing selection falls back to the first template in the list.
            val pricingTemplate = payload.optJSONObject("pricingTemplate")
                ?.let(::parseBillingTemplate)
                ?: pricingTemplates.firstOrNull()
                ?: return null
            // Missing settings fall back to defaultDriverOperationSettings(), not to a
            // caller-provided default as in restoreSession.
            val operationSettings = payload.optJSONObject("operationSettings")
                ?.let(::parseOperationSettings)
                ?: defaultDriverOperationSettings()
            StoredDriverPricingProfile(
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplates.firstOrNull { it.id == pricingTemplate.id } ?: pricingTemplate,
                operationSettings = operationSettings,
            )
        }.getOrNull()
    }

    /**
     * Nothing is written for a blank phone or an empty template list, so profiles written here
     * always hold at least one template.
     */
    fun persistDriverPricingProfile(
        context: Context,
        phoneNumber: String,
        pricingTemplates: List<BillingTemplate>,
        pricingTemplate: BillingTemplate,
        operationSettings: DriverOperationSettings,
    ) {
        val normalizedPhone = phoneNumber.trim()
        if (normalizedPhone.isBlank() || pricingTemplates.isEmpty()) {
            return
        }
        // The profile is one JSON object holding the template list, the selected template and the
        // settings, in the shape restoreDriverPricingProfile reads.
        context.applicationContext.getSharedPreferences("thw_driver_session", Context.MODE_PRIVATE)
            .edit()
            .putString(
                driverPricingProfileKey(normalizedPhone),
                JSONObject().apply {
                    put("pricingTemplates", billingTemplatesToJson(pricingTemplates))
                    put("pricingTemplate", billingTemplateToJson(pricingTemplate))
                    put("operationSettings", operationSettingsToJson(operationSettings))
                }.toString(),
            )
            .apply()
    }

    /**
     * Trims again, so callers passing an untrimmed number still hit the same key; example: " 123 "
     * maps to driver_pricing_profile_123.
     */
    private fun driverPricingProfileKey(phoneNumber: String): String {
        return "driver_pricing_profile_${phoneNumber.trim()}"
    }

    /**
     * Serialises a template in the shape parseBillingTemplate reads; a new field must be added to
     * both, since keys the parser does not read are ignored and missing ones take parse defaults.
     */
    private fun billingTemplateToJson(template: BillingTemplate): JSONObject {
        val json = JSONObject()
        json.put("id", template.id)
        json.put("name", template.name)
        json.put("version", template.version)
        json.put("cityCode", template.cityCode)
        // Period rules keep their list order; non-finite prices and distances are stored as 0.0.
        val periodRulesArray = JSONArray()
        template.periodRules.forEach { rule ->
            periodRulesArray.put(
                JSONObject().apply {
                    put("label", rule.label)
                    put("startMinuteOfDay", rule.startMinuteOfDay)
                    put("endMinuteOfDay", rule.endMinuteOfDay)
                    putFiniteDouble("baseFareYuan", rule.baseFareYuan)
                    putFiniteDouble("includedDistanceKm", rule.includedDistanceKm)
                    putFiniteDouble("distanceStepKm", rule.distanceStepKm)
                    putFiniteDouble("distanceStepPriceYuan", rule.distanceStepPriceYuan)
                    put("includedServiceMinutes", rule.includedServiceMinutes)
                    put("serviceTimeStepMinutes", rule.serviceTimeStepMinutes)
                    putFiniteDouble("serviceTimeStepPriceYuan", rule.serviceTimeStepPriceYuan)
                },
            )
        }
        json.put("periodRules", periodRulesArray)
        json.put(
            "waitingRule",
            JSONObject().apply {
                put("freeMinutes", template.waitingRule.freeMinutes)
                put("stepMinutes", template.waitingRule.stepMinutes)
                putFiniteDouble("pricePerStepYuan", template.waitingRule.pricePerStepYuan)
            },
        )
        json.put(
            "returnRule",
            JSONObject().apply {
                putFiniteDouble("freeDistanceKm", template.returnRule.freeDistanceKm)
                putFiniteDouble("stepKm", template.returnRule.stepKm)
                putFiniteDouble("pricePerStepYuan", template.returnRule.pricePerStepYuan)
            },
        )
        // journeyProofRequirement is stored by enum name; a name that no longer matches a constant
        // reads back as None.
        json.put("weatherSurchargePercent", template.weatherSurchargePercent)
        json.put("journeyProofRequirement", template.journeyProofRequirement.name)
        return json
    }

    /**
     * Keeps list order; templates sharing an id are all written here but collapsed by
     * parseBillingTemplates on read.
     */
    private fun billingTemplatesToJson(templates: List<BillingTemplate>): JSONArray {
        return JSONArray().apply {
            templates.forEach { template ->
                put(billingTemplateToJson(template))
            }
        }
    }

    /**
     * Shape read by parseOperationSettings; recordingEnabledByDefault is written, but on read it
     * is recomputed from driverRecordingEnabledByPolicy().
     */
    private fun operationSettingsToJson(settings: DriverOperationSettings): JSONObject {
        return JSONObject().apply {
            putFiniteDouble("mileageCorrectionStepKm", settings.mileageCorrectionStepKm)
            put("waitingCorrectionStepMinutes", settings.waitingCorrectionStepMinutes)
            put("serviceAdvanceStepMinutes", settings.serviceAdvanceStepMinutes)
            putFiniteDouble("returnCorrectionStepKm", settings.returnCorrectionStepKm)
            put("recordingEnabledByDefault", settings.recordingEnabledByDefault)
            put("defaultNetworkCondition", settings.defaultNetworkCondition.name)
            put("voiceBroadcastEnabled", settings.voiceBroadcastEnabled)
            put("skipToPickupForSelfCreatedOrders", settings.skipToPickupForSelfCreatedOrders)
            put("defaultCreateOrderSmsStartEnabled", settings.defaultCreateOrderSmsStartEnabled)
            put("defaultCreateOrderSmsEndEnabled", settings.defaultCreateOrderSmsEndEnabled)
            put("serviceAutoScreenOffMinutes", settings.serviceAutoScreenOffMinutes)
            put("historyOrderDetailTemplate", settings.historyOrderDetailTemplate.name)
            put("historyOrderDetailTemplateCustomized", settings.historyOrderDetailTemplateCustomized)
        }
    }

    /**
     * Nullable values such as the coordinates, snapshot time and ledgerSessionId are passed to put
     * as null, which in org.json removes the key, so they read back as absent; accuracies that are
     * not finite are likewise left out.
     */
    private fun serviceAutoMeterStateToJson(state: ServiceAutoMeterState): JSONObject {
        return JSONObject().apply {
            put("orderNo", state.orderNo)
            put(
                "lastCoordinate",
                state.lastCoordinate
                    ?.let { coordinate ->
                        JSONObject().apply {
                            putFiniteDouble("latitude", coordinate.latitude)
                            putFiniteDouble("longitude", coordinate.longitude)
                        }
                    },
            )
            put(
                "lastDistanceBaseCoordinate",
                state.lastDistanceBaseCoordinate
                    ?.let { coordinate ->
                        JSONObject().apply {
                            putFiniteDouble("latitude", coordinate.latitude)
                            putFiniteDouble("longitude", coordinate.longitude)
                        }
                    },
            )
            put("lastSnapshotEpochMillis", state.lastSnapshotEpochMillis)
            put("lastAccuracyMeters", state.lastAccuracyMeters?.takeIf { it.isFinite() }?.toDouble())
            put("lastDistanceBaseAccuracyMeters", state.lastDistanceBaseAccuracyMeters?.takeIf { it.isFinite() }?.toDouble())
            putFiniteDouble("pendingDistanceMeters", state.pendingDistanceMeters)
            put("pendingServiceMillis", state.pendingServiceMillis)
            put("pendingWaitingMillis", state.pendingWaitingMillis)
            put("trackPointCount", state.trackPointCount)
            // The full route is stored inline, so this entry grows with the number of route
            // coordinates.
            put(
                "routeCoordinates",
                JSONArray().apply {
                    state.routeCoordinates.forEach { coordinate ->
                        put(
                            JSONObject().apply {
                                putFiniteDouble("latitude", coordinate.latitude)
                                putFiniteDouble("longitude", coordinate.longitude)
                            },
                        )
                    }
                },
            )
            put("ignoredPointCount", state.ignoredPointCount)
            put("ledgerSessionId", state.ledgerSessionId)
            put("ledgerAlgorithmVersion", state.ledgerAlgorithmVersion)
            putFiniteDouble("ledgerTotalDistanceMeters", state.ledgerTotalDistanceMeters)
            putFiniteDouble("ledgerGpsDistanceMeters", state.ledgerGpsDistanceMeters)
            putFiniteDouble("ledgerRouteCompensationDistanceMeters", state.ledgerRouteCompensationDistanceMeters)
            putFiniteDouble("ledgerManualAdjustmentMeters", state.ledgerManualAdjustmentMeters)
            put("ledgerLastPointIndex", state.ledgerLastPointIndex)
            put("ledgerStartedWithService", state.ledgerStartedWithService)
            put("ledgerWasPaused", state.ledgerWasPaused)
        }
    }

    /**
     * Serialises the account in the shape parseDriverAccount expects; enums are stored by name,
     * and nullable strings that are null are left out by put.
     */
    private fun toJson(account: DriverAccount): JSONObject {
        return JSONObject().apply {
            put("driverId", account.driverId)
            put("isLoggedIn", account.isLoggedIn)
            put("authToken", account.authToken)
            put("phoneNumber", account.phoneNumber)
            put("displayName", account.displayName)
            put("avatarUrl", account.avatarUrl)
            put("cityName", account.cityName)
            put("drivingYears", account.drivingYears)
            put("wechatCollectionQrUrl", account.wechatCollectionQrUrl)
            put("alipayCollectionQrUrl", account.alipayCollectionQrUrl)
            put("promotionCodeMine", account.promotionCodeMine)
            put("promotionCodeFrom", account.promotionCodeFrom)
            // appVariant, agentMode and membershipTier are stored by enum name and read back as
            // Standard, Standard and Normal when the name is unknown.
            put("appVariant", account.appVariant.name)
            put("agentMode", account.agentMode.name)
            put("effectiveAgentId", account.effectiveAgentId)
            put("effectiveAgentName", account.effectiveAgentName)
            put("effectiveAgentCode", account.effectiveAgentCode)
            put("isAgentManager", account.isAgentManager)
            put("canManageAgentPolicy", account.canManageAgentPolicy)
            put("canManageAgentMembers", account.canManageAgentMembers)
            put("memberCenterVisible", account.memberCenterVisible)
            put("memberInsuranceCardVisible", account.memberInsuranceCardVisible)
            put("agentMemberSalesMode", account.agentMemberSalesMode)
            put("agentMemberContactText", account.agentMemberContactText)
            // Cities are stored as a plain string array in list order.
            put(
                "agentAllowedCities",
                JSONArray().apply {
                    account.agentAllowedCities.forEach { city ->
                        put(city)
                    }
                },
            )
            put("agentPolicyTitle", account.agentPolicyTitle)
            put("agentPolicyContent", account.agentPolicyContent)
            put("agentPolicyBannerUrl", account.agentPolicyBannerUrl)
            put("agentPolicyVersion", account.agentPolicyVersion)
            put("shouldAcknowledgeAgentPolicy", account.shouldAcknowledgeAgentPolicy)
            put("membershipTier", account.membershipTier.name)
            put(
                "membershipStatus",
                JSONObject().apply {
                    put("effectiveAtLabel", account.membershipStatus.effectiveAtLabel)
                    put("expiresAtLabel", account.membershipStatus.expiresAtLabel)
                    put("remainingDays", account.membershipStatus.remainingDays)
                    put("autoRenewEnabled", account.membershipStatus.autoRenewEnabled)
                },
            )
            put(
                "walletSummary",
                JSONObject().apply {
                    putFiniteDouble("balanceYuan", account.walletSummary.balanceYuan)
                    putFiniteDouble("totalIncomeYuan", account.walletSummary.totalIncomeYuan)
                    putFiniteDouble("totalRechargeYuan", account.walletSummary.totalRechargeYuan)
                    putFiniteDouble("withdrawableYuan", account.walletSummary.withdrawableYuan)
                    putFiniteDouble("commissionWithdrawableYuan", account.walletSummary.commissionWithdrawableYuan)
                    putFiniteDouble("totalWithdrawnYuan", account.walletSummary.totalWithdrawnYuan)
                },
            )
            put(
                "dashboardStats",
                JSONObject().apply {
                    put("todayOrderCount", account.dashboardStats.todayOrderCount)
                    putFiniteDouble("todayIncomeYuan", account.dashboardStats.todayIncomeYuan)
                    put("todayWorkMinutes", account.dashboardStats.todayWorkMinutes)
                    put("freeOrderCount", account.dashboardStats.freeOrderCount)
                },
            )
            // Recharge and membership records share one record shape, so parseDriverAccount reads
            // both lists with the same code.
            put(
                "rechargeRecords",
                JSONArray().apply {
                    account.rechargeRecords.forEach { record ->
                        put(
                            JSONObject().apply {
                                put("id", record.id)
                                put("tier", record.tier.name)
                                putFiniteDouble("amountYuan", record.amountYuan)
                                put("purchasedAtLabel", record.purchasedAtLabel)
                                put("statusLabel", record.statusLabel)
                                put("summary", record.summary)
                            },
                        )
                    }
                },
            )
            put(
                "membershipRecords",
                JSONArray().apply {
                    account.membershipRecords.forEach { record ->
                        put(
                            JSONObject().apply {
                                put("id", record.id)
                                put("tier", record.tier.name)
                                putFiniteDouble("amountYuan", record.amountYuan)
                                put("purchasedAtLabel", record.purchasedAtLabel)
                                put("statusLabel", record.statusLabel)
                                put("summary", record.summary)
                            },
                        )
                    }
                },
            )
            // Certification status is stored by enum name; an unknown name reads back as
            // Unverified.
            put(
                "certificationProfile",
                JSONObject().apply {
                    put("realName", account.certificationProfile.realName)
                    put("cityLabel", account.certificationProfile.cityLabel)
                    put("locationLabel", account.certificationProfile.locationLabel)
                    put("drivingYearsText", account.certificationProfile.drivingYearsText)
                    put("emergencyContact", account.certificationProfile.emergencyContact)
                    put("idCardNumber", account.certificationProfile.idCardNumber)
                    put("idCardFrontUploaded", account.certificationProfile.idCardFrontUploaded)
                    put("idCardBackUploaded", account.certificationProfile.idCardBackUploaded)
                    put("driverLicenseFrontUploaded", account.certificationProfile.driverLicenseFrontUploaded)
                    put("driverLicenseBackUploaded", account.certificationProfile.driverLicenseBackUploaded)
                    put("idCardFrontUrl", account.certificationProfile.idCardFrontUrl)
                    put("idCardBackUrl", account.certificationProfile.idCardBackUrl)
                    put("driverLicenseFrontUrl", account.certificationProfile.driverLicenseFrontUrl)
                    put("driverLicenseBackUrl", account.certificationProfile.driverLicenseBackUrl)
                    put("status", account.certificationProfile.status.name)
                    put("rejectionReason", account.certificationProfile.rejectionReason)
                },
            )
        }
    }

    /**
     * Optional numeric fields are written only when present, so parseArchivedOrders reads them
     * back as null rather than 0.
     */
    private fun archivedOrdersToJson(orders: List<OrderListItemUi>): JSONArray {
        return JSONArray().apply {
            orders.forEach { order ->
                put(
                    JSONObject().apply {
                        put("orderId", order.orderId)
                        put("orderNo", order.orderNo)
                        put("customerName", order.customerName)
                        put("status", order.status)
                        // The resolved status code is saved so a restored row does not depend on
                        // inferring it from the status text.
                        put("statusCode", order.resolvedStatusCode)
                        put("pickup", order.pickup)
                        put("destination", order.destination)
                        put("amount", order.amount)
                        put("time", order.time)
                        order.mileageKm?.let { putFiniteDouble("mileageKm", it) }
                        order.waitingMinutes?.let { put("waitingMinutes", it) }
                        order.serviceDurationMinutes?.let { put("serviceDurationMinutes", it) }
                        put("cancelReason", order.cancelReason)
                        put("isLocalOnly", order.isLocalOnly)
                    },
                )
            }
        }
    }

    /**
     * Rebuilds archived order rows. getJSONObject throws on a non-object element, which makes the
     * caller's runCatching discard the whole list. A missing statusCode is inferred from the
     * status text through inferOrderStatusCode, and a blank cancelReason becomes null.
     */
    private fun parseArchivedOrders(jsonArray: JSONArray): List<OrderListItemUi> {
        val orders = mutableListOf<OrderListItemUi>()
        for (index in 0 until jsonArray.length()) {
            val json = jsonArray.getJSONObject(index)
            val statusText = json.optString("status")
            orders += OrderListItemUi(
                orderId = json.optNullableLong("orderId"),
                orderNo = json.optString("orderNo"),
                customerName = json.optString("customerName"),
                status = statusText,
                statusCode = json.optNullableLong("statusCode") ?: inferOrderStatusCode(statusText),
                pickup = json.optString("pickup"),
                destination = json.optString("destination"),
                amount = json.optString("amount"),
                time = json.optString("time"),
                mileageKm = json.optFiniteDoubleOrNull("mileageKm"),
                waitingMinutes = json.optNullableInt("waitingMinutes"),
                serviceDurationMinutes = json.optNullableInt("serviceDurationMinutes"),
                cancelReason = json.optString("cancelReason").takeIf { reason -> reason.isNotBlank() },
                isLocalOnly = json.optBoolean("isLocalOnly", false),
            )
        }
        return orders
    }

    /**
     * Each snapshot embeds a complete active-order JSON, its proofs tagged with the snapshot's
     * orderNo, and its route, so it can be rebuilt without the live order keys.
     */
    private fun archivedSettlementSnapshotsToJson(
        snapshots: List<ArchivedSettlementSnapshot>,
    ): JSONArray {
        return JSONArray().apply {
            snapshots.forEach { snapshot ->
                put(
                    JSONObject().apply {
                        put("settledAtEpochMillis", snapshot.settledAtEpochMillis)
                        put("collectionMethod", snapshot.collectionMethod.name)
                        put("collectionQrChannel", snapshot.collectionQrChannel?.name)
                        put("recordingFileName", snapshot.recordingFileName)
                        put("activeOrderSnapshot", toJson(snapshot.activeOrderSnapshot))
                        put("journeyProofs", journeyProofsToJson(snapshot.orderNo, snapshot.journeyProofs))
                        put(
                            "routeCoordinates",
                            JSONArray().apply {
                                snapshot.routeCoordinates.forEach { point ->
                                    put(
                                        JSONObject().apply {
                                            putFiniteDouble("latitude", point.latitude)
                                            putFiniteDouble("longitude", point.longitude)
                                        },
                                    )
                                }
                            },
                        )
                    },
                )
            }
        }
    }

    /**
     * Rebuilds settlement snapshots against the given fallback template and settings. An exception
     * from parseActiveServiceOrder fails the whole list. A missing settledAt uses the current
     * time, an unknown collection method becomes Qr, and a blank or unknown QR channel becomes
     * null.
     */
    private fun parseArchivedSettlementSnapshots(
        jsonArray: JSONArray,
        fallbackTemplate: BillingTemplate,
        fallbackOperationSettings: DriverOperationSettings,
    ): List<ArchivedSettlementSnapshot> {
        val snapshots = mutableListOf<ArchivedSettlementSnapshot>()
        for (index in 0 until jsonArray.length()) {
            // Non-object entries and entries without an embedded order are skipped one by one
            // instead of failing the list.
            val json = jsonArray.optJSONObject(index) ?: continue
            val activeOrderSnapshot = json.optJSONObject("activeOrderSnapshot") ?: continue
            val settledAtEpochMillis = json.optLong("settledAtEpochMillis", currentEpochMillis())
            val parsedSnapshot = parseActiveServiceOrder(
                json = activeOrderSnapshot,
                fallbackTemplate = fallbackTemplate,
                fallbackOperationSettings = fallbackOperationSettings,
            )
            // Proofs are checked against the embedded order's own orderNo, so a proofs block saved
            // for another order yields none.
            snapshots += ArchivedSettlementSnapshot(
                settledAtEpochMillis = settledAtEpochMillis,
                activeOrderSnapshot = parsedSnapshot,
                collectionMethod = json.optString("collectionMethod")
                    .let { raw -> SettlementCollectionMethod.entries.firstOrNull { it.name == raw } }
                    ?: SettlementCollectionMethod.Qr,
                collectionQrChannel = json.optString("collectionQrChannel")
                    .takeIf { it.isNotBlank() }
                    ?.let { raw -> SettlementQrChannel.entries.firstOrNull { it.name == raw } },
                recordingFileName = json.optString("recordingFileName").takeIf { it.isNotBlank() },
                journeyProofs = json.optJSONObject("journeyProofs")
                    ?.let { proofsJson -> parseJourneyProofs(proofsJson, activeOrderSnapshot.optString("orderNo")) }
                    ?: emptyList(),
                routeCoordinates = json.optJSONArray("routeCoordinates")
                    ?.toDriverMapCoordinates()
                    .orEmpty(),
            )
        }
        // The snapshots, in stored order, are passed one by one through
        // prependArchivedSettlementSnapshot starting from an empty list, and the result is
        // reversed; the final order and contents are whatever that function produces.
        return snapshots.fold(emptyList<ArchivedSettlementSnapshot>()) { current, snapshot ->
            prependArchivedSettlementSnapshot(current, snapshot)
        }.reversed()
    }

    /**
     * Keeps only entries whose latitude and longitude are both finite; missing fields read as NaN
     * and are dropped, as are non-object entries.
     */
    private fun JSONArray.toDriverMapCoordinates(): List<DriverMapCoordinate> {
        val coordinates = mutableListOf<DriverMapCoordinate>()
        for (index in 0 until length()) {
            val json = optJSONObject(index) ?: continue
            val latitude = json.optDouble("latitude", Double.NaN)
            val longitude = json.optDouble("longitude", Double.NaN)
            if (latitude.isFinite() && longitude.isFinite()) {
                coordinates += DriverMapCoordinate(latitude = latitude, longitude = longitude)
            }
        }
        return coordinates
    }

    /**
     * Null unless both latitude and longitude are finite numbers.
     */
    private fun JSONObject.toDriverMapCoordinateOrNull(): DriverMapCoordinate? {
        val latitude = optDouble("latitude", Double.NaN)
        val longitude = optDouble("longitude", Double.NaN)
        return if (latitude.isFinite() && longitude.isFinite()) {
            DriverMapCoordinate(latitude = latitude, longitude = longitude)
        } else {
            null
        }
    }

    /**
     * Wraps the proofs with their orderNo so parseJourneyProofs can reject a list saved for a
     * different order.
     */
    private fun journeyProofsToJson(
        orderNo: String,
        journeyProofs: List<DriverBackendJourneyProof>,
    ): JSONObject {
        return JSONObject().apply {
            put("orderNo", orderNo)
            put(
                "proofs",
                JSONArray().apply {
                    journeyProofs.forEach { proof ->
                        put(
                            JSONObject().apply {
                                put("imageUrl", proof.imageUrl)
                                put(
                                    "coordinate",
                                    JSONObject().apply {
                                        putFiniteDouble("latitude", proof.coordinate.latitude)
                                        putFiniteDouble("longitude", proof.coordinate.longitude)
                                    },
                                )
                                // Stage is stored by enum name; an unknown name reads back as
                                // Supplemental.
                                put("stage", proof.stage.name)
                                put("capturedAtEpochMillis", proof.capturedAtEpochMillis)
                                put("localFilePath", proof.localFilePath)
                                put("mimeType", proof.mimeType)
                            },
                        )
                    }
                },
            )
        }
    }

    /**
     * Serialises the active order for parseActiveServiceOrder. Coordinates are stored as strings
     * and nullable ids and timestamps are left out when null. Only the mileage, waiting and
     * service-advance step values of the order's settings are written; there is no key here for
     * the return step or screen-off minutes, so on read those come from the fallback settings.
     */
    private fun toJson(order: ActiveServiceOrder): JSONObject {
        return JSONObject().apply {
            put("backendOrderId", order.backendOrderId)
            put("backendSendOrderId", order.backendSendOrderId)
            put("orderNo", order.orderNo)
            put("customerName", order.customerName)
            put("customerPhone", order.customerPhone)
            put("pickup", order.pickup)
            put("pickupCoordinate", order.pickupCoordinate)
            put("destination", order.destination)
            put("destinationCoordinate", order.destinationCoordinate)
            put("cityName", order.cityName)
            put("startedAtLabel", order.startedAtLabel)
            put("gaodeTerminalId", order.gaodeTerminalId)
            put("gaodeTrackId", order.gaodeTrackId)
            put("gaodeAppKey", order.gaodeAppKey)
            put("gaodeSid", order.gaodeSid)
            put("gaodeWebKey", order.gaodeWebKey)
            // The order embeds its own template, so a restore uses it rather than whatever
            // template is selected at that time.
            put("billingTemplate", billingTemplateToJson(order.billingTemplate))
            put("recordingEnabled", order.recordingEnabled)
            // networkCondition is read back both as the order's condition and as its settings'
            // defaultNetworkCondition.
            put("networkCondition", order.networkCondition.name)
            put("skipToPickupStage", order.skipToPickupStage)
            putFiniteDouble("mileageCorrectionStepKm", order.mileageCorrectionStepKm)
            put("waitingCorrectionStepMinutes", order.waitingCorrectionStepMinutes)
            put("serviceAdvanceStepMinutes", order.serviceAdvanceStepMinutes)
            // Read back for the recovery age check in restoreSession.
            put("lastUpdatedEpochMillis", order.lastUpdatedEpochMillis)
            put("phase", order.phase.name)
            put("arrivedAtEpochMillis", order.arrivedAtEpochMillis)
            put("serviceStartedAtEpochMillis", order.serviceStartedAtEpochMillis)
            put("settlementFrozenAtEpochMillis", order.settlementFrozenAtEpochMillis)
            put("waitingStartedAtEpochMillis", order.waitingStartedAtEpochMillis)
            put("waitingPausedByBackground", order.waitingPausedByBackground)
            put("waitingStateRevision", order.waitingStateRevision)
            put("waitingMillisAtServiceStart", order.waitingMillisAtServiceStart)
            put("accumulatedWaitingMillis", order.accumulatedWaitingMillis)
            put(
                "runtimeContext",
                JSONObject().apply {
                    put("orderId", order.runtimeContext.orderId)
                    put("cityCode", order.runtimeContext.cityCode)
                    put("serviceStartMinuteOfDay", order.runtimeContext.serviceStartMinuteOfDay)
                    putFiniteDouble("traveledDistanceKm", order.runtimeContext.traveledDistanceKm)
                    put("serviceDurationMinutes", order.runtimeContext.serviceDurationMinutes)
                    put("waitingDurationMinutes", order.runtimeContext.waitingDurationMinutes)
                    putFiniteDouble("returnDistanceKm", order.runtimeContext.returnDistanceKm)
                    put("applyWeatherSurcharge", order.runtimeContext.applyWeatherSurcharge)
                    // The override key is written only when set, and parsing treats its absence as
                    // null.
                    order.runtimeContext.weatherSurchargePercentOverride?.let { put("weatherSurchargePercentOverride", it) }
                    put(
                        "additionalCharges",
                        JSONArray().apply {
                            order.runtimeContext.additionalCharges.forEach { charge ->
                                put(
                                    JSONObject().apply {
                                        put("label", charge.label)
                                        putFiniteDouble("amountYuan", charge.amountYuan)
                                    },
                                )
                            }
                        },
                    )
                },
            )
        }
    }

    /**
     * certificationProfile is required: getJSONObject throws without it, and restoreSession then
     * treats the whole account as absent. Every other section is optional.
     */
    private fun parseDriverAccount(json: JSONObject): DriverAccount {
        val certificationJson = json.getJSONObject("certificationProfile")
        val membershipStatusJson = json.optJSONObject("membershipStatus")
        val walletJson = json.optJSONObject("walletSummary")
        val dashboardStatsJson = json.optJSONObject("dashboardStats")
        // Missing recharge records mean an empty list, while missing membership records are
        // derived below instead.
        val rechargeRecordsJson = json.optJSONArray("rechargeRecords") ?: JSONArray()
        val membershipRecordsJson = json.optJSONArray("membershipRecords")
        val rechargeRecords = buildList {
            for (index in 0 until rechargeRecordsJson.length()) {
                val recordJson = rechargeRecordsJson.getJSONObject(index)
                // Unknown tiers fall back to Normal, and a blank summary falls back to the tier's
                // label.
                val tier = recordJson.optString("tier").let { raw ->
                    MembershipTier.entries.firstOrNull { it.name == raw } ?: MembershipTier.Normal
                }
                add(
                    RechargeRecord(
                        id = recordJson.optString("id"),
                        tier = tier,
                        amountYuan = recordJson.optFiniteDouble("amountYuan"),
                        purchasedAtLabel = recordJson.optString("purchasedAtLabel"),
                        statusLabel = recordJson.optString("statusLabel"),
                        summary = recordJson.optString("summary").ifBlank { tier.label },
                    ),
                )
            }
        }
        // Older payloads lack membership records; derive them from the recharge records.
        val membershipRecords = (
            membershipRecordsJson
                ?: JSONArray().also { array ->
                    rechargeRecords
                        .filter(RechargeRecord::isMembershipConsumptionRecord)
                        .forEach { record ->
                            array.put(
                                JSONObject().apply {
                                    put("id", record.id)
                                    put("tier", record.tier.name)
                                    putFiniteDouble("amountYuan", record.amountYuan)
                                    put("purchasedAtLabel", record.purchasedAtLabel)
                                    put("statusLabel", record.statusLabel)
                                    put("summary", record.summary)
                                },
                            )
                        }
                }
            ).let { array ->
            buildList {
                // Whether stored or derived, the array is parsed exactly like recharge records. A
                // present but empty array stays empty; derivation happens only when the key is
                // missing. Example: no membershipRecords key and three recharge records of which
                // one passes isMembershipConsumptionRecord gives one membership record.
                for (index in 0 until array.length()) {
                    val recordJson = array.getJSONObject(index)
                    val tier = recordJson.optString("tier").let { raw ->
                        MembershipTier.entries.firstOrNull { it.name == raw } ?: MembershipTier.Normal
                    }
                    add(
                        RechargeRecord(
                            id = recordJson.optString("id"),
                            tier = tier,
                            amountYuan = recordJson.optFiniteDouble("amountYuan"),
                            purchasedAtLabel = recordJson.optString("purchasedAtLabel"),
                            statusLabel = recordJson.optString("statusLabel"),
                            summary = recordJson.optString("summary").ifBlank { tier.label },
                        ),
                    )
                }
            }
        }
        // driverId and effectiveAgentId accept a number or a numeric string through
        // toString().toLongOrNull(), anything else gives null. The defaults from
        // emptyMembershipStatus(), emptyWalletSummary() and emptyDriverDashboardStats() apply only
        // when the whole section is missing; a present section with a missing key gives "", 0, 0.0
        // or false instead.
        return DriverAccount(
            driverId = json.opt("driverId")?.toString()?.toLongOrNull(),
            isLoggedIn = json.optBoolean("isLoggedIn", false),
            authToken = json.optSanitizedString("authToken"),
            phoneNumber = json.optSanitizedString("phoneNumber"),
            displayName = json.optSanitizedString("displayName"),
            avatarUrl = json.optSanitizedString("avatarUrl").takeIf { it.isNotBlank() },
            cityName = json.optSanitizedString("cityName"),
            drivingYears = json.optInt("drivingYears", 0),
            wechatCollectionQrUrl = json.optSanitizedString("wechatCollectionQrUrl").takeIf { it.isNotBlank() },
            alipayCollectionQrUrl = json.optSanitizedString("alipayCollectionQrUrl").takeIf { it.isNotBlank() },
            promotionCodeMine = json.optSanitizedString("promotionCodeMine").takeIf { it.isNotBlank() },
            promotionCodeFrom = json.optSanitizedString("promotionCodeFrom").takeIf { it.isNotBlank() },
            appVariant = json.optSanitizedString("appVariant")
                .let { raw -> DriverAppVariant.entries.firstOrNull { it.name == raw } ?: DriverAppVariant.Standard },
            agentMode = json.optSanitizedString("agentMode")
                .let { raw -> DriverAgentMode.entries.firstOrNull { it.name == raw } ?: DriverAgentMode.Standard },
            effectiveAgentId = json.opt("effectiveAgentId")?.toString()?.toLongOrNull(),
            effectiveAgentName = json.optSanitizedString("effectiveAgentName").takeIf { it.isNotBlank() },
            effectiveAgentCode = json.optSanitizedString("effectiveAgentCode").takeIf { it.isNotBlank() },
            isAgentManager = json.optBoolean("isAgentManager", false),
            canManageAgentPolicy = if (json.has("canManageAgentPolicy")) {
                json.optBoolean("canManageAgentPolicy", false)
            } else {
                // When the permission keys are absent, both agent permissions are derived as true
                // only for an agent manager whose raw agentMode is exactly "Closed".
                json.optBoolean("isAgentManager", false) && json.optString("agentMode") == "Closed"
            },
            canManageAgentMembers = if (json.has("canManageAgentMembers")) {
                json.optBoolean("canManageAgentMembers", false)
            } else {
                json.optBoolean("isAgentManager", false) && json.optString("agentMode") == "Closed"
            },
            memberCenterVisible = if (json.has("memberCenterVisible")) {
                json.optBoolean("memberCenterVisible", true)
            } else {
                // An absent memberCenterVisible means visible unless agentMode is "Closed";
                // likewise agentMemberSalesMode defaults to 0 for "Closed" and to 2 otherwise.
                json.optString("agentMode") != "Closed"
            },
            memberInsuranceCardVisible = json.optBoolean("memberInsuranceCardVisible", true),
            agentMemberSalesMode = json.optInt(
                "agentMemberSalesMode",
                if (json.optString("agentMode") == "Closed") 0 else 2,
            ),
            agentMemberContactText = json.optSanitizedString("agentMemberContactText").takeIf { it.isNotBlank() },
            agentAllowedCities = buildList {
                // Blank entries are skipped; other values are kept in their string form.
                val citiesJson = json.optJSONArray("agentAllowedCities") ?: JSONArray()
                for (index in 0 until citiesJson.length()) {
                    citiesJson.optString(index)?.takeIf { it.isNotBlank() }?.let { add(it) }
                }
            },
            agentPolicyTitle = json.optSanitizedString("agentPolicyTitle").takeIf { it.isNotBlank() },
            agentPolicyContent = json.optSanitizedString("agentPolicyContent").takeIf { it.isNotBlank() },
            agentPolicyBannerUrl = json.optSanitizedString("agentPolicyBannerUrl").takeIf { it.isNotBlank() },
            agentPolicyVersion = json.optLong("agentPolicyVersion", 0L),
            shouldAcknowledgeAgentPolicy = json.optBoolean("shouldAcknowledgeAgentPolicy", false),
            membershipTier = json.optString("membershipTier").let { raw ->
                MembershipTier.entries.firstOrNull { it.name == raw } ?: MembershipTier.Normal
            },
            membershipStatus = MembershipStatus(
                effectiveAtLabel = membershipStatusJson?.optString("effectiveAtLabel")
                    ?: emptyMembershipStatus().effectiveAtLabel,
                expiresAtLabel = membershipStatusJson?.optString("expiresAtLabel")
                    ?: emptyMembershipStatus().expiresAtLabel,
                remainingDays = membershipStatusJson?.optInt("remainingDays")
                    ?: emptyMembershipStatus().remainingDays,
                autoRenewEnabled = membershipStatusJson?.optBoolean("autoRenewEnabled")
                    ?: emptyMembershipStatus().autoRenewEnabled,
            ),
            walletSummary = WalletSummary(
                balanceYuan = walletJson?.optFiniteDouble("balanceYuan") ?: emptyWalletSummary().balanceYuan,
                totalIncomeYuan = walletJson?.optFiniteDouble("totalIncomeYuan") ?: emptyWalletSummary().totalIncomeYuan,
                totalRechargeYuan = walletJson?.optFiniteDouble("totalRechargeYuan") ?: emptyWalletSummary().totalRechargeYuan,
                withdrawableYuan = walletJson?.optFiniteDouble("withdrawableYuan") ?: emptyWalletSummary().withdrawableYuan,
                commissionWithdrawableYuan = walletJson?.optFiniteDouble(
                    "commissionWithdrawableYuan",
                ) ?: emptyWalletSummary().commissionWithdrawableYuan,
                totalWithdrawnYuan = walletJson?.optFiniteDouble("totalWithdrawnYuan") ?: emptyWalletSummary().totalWithdrawnYuan,
            ),
            dashboardStats = DriverDashboardStats(
                todayOrderCount = dashboardStatsJson?.optInt("todayOrderCount") ?: emptyDriverDashboardStats().todayOrderCount,
                todayIncomeYuan = dashboardStatsJson?.optFiniteDouble("todayIncomeYuan") ?: emptyDriverDashboardStats().todayIncomeYuan,
                todayWorkMinutes = dashboardStatsJson?.optInt("todayWorkMinutes") ?: emptyDriverDashboardStats().todayWorkMinutes,
                freeOrderCount = dashboardStatsJson?.optInt("freeOrderCount") ?: emptyDriverDashboardStats().freeOrderCount,
            ),
            rechargeRecords = rechargeRecords,
            membershipRecords = membershipRecords,
            certificationProfile = DriverCertificationProfile(
                realName = certificationJson.optSanitizedString("realName"),
                cityLabel = certificationJson.optSanitizedString("cityLabel"),
                locationLabel = certificationJson.optSanitizedString("locationLabel"),
                drivingYearsText = certificationJson.optSanitizedString("drivingYearsText"),
                emergencyContact = certificationJson.optSanitizedString("emergencyContact"),
                idCardNumber = certificationJson.optSanitizedString("idCardNumber"),
                idCardFrontUploaded = certificationJson.optBoolean("idCardFrontUploaded"),
                idCardBackUploaded = certificationJson.optBoolean("idCardBackUploaded"),
                driverLicenseFrontUploaded = certificationJson.optBoolean("driverLicenseFrontUploaded"),
                driverLicenseBackUploaded = certificationJson.optBoolean("driverLicenseBackUploaded"),
                idCardFrontUrl = certificationJson.optSanitizedString("idCardFrontUrl").takeIf { it.isNotBlank() },
                idCardBackUrl = certificationJson.optSanitizedString("idCardBackUrl").takeIf { it.isNotBlank() },
                driverLicenseFrontUrl = certificationJson.optSanitizedString("driverLicenseFrontUrl").takeIf { it.isNotBlank() },
                driverLicenseBackUrl = certificationJson.optSanitizedString("driverLicenseBackUrl").takeIf { it.isNotBlank() },
                status = certificationJson.optSanitizedString("status").let { raw ->
                    CertificationStatus.entries.firstOrNull { it.name == raw } ?: CertificationStatus.Unverified
                },
                rejectionReason = certificationJson.optSanitizedString("rejectionReason").takeIf { it.isNotBlank() },
            ),
        )
    }

    /**
     * waitingRule and returnRule are required, so getJSONObject throws and fails the whole
     * template without them; periodRules may be absent and gives an empty list. Missing scalars
     * read as 0 or "", except version, which defaults to 1.
     */
    private fun parseBillingTemplate(json: JSONObject): BillingTemplate {
        val waitingRuleJson = json.getJSONObject("waitingRule")
        val returnRuleJson = json.getJSONObject("returnRule")
        val periodsJson = json.optJSONArray("periodRules") ?: JSONArray()
        val periodRules = buildList {
            for (index in 0 until periodsJson.length()) {
                val rule = periodsJson.getJSONObject(index)
                val label = rule.optString("label")
                val startMinuteOfDay = rule.optInt("startMinuteOfDay")
                val endMinuteOfDay = rule.optInt("endMinuteOfDay")
                val baseFareYuan = rule.optFiniteDouble("baseFareYuan")
                val includedDistanceKm = rule.optFiniteDouble("includedDistanceKm")
                val distanceStepKm = rule.optFiniteDouble("distanceStepKm")
                val distanceStepPriceYuan = rule.optFiniteDouble("distanceStepPriceYuan")
                val includedServiceMinutes = rule.optInt("includedServiceMinutes")
                val serviceTimeStepMinutes = rule.optInt("serviceTimeStepMinutes")
                val serviceTimeStepPriceYuan = rule.optFiniteDouble("serviceTimeStepPriceYuan")
                add(
                    BillingPeriodRule(
                        label = label,
                        startMinuteOfDay = startMinuteOfDay,
                        endMinuteOfDay = endMinuteOfDay,
                        baseFareYuan = baseFareYuan,
                        includedDistanceKm = includedDistanceKm,
                        distanceStepKm = distanceStepKm,
                        distanceStepPriceYuan = distanceStepPriceYuan,
                        includedServiceMinutes = includedServiceMinutes,
                        serviceTimeStepMinutes = serviceTimeStepMinutes,
                        serviceTimeStepPriceYuan = serviceTimeStepPriceYuan,
                    ),
                )
            }
        }
        return BillingTemplate(
            id = json.optString("id"),
            name = json.optString("name"),
            version = json.optInt("version", 1),
            cityCode = json.optString("cityCode"),
            periodRules = periodRules,
            waitingRule = WaitingChargeRule(
                freeMinutes = waitingRuleJson.optInt("freeMinutes"),
                stepMinutes = waitingRuleJson.optInt("stepMinutes"),
                pricePerStepYuan = waitingRuleJson.optFiniteDouble("pricePerStepYuan"),
            ),
            returnRule = ReturnChargeRule(
                freeDistanceKm = returnRuleJson.optFiniteDouble("freeDistanceKm"),
                stepKm = returnRuleJson.optFiniteDouble("stepKm"),
                pricePerStepYuan = returnRuleJson.optFiniteDouble("pricePerStepYuan"),
            ),
            weatherSurchargePercent = json.optInt("weatherSurchargePercent"),
            journeyProofRequirement = json.optString("journeyProofRequirement").let { raw ->
                JourneyProofRequirement.entries.firstOrNull { it.name == raw } ?: JourneyProofRequirement.None
            },
        )
    }

    /**
     * Duplicate ids keep their first occurrence; example: [A, B, A2] with A2.id == A.id gives [A,
     * B]. One malformed template makes the whole list throw.
     */
    private fun parseBillingTemplates(jsonArray: JSONArray): List<BillingTemplate> {
        return buildList {
            for (index in 0 until jsonArray.length()) {
                add(parseBillingTemplate(jsonArray.getJSONObject(index)))
            }
        }.distinctBy { it.id }
    }

    /**
     * Missing keys take these defaults: 1.0 km mileage and return steps, a 1-minute waiting step,
     * a 5-minute advance step, Stable network, voice broadcast and skip-to-pickup on, both SMS
     * flags off, 0 screen-off minutes and MapOverlay. The stored recording flag is ignored in
     * favour of driverRecordingEnabledByPolicy(), and the result passes through sanitize().
     */
    private fun parseOperationSettings(json: JSONObject): DriverOperationSettings {
        return DriverOperationSettings(
            mileageCorrectionStepKm = json.optFiniteDouble("mileageCorrectionStepKm", 1.0),
            waitingCorrectionStepMinutes = json.optInt("waitingCorrectionStepMinutes", 1),
            serviceAdvanceStepMinutes = json.optInt("serviceAdvanceStepMinutes", 5),
            returnCorrectionStepKm = json.optFiniteDouble("returnCorrectionStepKm", 1.0),
            recordingEnabledByDefault = driverRecordingEnabledByPolicy(),
            defaultNetworkCondition = json.optString("defaultNetworkCondition").let { raw ->
                NetworkCondition.entries.firstOrNull { it.name == raw } ?: NetworkCondition.Stable
            },
            voiceBroadcastEnabled = json.optBoolean("voiceBroadcastEnabled", true),
            skipToPickupForSelfCreatedOrders = json.optBoolean("skipToPickupForSelfCreatedOrders", true),
            defaultCreateOrderSmsStartEnabled = json.optBoolean("defaultCreateOrderSmsStartEnabled", false),
            defaultCreateOrderSmsEndEnabled = json.optBoolean("defaultCreateOrderSmsEndEnabled", false),
            serviceAutoScreenOffMinutes = json.optInt("serviceAutoScreenOffMinutes", 0),
            historyOrderDetailTemplate = json.optString("historyOrderDetailTemplate").let { raw ->
                HistoryOrderDetailTemplate.entries.firstOrNull { it.name == raw }
            } ?: HistoryOrderDetailTemplate.MapOverlay,
            historyOrderDetailTemplateCustomized = json.optBoolean("historyOrderDetailTemplateCustomized", false),
        ).sanitize()
    }

    /**
     * The nested request, template and optional map config reuse this file's converters, so they
     * round-trip in the same shapes as elsewhere.
     */
    private fun pendingWechatCreateSessionToJson(session: PendingWechatCreateSessionSnapshot): JSONObject {
        return JSONObject().apply {
            put("request", createOrderRequestToJson(session.request))
            put("backendOrderId", session.backendOrderId)
            put("orderNo", session.orderNo)
            put("qrCodeContent", session.qrCodeContent)
            put("pricingTemplate", billingTemplateToJson(session.pricingTemplate))
            session.backendMapConfig?.let { put("backendMapConfig", backendMapConfigToJson(it)) }
            put("createdAtEpochMillis", session.createdAtEpochMillis)
        }
    }

    /**
     * Returns null, dropping the session, when the request object, backendOrderId or QR content is
     * missing. A blank orderNo falls back to the request's own orderNo, a missing template to
     * fallbackTemplate, a missing creation time to now; backendMapConfig stays null when absent.
     */
    private fun parsePendingWechatCreateSessionSnapshot(
        json: JSONObject,
        fallbackTemplate: BillingTemplate,
    ): PendingWechatCreateSessionSnapshot? {
        val requestJson = json.optJSONObject("request") ?: return null
        val request = parseCreateOrderRequest(requestJson)
        val backendOrderId = json.optNullableLong("backendOrderId") ?: return null
        val orderNo = json.optString("orderNo").ifBlank { request.orderNo }
        val qrCodeContent = json.optString("qrCodeContent").takeIf { it.isNotBlank() } ?: return null
        val pricingTemplate = json.optJSONObject("pricingTemplate")
            ?.let(::parseBillingTemplate)
            ?: fallbackTemplate
        val backendMapConfig = json.optJSONObject("backendMapConfig")
            ?.let(::parseBackendMapConfig)
        return PendingWechatCreateSessionSnapshot(
            request = request,
            backendOrderId = backendOrderId,
            orderNo = orderNo,
            qrCodeContent = qrCodeContent,
            pricingTemplate = pricingTemplate,
            backendMapConfig = backendMapConfig,
            createdAtEpochMillis = json.optLong("createdAtEpochMillis", currentEpochMillis()),
        )
    }

    /**
     * recordingEnabled passes through resolveDriverRecordingEnabled both here and on read.
     * Optional fields are written only when set, and coordinates are copied as plain strings.
     */
    private fun createOrderRequestToJson(request: CreateOrderRequest): JSONObject {
        return JSONObject().apply {
            put("orderNo", request.orderNo)
            put("customerName", request.customerName)
            put("customerPhone", request.customerPhone)
            put("pickup", request.pickup)
            put("destination", request.destination)
            put("cityName", request.cityName)
            put("startedAtLabel", request.startedAtLabel)
            request.pricingTemplateId?.let { put("pricingTemplateId", it) }
            putFiniteDouble("estimatedAmountYuan", request.estimatedAmountYuan)
            request.startCoordinate?.let { put("startCoordinate", it) }
            request.destinationCoordinate?.let { put("destinationCoordinate", it) }
            put("startMinuteOfDay", request.startMinuteOfDay)
            putFiniteDouble("traveledDistanceKm", request.traveledDistanceKm)
            put("serviceDurationMinutes", request.serviceDurationMinutes)
            put("waitingDurationMinutes", request.waitingDurationMinutes)
            put("applyWeatherSurcharge", request.applyWeatherSurcharge)
            put("weatherSurchargePercent", request.weatherSurchargePercent)
            put("recordingEnabled", resolveDriverRecordingEnabled(request.recordingEnabled))
            put("msgSendStart", request.msgSendStart)
            put("msgSendEnd", request.msgSendEnd)
            put("networkCondition", request.networkCondition.name)
            request.plannedDistanceKm?.let { putFiniteDouble("plannedDistanceKm", it) }
            request.plannedDurationMinutes?.let { put("plannedDurationMinutes", it) }
        }
    }

    /**
     * Each optional field is null when its key is absent or JSON null; blank template-id and
     * coordinate strings also become null. A missing recordingEnabled starts from
     * driverRecordingEnabledByPolicy() before being resolved.
     */
    private fun parseCreateOrderRequest(json: JSONObject): CreateOrderRequest {
        return CreateOrderRequest(
            orderNo = json.optString("orderNo"),
            customerName = json.optString("customerName"),
            customerPhone = json.optString("customerPhone"),
            pickup = json.optString("pickup"),
            destination = json.optString("destination"),
            cityName = json.optString("cityName"),
            startedAtLabel = json.optString("startedAtLabel"),
            pricingTemplateId = if (json.has("pricingTemplateId") && !json.isNull("pricingTemplateId")) {
                json.optString("pricingTemplateId").takeIf { it.isNotBlank() }
            } else {
                null
            },
            estimatedAmountYuan = json.optFiniteDouble("estimatedAmountYuan", 0.0),
            startCoordinate = if (json.has("startCoordinate") && !json.isNull("startCoordinate")) {
                json.optString("startCoordinate").takeIf { it.isNotBlank() }
            } else {
                null
            },
            destinationCoordinate = if (json.has("destinationCoordinate") && !json.isNull("destinationCoordinate")) {
                json.optString("destinationCoordinate").takeIf { it.isNotBlank() }
            } else {
                null
            },
            startMinuteOfDay = json.optInt("startMinuteOfDay"),
            traveledDistanceKm = json.optFiniteDouble("traveledDistanceKm", 0.0),
            serviceDurationMinutes = json.optInt("serviceDurationMinutes"),
            waitingDurationMinutes = json.optInt("waitingDurationMinutes"),
            applyWeatherSurcharge = json.optBoolean("applyWeatherSurcharge"),
            weatherSurchargePercent = json.optInt("weatherSurchargePercent"),
            recordingEnabled = resolveDriverRecordingEnabled(
                json.optBoolean("recordingEnabled", driverRecordingEnabledByPolicy()),
            ),
            msgSendStart = json.optBoolean("msgSendStart"),
            msgSendEnd = json.optBoolean("msgSendEnd"),
            networkCondition = json.optString("networkCondition").let { raw ->
                NetworkCondition.entries.firstOrNull { it.name == raw } ?: NetworkCondition.Stable
            },
            plannedDistanceKm = if (json.has("plannedDistanceKm") && !json.isNull("plannedDistanceKm")) {
                // A present but non-finite or non-numeric planned distance also becomes null.
                json.optFiniteDoubleOrNull("plannedDistanceKm")
            } else {
                null
            },
            plannedDurationMinutes = if (json.has("plannedDurationMinutes") && !json.isNull("plannedDurationMinutes")) {
                // A present but non-numeric planned duration reads as 0, not null.
                json.optInt("plannedDurationMinutes")
            } else {
                null
            },
        )
    }

    private fun backendMapConfigToJson(mapConfig: DriverBackendMapConfig): JSONObject {
        return JSONObject().apply {
            put("appKey", mapConfig.appKey)
            put("sid", mapConfig.sid)
            put("webKey", mapConfig.webKey)
        }
    }

    /**
     * No field is required; missing ones read as empty strings.
     */
    private fun parseBackendMapConfig(json: JSONObject): DriverBackendMapConfig {
        return DriverBackendMapConfig(
            appKey = json.optString("appKey"),
            sid = json.optString("sid"),
            webKey = json.optString("webKey"),
        )
    }

    /**
     * A blank or whitespace-only base URL maps to the key suffix "default", and URLs differing
     * only in surrounding spaces share one entry.
     */
    private fun backendMapConfigKey(apiBaseUrl: String): String {
        return "backend_map_config_${apiBaseUrl.trim().ifBlank { "default" }}"
    }

    private fun driverBackendPolicyDocumentToJson(document: DriverBackendPolicyDocument): JSONObject {
        return JSONObject().apply {
            put("title", document.title)
            put("contentHtml", document.contentHtml)
            put("updatedAtLabel", document.updatedAtLabel)
        }
    }

    /**
     * Missing or JSON-null fields restore as empty strings.
     */
    private fun parseDriverBackendPolicyDocument(json: JSONObject): DriverBackendPolicyDocument {
        return DriverBackendPolicyDocument(
            title = json.optSanitizedString("title"),
            contentHtml = json.optSanitizedString("contentHtml"),
            updatedAtLabel = json.optSanitizedString("updatedAtLabel"),
        )
    }

    /**
     * Rebuilds an active order from JSON and always marks it restoredFromLocalCache.
     * runtimeContext is required: getJSONObject throws without it, and callers' runCatching turns
     * that into null or an empty list. A missing lastUpdatedEpochMillis becomes the current time,
     * so such an order passes the recovery age check, and an unknown phase becomes ToPickup.
     */
    private fun parseActiveServiceOrder(
        json: JSONObject,
        fallbackTemplate: BillingTemplate,
        fallbackOperationSettings: DriverOperationSettings,
    ): ActiveServiceOrder {
        // A non-object charge entry throws through getJSONObject and fails the whole order.
        val runtimeJson = json.getJSONObject("runtimeContext")
        val additionalCharges = buildList {
            val chargesJson = runtimeJson.optJSONArray("additionalCharges") ?: JSONArray()
            for (index in 0 until chargesJson.length()) {
                val chargeJson = chargesJson.getJSONObject(index)
                add(
                    AdditionalCharge(
                        label = chargeJson.optString("label"),
                        amountYuan = chargeJson.optFiniteDouble("amountYuan"),
                    ),
                )
            }
        }
        // Per-order settings: stored step values and screen-off minutes override
        // fallbackOperationSettings, the network condition comes from the order's own
        // networkCondition key, and every other field is copied from the fallback before
        // sanitize().
        val operationSettings = DriverOperationSettings(
            mileageCorrectionStepKm = json.optFiniteDouble(
                "mileageCorrectionStepKm",
                fallbackOperationSettings.mileageCorrectionStepKm,
            ),
            waitingCorrectionStepMinutes = json.optInt(
                "waitingCorrectionStepMinutes",
                fallbackOperationSettings.waitingCorrectionStepMinutes,
            ),
            serviceAdvanceStepMinutes = json.optInt(
                "serviceAdvanceStepMinutes",
                fallbackOperationSettings.serviceAdvanceStepMinutes,
            ),
            returnCorrectionStepKm = json.optFiniteDouble(
                "returnCorrectionStepKm",
                fallbackOperationSettings.returnCorrectionStepKm,
            ),
            recordingEnabledByDefault = driverRecordingEnabledByPolicy(),
            defaultNetworkCondition = json.optString("networkCondition").let { raw ->
                NetworkCondition.entries.firstOrNull { it.name == raw } ?: fallbackOperationSettings.defaultNetworkCondition
            },
            voiceBroadcastEnabled = fallbackOperationSettings.voiceBroadcastEnabled,
            skipToPickupForSelfCreatedOrders = fallbackOperationSettings.skipToPickupForSelfCreatedOrders,
            defaultCreateOrderSmsStartEnabled = fallbackOperationSettings.defaultCreateOrderSmsStartEnabled,
            defaultCreateOrderSmsEndEnabled = fallbackOperationSettings.defaultCreateOrderSmsEndEnabled,
            serviceAutoScreenOffMinutes = json.optInt(
                "serviceAutoScreenOffMinutes",
                fallbackOperationSettings.serviceAutoScreenOffMinutes,
            ),
            historyOrderDetailTemplate = fallbackOperationSettings.historyOrderDetailTemplate,
            historyOrderDetailTemplateCustomized = fallbackOperationSettings.historyOrderDetailTemplateCustomized,
        ).sanitize()
        // An embedded template wins over fallbackTemplate, so the order keeps its own
        // billingTemplate even if the selected template has changed.
        return createActiveServiceOrder(
            template = json.optJSONObject("billingTemplate")
                ?.let(::parseBillingTemplate)
                ?: fallbackTemplate,
            backendOrderId = json.optNullableLong("backendOrderId"),
            backendSendOrderId = json.optNullableLong("backendSendOrderId"),
            orderNo = json.optString("orderNo"),
            customerName = json.optString("customerName"),
            customerPhone = json.optString("customerPhone").takeIf { it.isNotBlank() },
            pickup = json.optString("pickup"),
            pickupCoordinate = json.optString("pickupCoordinate").takeIf { it.isNotBlank() },
            destination = json.optString("destination"),
            destinationCoordinate = json.optString("destinationCoordinate").takeIf { it.isNotBlank() },
            cityName = json.optString("cityName"),
            startedAtLabel = json.optString("startedAtLabel"),
            gaodeTerminalId = json.optString("gaodeTerminalId").takeIf { it.isNotBlank() },
            gaodeTrackId = json.optString("gaodeTrackId").takeIf { it.isNotBlank() },
            gaodeAppKey = json.optString("gaodeAppKey").takeIf { it.isNotBlank() },
            gaodeSid = json.optString("gaodeSid").takeIf { it.isNotBlank() },
            gaodeWebKey = json.optString("gaodeWebKey").takeIf { it.isNotBlank() },
            runtimeContext = BillingRuntimeContext(
                orderId = runtimeJson.optString("orderId"),
                cityCode = runtimeJson.optString("cityCode"),
                serviceStartMinuteOfDay = runtimeJson.optInt("serviceStartMinuteOfDay"),
                traveledDistanceKm = runtimeJson.optFiniteDouble("traveledDistanceKm"),
                serviceDurationMinutes = runtimeJson.optInt("serviceDurationMinutes"),
                waitingDurationMinutes = runtimeJson.optInt("waitingDurationMinutes"),
                returnDistanceKm = runtimeJson.optFiniteDouble("returnDistanceKm"),
                applyWeatherSurcharge = runtimeJson.optBoolean("applyWeatherSurcharge"),
                weatherSurchargePercentOverride = if (runtimeJson.has("weatherSurchargePercentOverride") && !runtimeJson.isNull("weatherSurchargePercentOverride")) {
                    runtimeJson.optInt("weatherSurchargePercentOverride")
                } else {
                    null
                },
                additionalCharges = additionalCharges,
            ),
            operationSettings = operationSettings,
            skipToPickupStage = json.optBoolean("skipToPickupStage", false),
            restoredFromLocalCache = true,
            lastUpdatedEpochMillis = json.optLong("lastUpdatedEpochMillis", currentEpochMillis()),
            recordingEnabled = resolveDriverRecordingEnabled(
                json.optBoolean("recordingEnabled", driverRecordingEnabledByPolicy()),
            ),
            networkCondition = json.optString("networkCondition").let { raw ->
                NetworkCondition.entries.firstOrNull { it.name == raw } ?: operationSettings.defaultNetworkCondition
            },
            phase = json.optString("phase").let { raw ->
                ActiveServicePhase.entries.firstOrNull { it.name == raw } ?: ActiveServicePhase.ToPickup
            },
            arrivedAtEpochMillis = json.optNullableLong("arrivedAtEpochMillis"),
            serviceStartedAtEpochMillis = json.optNullableLong("serviceStartedAtEpochMillis"),
            settlementFrozenAtEpochMillis = json.optNullableLong("settlementFrozenAtEpochMillis"),
            waitingStartedAtEpochMillis = json.optNullableLong("waitingStartedAtEpochMillis"),
            waitingPausedByBackground = json.optBoolean("waitingPausedByBackground"),
            waitingStateRevision = json.optLong("waitingStateRevision", 0L),
            waitingMillisAtServiceStart = json.optLong(
                "waitingMillisAtServiceStart",
                json.optLong(
                    "accumulatedWaitingMillis",
                    json.optJSONObject("runtimeContext")?.optInt("waitingDurationMinutes")?.times(60_000L) ?: 0L,
                ),
            ),
            accumulatedWaitingMillis = json.optLong(
                "accumulatedWaitingMillis",
                if (
                    json.optNullableLong("waitingStartedAtEpochMillis") == null
                ) {
                    // waitingMillisAtServiceStart falls back to accumulatedWaitingMillis, then to
                    // waitingDurationMinutes × 60,000. accumulatedWaitingMillis falls back to that
                    // minute conversion only when no waiting start time is stored; with one it
                    // defaults to 0. Example: no millis keys, waitingDurationMinutes 4 and no
                    // waitingStartedAt gives 240,000 for both.
                    json.optJSONObject("runtimeContext")?.optInt("waitingDurationMinutes")?.times(60_000L) ?: 0L
                } else {
                    0L
                },
            ),
        )
    }

    /**
     * Returns a fresh state for expectedOrderNo when the stored orderNo differs; a blank stored
     * orderNo counts as a match. lastCoordinate falls back to the last route point, accuracies
     * become null when missing or not finite, trackPointCount is raised to at least the route size
     * (stored 3 with 5 route points gives 5), and ledgerLastPointIndex defaults to -1.
     */
    private fun parseServiceAutoMeterState(
        json: JSONObject,
        expectedOrderNo: String,
    ): ServiceAutoMeterState {
        val orderNo = json.optString("orderNo").ifBlank { expectedOrderNo }
        if (orderNo != expectedOrderNo) {
            return ServiceAutoMeterState(orderNo = expectedOrderNo)
        }
        // Route coordinates are parsed first because lastCoordinate and trackPointCount fall back
        // to them.
        val routeCoordinates = json.optJSONArray("routeCoordinates")?.toDriverMapCoordinates().orEmpty()
        return ServiceAutoMeterState(
            orderNo = orderNo,
            lastCoordinate = json.optJSONObject("lastCoordinate")?.toDriverMapCoordinateOrNull()
                ?: routeCoordinates.lastOrNull(),
            lastDistanceBaseCoordinate = json.optJSONObject("lastDistanceBaseCoordinate")?.toDriverMapCoordinateOrNull(),
            lastSnapshotEpochMillis = json.optNullableLong("lastSnapshotEpochMillis"),
            lastAccuracyMeters = json.optFiniteDouble("lastAccuracyMeters", Double.NaN)
                .takeIf { it.isFinite() }
                ?.toFloat(),
            lastDistanceBaseAccuracyMeters = json.optFiniteDouble("lastDistanceBaseAccuracyMeters", Double.NaN)
                .takeIf { it.isFinite() }
                ?.toFloat(),
            pendingDistanceMeters = json.optFiniteDouble("pendingDistanceMeters", 0.0),
            pendingServiceMillis = json.optLong("pendingServiceMillis", 0L),
            pendingWaitingMillis = json.optLong("pendingWaitingMillis", 0L),
            trackPointCount = json.optInt("trackPointCount", routeCoordinates.size).coerceAtLeast(routeCoordinates.size),
            routeCoordinates = routeCoordinates,
            ignoredPointCount = json.optInt("ignoredPointCount", 0),
            ledgerSessionId = json.optString("ledgerSessionId").takeIf { it.isNotBlank() },
            ledgerAlgorithmVersion = json.optInt("ledgerAlgorithmVersion", 0),
            ledgerTotalDistanceMeters = json.optFiniteDouble("ledgerTotalDistanceMeters", 0.0),
            ledgerGpsDistanceMeters = json.optFiniteDouble("ledgerGpsDistanceMeters", 0.0),
            ledgerRouteCompensationDistanceMeters = json.optFiniteDouble("ledgerRouteCompensationDistanceMeters", 0.0),
            ledgerManualAdjustmentMeters = json.optFiniteDouble("ledgerManualAdjustmentMeters", 0.0),
            ledgerLastPointIndex = json.optInt("ledgerLastPointIndex", -1),
            ledgerStartedWithService = json.optBoolean("ledgerStartedWithService", false),
            ledgerWasPaused = json.optBoolean("ledgerWasPaused", false),
        )
    }

    /**
     * A blank stored orderNo is accepted, while a different one yields no proofs. Proofs without
     * an image URL or a finite coordinate are skipped one by one; an unknown stage becomes
     * Supplemental and a missing capture time becomes now.
     */
    private fun parseJourneyProofs(
        json: JSONObject,
        expectedOrderNo: String,
    ): List<DriverBackendJourneyProof> {
        val orderNo = json.optString("orderNo")
        if (orderNo.isNotBlank() && orderNo != expectedOrderNo) {
            return emptyList()
        }
        val proofsJson = json.optJSONArray("proofs") ?: JSONArray()
        return buildList {
            for (index in 0 until proofsJson.length()) {
                val proofJson = proofsJson.optJSONObject(index) ?: continue
                val imageUrl = proofJson.optString("imageUrl").takeIf { it.isNotBlank() } ?: continue
                val coordinate = proofJson.optJSONObject("coordinate")?.toDriverMapCoordinateOrNull() ?: continue
                add(
                    DriverBackendJourneyProof(
                        imageUrl = imageUrl,
                        coordinate = coordinate,
                        stage = proofJson.optString("stage")
                            .let { raw -> JourneyProofStage.entries.firstOrNull { it.name == raw } }
                            ?: JourneyProofStage.Supplemental,
                        capturedAtEpochMillis = proofJson.optLong("capturedAtEpochMillis", currentEpochMillis()),
                        localFilePath = proofJson.optString("localFilePath").takeIf { it.isNotBlank() },
                        mimeType = proofJson.optString("mimeType").takeIf { it.isNotBlank() },
                    ),
                )
            }
        }
    }
}
