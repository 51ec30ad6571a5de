/*
 * Requests an SMS verification code for the normalized phone number in a coroutine. It writes the
 * outcome into shared Compose states: the pending code, a status message with its error flag, and
 * the resend cooldown. The guard and the number are fixed at construction.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RequestSmsCodeAction(
    private val canRequestSmsCode: Boolean,
    private val scope: CoroutineScope,
    private val requestSubmitting: MutableState<Boolean>,
    private val onRequestPhoneVerificationCode: suspend (String) -> String,
    private val normalizedPhone: String,
    private val pendingSmsCode: MutableState<String?>,
    private val requestMessage: MutableState<String?>,
    private val requestMessageIsError: MutableState<Boolean>,
    private val resendCooldownSeconds: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (!canRequestSmsCode) {
            return
        }
        scope.launch {
            requestSubmitting.value = true
            // runCatching sends any exception from the callback to the failure branch, so the flag
            // reset below still runs afterwards.
            runCatching { onRequestPhoneVerificationCode(normalizedPhone) }
                .onSuccess { code ->
                    pendingSmsCode.value = code.filter(Char::isDigit)
                    requestMessage.value = "验证码已发送到新手机号，请填写后保存。"
                    requestMessageIsError.value = false
                    resendCooldownSeconds.intValue = 60
                }
                .onFailure { error ->
                    pendingSmsCode.value = null
                    requestMessage.value = error.message ?: "验证码获取失败"
                    requestMessageIsError.value = true
                }
            requestSubmitting.value = false
        }
    }
}
