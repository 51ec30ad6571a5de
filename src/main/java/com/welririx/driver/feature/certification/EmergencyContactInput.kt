/*
 * Strips every non-digit character and then keeps at most the first eleven digits, so "12 34" is
 * stored as "1234".
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState

internal fun emergencyContactInput(
    emergencyContactState: MutableState<String>,
) = { value: String ->
    emergencyContactState.value = value.filter { it.isDigit() }.take(11)
}
