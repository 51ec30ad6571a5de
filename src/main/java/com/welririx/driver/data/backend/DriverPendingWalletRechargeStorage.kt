/*
 * Keeps at most one pending wallet recharge as JSON under its own key in the driver_wallet_payment
 * preferences shared with the membership activation storage; save replaces any earlier entry and
 * clear removes it.
 */
package com.welririx.driver.data.backend

import android.content.Context

import org.json.JSONObject

class DriverPendingWalletRechargeStorage(
    context: Context,
) {
    private val prefs = context.applicationContext.getSharedPreferences(
        "driver_wallet_payment",
        Context.MODE_PRIVATE,
    )

    fun save(pending: DriverPendingWalletRecharge) {
        prefs.edit()
            .putString("pending_wallet_recharge", pending.toJson().toString())
            .apply()
    }

    fun load(): DriverPendingWalletRecharge? {
        val raw = prefs.getString("pending_wallet_recharge", null) ?: return null
        // Returns null when nothing is saved or the stored JSON cannot be parsed.
        return runCatching { JSONObject(raw).toPendingWalletRecharge() }.getOrNull()
    }

    fun clear() {
        prefs.edit().remove("pending_wallet_recharge").apply()
    }

    private fun DriverPendingWalletRecharge.toJson(): JSONObject =
        JSONObject()
            .put("amountYuan", amountYuan)
            .put("payChannel", payChannel.name)
            .put("rechargeOrderNo", rechargeOrderNo)

    /**
     * A missing amount reads as NaN and a missing order number as empty; an unrecognised pay
     * channel name falls back to Wechat.
     */
    private fun JSONObject.toPendingWalletRecharge() =
        DriverPendingWalletRecharge(
            amountYuan = optDouble("amountYuan"),
            payChannel = DriverBackendRechargePayChannel.entries.firstOrNull {
                it.name == optString("payChannel")
            } ?: DriverBackendRechargePayChannel.Wechat,
            rechargeOrderNo = optString("rechargeOrderNo"),
        )
}
