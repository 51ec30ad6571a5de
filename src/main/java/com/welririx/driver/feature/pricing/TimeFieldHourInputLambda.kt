/*
 * Stores the typed hour text as the draft hour and clears end of day so that confirm uses it;
 * non-digit text throws.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import kotlin.Unit

internal class TimeFieldHourInputLambda(
    private val draftHourState: MutableState<Int>,
    private val useEndOfDayState: MutableState<Boolean>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        draftHourState.value = it.toInt()
        useEndOfDayState.value = false
    }
}
