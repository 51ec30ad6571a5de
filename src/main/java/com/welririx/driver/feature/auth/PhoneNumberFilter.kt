package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState

internal class PhoneNumberFilter(
    private val phoneNumber: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Drops non-digits before cutting to 11 characters, so separators do not count toward the limit:
        // "138-1234-5678" becomes "13812345678".
        phoneNumber.value = value.filter { it.isDigit() }.take(11)
    }
}
