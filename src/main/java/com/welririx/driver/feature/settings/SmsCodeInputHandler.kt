/*
 * Stores edits to the SMS code field as digits only, at most six, so "12a345678" becomes "123456".
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class SmsCodeInputHandler(
    private val smsCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        smsCode.value = value.filter(Char::isDigit).take(6)
    }
}
