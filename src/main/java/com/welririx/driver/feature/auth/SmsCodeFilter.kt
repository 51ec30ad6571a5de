package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal class SmsCodeFilter(
    private val smsCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Cuts to six characters, then drops non-digits: "12 34 56" becomes "1234".
        smsCode.value = value.take(6).filter { it.isDigit() }
    }
}
