/*
 * Guards the request-SMS-code action: when requesting is allowed, it routes a block through
 * submitWithAgreement. That block launches a coroutine in the given scope, marks the request as in
 * progress, calls the suspend sender with the current phone number and starts a resend cooldown on
 * success.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RequestSmsCodeGate(
    private val canRequestSmsCode: Boolean,
    private val scope: CoroutineScope,
    private val onRequestSmsCode: suspend (String) -> Boolean,
    private val isRequestingSmsCode: MutableState<Boolean>,
    private val phoneNumber: MutableState<String>,
    private val resendCooldownSeconds: MutableIntState,
    private val agreementChecked: Boolean,
    private val onRequireAgreement: () -> Unit,
    private val onAgreementConfirmed: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (canRequestSmsCode) {
            submitWithAgreement(
                agreementChecked = agreementChecked,
                onRequireAgreement = onRequireAgreement,
                onAgreementConfirmed = onAgreementConfirmed,
            ) {
                scope.launch {
                    isRequestingSmsCode.value = true
                    val sent = onRequestSmsCode(phoneNumber.value)
                    if (sent) {
                        // Only a successful send sets the cooldown to 60 seconds; a false result
                        // leaves the current cooldown unchanged.
                        resendCooldownSeconds.intValue = 60
                    }
                    isRequestingSmsCode.value = false
                }
            }
        }
    }
}
