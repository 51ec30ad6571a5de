/*
 * Produces the login button's click handler. The handler does nothing unless canSubmit was true
 * when it was built.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal fun LoginButtonSubmitClick(
    canSubmit: Boolean,
    onSubmit: (String, String, String) -> Unit,
    phoneNumber: MutableState<String>,
    password: MutableState<String>,
    smsCode: MutableState<String>,
    agreementChecked: Boolean,
    onRequireAgreement: () -> Unit,
    onAgreementConfirmed: () -> Unit,
): () -> Unit = {
    if (canSubmit) {
        // agreementChecked is fixed when the handler is built, but the field values are read only
        // when the wrapped action runs.
        submitWithAgreement(
            agreementChecked = agreementChecked,
            onRequireAgreement = onRequireAgreement,
            onAgreementConfirmed = onAgreementConfirmed,
            action = LoginButtonSubmitAction(onSubmit, phoneNumber, password, smsCode),
        )
    }
}
