/*
 * Boolean flag in the shared WeChat flow preferences marking a pending share: markPending sets it,
 * isPending reads it, and clear removes it.
 */
package com.welririx.driver.data.backend

import android.content.Context

class DriverWechatPendingShareStorage(context: Context) {
    private val prefs =
        context.applicationContext.getSharedPreferences("driver_wechat_flow", Context.MODE_PRIVATE)

    fun markPending() {
        prefs.edit().putBoolean("pending_wechat_share", true).apply()
    }

    fun isPending(): Boolean {
        // The flag reads false when it was never set or has been cleared.
        return prefs.getBoolean("pending_wechat_share", false)
    }

    fun clear() {
        prefs.edit().remove("pending_wechat_share").apply()
    }
}
