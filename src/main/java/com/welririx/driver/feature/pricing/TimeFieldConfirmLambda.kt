/*
 * Confirms the time picker: builds the chosen time as text, hands it to the caller and then closes
 * the dialog.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import java.util.Locale
import kotlin.Unit

internal class TimeFieldConfirmLambda(
    private val allowEndOfDay: Boolean,
    private val onValueChange: Function1<String, Unit>,
    private val useEndOfDayState: MutableState<Boolean>,
    private val draftHourState: MutableState<Int>,
    private val draftMinuteState: MutableState<Int>,
    private val showDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // End of day applies only when it is both allowed and flagged, giving 24.00; otherwise
        // hour 7 and minute 5 become 07.05.
        val value = when (allowEndOfDay && useEndOfDayState.value) {
            true -> "24.00"
            else -> String.format(
                Locale.getDefault(),
                "%02d.%02d",
                draftHourState.value,
                draftMinuteState.value,
            )
        }
        this.onValueChange.invoke(value)
        showDialogState.value = false
    }
}
