package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal class SmsCodeFilter(
    private val smsCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Drops non-digits, then cuts to six characters: "12 34 56" becomes "123456".
        smsCode.value = value.filter { it.isDigit() }.take(6)
    }
}
