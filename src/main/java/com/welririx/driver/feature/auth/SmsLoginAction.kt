/*
 * Acts as the SMS login click handler. Invoking it does nothing unless canSmsLogin is true, and
 * otherwise it hands the submission to submitWithAgreement together with the agreement flag and
 * callbacks.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal class SmsLoginAction(
    private val canSmsLogin: Boolean,
    private val onSmsLogin: (String, String) -> Unit,
    private val phoneNumber: MutableState<String>,
    private val smsCode: MutableState<String>,
    private val agreementChecked: Boolean,
    private val onRequireAgreement: () -> Unit,
    private val onAgreementConfirmed: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (canSmsLogin) {
            submitWithAgreement(
                agreementChecked = agreementChecked,
                onRequireAgreement = onRequireAgreement,
                onAgreementConfirmed = onAgreementConfirmed,
            ) {
                // Reads phoneNumber and smsCode when this lambda runs rather than when the action
                // is built, so the latest input is what gets sent.
                onSmsLogin(phoneNumber.value, smsCode.value)
            }
        }
    }
}
