/*
 * Text-change handler for the auto screen-off minutes field.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class ServiceAutoScreenOffMinutesInput(
    private val onUpdateServiceAutoScreenOffMinutes: (Int) -> Unit,
    private val serviceAutoScreenOffMinutesText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Keeps only digits, at most three, so "1a25x9" becomes "125". Empty text is stored, but
        // toIntOrNull gives null and the callback is skipped.
        val numericText = value.filter(Char::isDigit).take(3)
        serviceAutoScreenOffMinutesText.value = numericText
        numericText.toIntOrNull()?.let(onUpdateServiceAutoScreenOffMinutes)
    }
}
