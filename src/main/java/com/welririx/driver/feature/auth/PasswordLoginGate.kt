/*
 * Guards a password-login action: invoking it does nothing unless password login is allowed, and
 * otherwise hands the login call to submitWithAgreement along with the agreement flag and
 * callbacks.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

private class PasswordLoginGate(
    private val canPasswordLogin: Boolean,
    private val onPasswordLogin: (String, String) -> Unit,
    private val phoneNumber: MutableState<String>,
    private val password: MutableState<String>,
    private val agreementChecked: Boolean,
    private val onRequireAgreement: () -> Unit,
    private val onAgreementConfirmed: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (canPasswordLogin) {
            submitWithAgreement(
                agreementChecked = agreementChecked,
                onRequireAgreement = onRequireAgreement,
                onAgreementConfirmed = onAgreementConfirmed,
            ) {
                // Phone and password are read from their states when this block runs, so edits
                // made after construction are seen.
                onPasswordLogin(phoneNumber.value, password.value)
            }
        }
    }
}
