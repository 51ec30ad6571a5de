/*
 * Stores the typed minute text as the draft minute and clears end of day so that confirm uses it;
 * non-digit text throws.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import kotlin.Unit

internal class TimeFieldMinuteInputLambda(
    private val draftMinuteState: MutableState<Int>,
    private val useEndOfDayState: MutableState<Boolean>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        draftMinuteState.value = it.toInt()
        useEndOfDayState.value = false
    }
}
