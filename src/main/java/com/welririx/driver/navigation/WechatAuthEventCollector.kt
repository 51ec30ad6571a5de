/*
 * Collects WeChat authentication events and writes the outcome into Compose state that the login
 * screen reads. Success and phone-binding requests are both rejected: the pending bind profile is
 * cleared from storage and from state, and a fixed error message is shown. Success also passes the
 * default pricing templates, operation settings and signed-out surface seed to
 * clearPersistedExternalLoginSession to wipe the persisted external login session. Error and
 * cancellation only surface the event's own message.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.DriverWechatAuthEvent
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.flow.FlowCollector

class WechatAuthEventCollector(
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
) : FlowCollector<DriverWechatAuthEvent> {
    override suspend fun emit(value: DriverWechatAuthEvent) {
        when (value) {
            is DriverWechatAuthEvent.Success -> {
                // WeChat login is disabled: discard any session it produced.
                pendingWechatBindStorage.clear()
                // Storage and state are cleared together so the screen holds no bind profile that
                // storage has already dropped.
                pendingWechatBindingProfile.value = null
                clearPersistedExternalLoginSession(
                    context = context,
                    defaultPricingTemplates = defaultPricingTemplates,
                    defaultPricingTemplate = defaultPricingTemplate,
                    defaultOperationSettings = defaultOperationSettings,
                    signedOutSurfaceSeed = signedOutSurfaceSeed,
                )
                loginMessage.value = "当前版本已关闭微信登录，请使用手机号或短信登录。"
                // Every branch sets loginMessageIsError to true, so even a user cancellation is
                // shown as an error.
                loginMessageIsError.value = true
            }

            is DriverWechatAuthEvent.RequirePhoneBinding -> {
                pendingWechatBindStorage.clear()
                pendingWechatBindingProfile.value = null
                loginMessage.value = "当前版本已关闭微信登录，请使用手机号或短信登录。"
                loginMessageIsError.value = true
            }

            is DriverWechatAuthEvent.Error -> {
                // Error and Cancelled leave storage and the pending profile untouched and show the
                // event's message verbatim.
                loginMessage.value = value.message
                loginMessageIsError.value = true
            }

            is DriverWechatAuthEvent.Cancelled -> {
                loginMessage.value = value.message
                loginMessageIsError.value = true
            }
        }
    }
}
