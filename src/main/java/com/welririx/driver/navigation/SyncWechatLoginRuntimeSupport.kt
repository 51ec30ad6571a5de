package com.welririx.driver.navigation

import android.content.Context

import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welririx.driver.data.backend.AppEnvironment

/**
 * Registers the app with WeChat at start-up, so WeChat knows the app its sign-in answers go back
 * to (WXEntryActivity). WXEntryActivity builds the same environment for itself, so nothing of
 * [environment] needs handing over here. Without an app id nothing is registered, as in the other
 * WeChat entry points.
 */
internal fun syncWechatLoginRuntimeSupport(context: Context, environment: AppEnvironment) {
    val appId = "YOUR_WECHAT_APP_ID".trim()
    if (appId.isBlank()) return
    // The application context keeps the API object from holding an activity.
    WXAPIFactory.createWXAPI(context.applicationContext, appId, false).registerApp(appId)
}
