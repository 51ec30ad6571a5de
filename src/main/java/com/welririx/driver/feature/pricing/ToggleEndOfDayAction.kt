/*
 * Inverts the end-of-day flag held in the given Compose state.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal fun toggleEndOfDay(useEndOfDay: MutableState<Boolean>) {
    useEndOfDay.value = !useEndOfDay.value
}
