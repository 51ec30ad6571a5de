/*
 * Keeps at most one pending WeChat bind profile as a JSON string in private shared preferences, so
 * it survives process restarts. save overwrites any earlier profile, load rebuilds it, and clear
 * deletes it.
 */
package com.welririx.driver.data.backend

import android.content.Context

import org.json.JSONObject

class DriverWechatPendingBindStorage(context: Context) {
    /**
     * The application context is used so no Activity is held by this object.
     */
    private val prefs =
        context.applicationContext.getSharedPreferences("driver_wechat_flow", Context.MODE_PRIVATE)

    fun save(profile: DriverWechatPendingBindProfile) {
        // apply writes to disk asynchronously, but a load that follows still sees the new value in
        // memory.
        prefs.edit()
            .putString(
                "pending_wechat_bind",
                JSONObject()
                    .put("openId", profile.openId)
                    .put("displayName", profile.displayName)
                    .put("avatarUrl", profile.avatarUrl)
                    .toString(),
            )
            .apply()
    }

    fun load(): DriverWechatPendingBindProfile? {
        val raw = prefs.getString("pending_wechat_bind", null) ?: return null
        // Unparseable JSON yields null instead of throwing.
        return runCatching {
            val json = JSONObject(raw)
            DriverWechatPendingBindProfile(
                openId = json.optString("openId"),
                displayName = json.optString("displayName"),
                avatarUrl = json.optString("avatarUrl").takeIf { it.isNotBlank() },
            )
        }.getOrNull()
    }

    fun clear() {
        prefs.edit().remove("pending_wechat_bind").apply()
    }
}
