/*
 * Cuts the input to its first 18 characters without filtering, so letters and symbols stay.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState

internal fun idCardNumberInput(
    idCardNumberState: MutableState<String>,
) = { value: String ->
    idCardNumberState.value = value.take(18)
}
