/*
 * Produces the keyboard IME action handler for the login form. It follows the same path as the
 * button click, but is typed as a KeyboardActionScope extension so Compose keyboard actions accept
 * it.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

internal fun LoginImeSubmitAction(
    canSubmit: Boolean,
    onSubmit: (String, String, String) -> Unit,
    phoneNumber: MutableState<String>,
    password: MutableState<String>,
    smsCode: MutableState<String>,
    agreementChecked: Boolean,
    onRequireAgreement: () -> Unit,
    onAgreementConfirmed: () -> Unit,
): KeyboardActionScope.() -> Unit = {
    if (canSubmit) {
        // canSubmit and agreementChecked are captured as plain values at build time, while
        // LoginSubmitAction reads the fields' latest text at call time.
        submitWithAgreement(
            agreementChecked = agreementChecked,
            onRequireAgreement = onRequireAgreement,
            onAgreementConfirmed = onAgreementConfirmed,
            action = LoginSubmitAction(onSubmit, phoneNumber, password, smsCode),
        )
    }
}
