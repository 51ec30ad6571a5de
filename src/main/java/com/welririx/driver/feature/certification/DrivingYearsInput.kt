/*
 * Keeps only digits and at most two of them, so "1a23" becomes "123" and then "12".
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState

internal fun drivingYearsInput(
    drivingYearsTextState: MutableState<String>,
) = { value: String ->
    drivingYearsTextState.value = value.filter { it.isDigit() }.take(2)
}
