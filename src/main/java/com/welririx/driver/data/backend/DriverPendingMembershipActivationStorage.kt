/*
 * Keeps at most one pending membership activation as a JSON string under one key in the private
 * driver_wallet_payment preferences, the same file the wallet recharge storage uses with a
 * different key. save replaces any earlier entry, load rebuilds it or returns null, and clear
 * drops it.
 */
package com.welririx.driver.data.backend

import android.content.Context

import com.welririx.driver.app.MembershipTier

import org.json.JSONObject

class DriverPendingMembershipActivationStorage(
    context: Context,
) {
    private val prefs = context.applicationContext.getSharedPreferences(
        "driver_wallet_payment",
        Context.MODE_PRIVATE,
    )

    /**
     * apply writes asynchronously, so this instance sees the new value at once but disk may lag.
     */
    fun save(pending: DriverPendingMembershipActivation) {
        prefs.edit()
            .putString("pending_membership_activation", pending.toJson().toString())
            .apply()
    }

    fun load(): DriverPendingMembershipActivation? {
        val raw = prefs.getString("pending_membership_activation", null) ?: return null
        // A missing key or unparseable JSON gives null instead of an exception.
        return runCatching { JSONObject(raw).toPendingMembershipActivation() }.getOrNull()
    }

    fun clear() {
        prefs.edit().remove("pending_membership_activation").apply()
    }

    /**
     * alreadyActivated and effectiveDateLabel are not written, so a loaded activation always
     * carries their defaults.
     */
    private fun DriverPendingMembershipActivation.toJson(): JSONObject =
        JSONObject()
            .put("packageId", packageId)
            .put("packageName", packageName)
            .put("memberTypeId", memberTypeId)
            .put("memberDays", memberDays)
            .put("serviceContent", serviceContent)
            .put("favourDesc", favourDesc)
            .put("amountYuan", amountYuan)
            .put("tier", tier.name)
            .put("payChannel", payChannel.name)
            .put("rechargeOrderNo", rechargeOrderNo)

    /**
     * Missing numbers read as 0, with amountYuan as NaN, and missing strings as empty; a tier or
     * channel name matching no enum constant falls back to Normal or Wechat.
     */
    private fun JSONObject.toPendingMembershipActivation() =
        DriverPendingMembershipActivation(
            packageId = optLong("packageId"),
            packageName = optString("packageName"),
            memberTypeId = optLong("memberTypeId"),
            memberDays = optInt("memberDays"),
            serviceContent = optString("serviceContent"),
            favourDesc = optString("favourDesc"),
            amountYuan = optDouble("amountYuan"),
            tier = MembershipTier.entries.firstOrNull { it.name == optString("tier") }
                ?: MembershipTier.Normal,
            payChannel = DriverBackendRechargePayChannel.entries.firstOrNull {
                it.name == optString("payChannel")
            } ?: DriverBackendRechargePayChannel.Wechat,
            rechargeOrderNo = optString("rechargeOrderNo"),
        )
}
