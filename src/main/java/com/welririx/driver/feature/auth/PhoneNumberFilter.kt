package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal class PhoneNumberFilter(
    private val phoneNumber: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Cuts to 11 characters before dropping non-digits, so separators count toward the limit:
        // "138-1234-5678" becomes "138123456".
        phoneNumber.value = value.take(11).filter { it.isDigit() }
    }
}
