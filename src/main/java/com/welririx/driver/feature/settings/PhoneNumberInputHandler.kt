/*
 * Handles edits to the phone number field. It keeps only digits, up to eleven of them, and clears
 * the pending SMS code state once a code has been requested.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class PhoneNumberInputHandler(
    private val phoneNumber: MutableState<String>,
    private val pendingSmsCode: MutableState<String?>,
    private val smsCode: MutableState<String>,
    private val requestMessage: MutableState<String?>,
    private val requestMessageIsError: MutableState<Boolean>,
    private val resendCooldownSeconds: MutableIntState,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Non-digits are dropped before the cap, so "12-34" becomes "1234", and twelve digits keep
        // only the first eleven.
        phoneNumber.value = value.filter(Char::isDigit).take(11)
        // A code requested for the previous number is no longer valid.
        if (pendingSmsCode.value != null) {
            pendingSmsCode.value = null
            smsCode.value = ""
            requestMessage.value = "手机号已变更，请重新获取验证码。"
            requestMessageIsError.value = false
            // Zeroing the cooldown drops any wait that the earlier request started.
            resendCooldownSeconds.intValue = 0
        }
    }
}
