/*
 * Guards SMS-code login as a keyboard action handler: it ignores the action scope, and when SMS
 * login is allowed it hands the login call to submitWithAgreement with the agreement flag and
 * callbacks.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

private class SmsLoginGate(
    private val canSmsLogin: Boolean,
    private val onSmsLogin: (String, String) -> Unit,
    private val phoneNumber: MutableState<String>,
    private val smsCode: MutableState<String>,
    private val agreementChecked: Boolean,
    private val onRequireAgreement: () -> Unit,
    private val onAgreementConfirmed: () -> Unit,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        if (canSmsLogin) {
            submitWithAgreement(
                agreementChecked = agreementChecked,
                onRequireAgreement = onRequireAgreement,
                onAgreementConfirmed = onAgreementConfirmed,
            ) {
                // Phone and code are read from their states when this block runs, not when the
                // gate is built.
                onSmsLogin(phoneNumber.value, smsCode.value)
            }
        }
    }
}
