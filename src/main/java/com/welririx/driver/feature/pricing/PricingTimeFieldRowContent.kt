/*
 * Renders two dropdowns, for hour and minute, side by side in a row. They show the values held in
 * the draft states. When end of day is allowed and switched on, the row shows 24:00 in place of
 * those values. Picking an option is passed to the hour or minute callback together with the
 * end-of-day flag.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import java.util.Locale

@Composable
internal fun RowScope.PricingTimeFieldRowContent(
    allowEndOfDay: Boolean,
    draftHour: MutableState<Int>,
    useEndOfDay: MutableState<Boolean>,
    draftMinute: MutableState<Int>
) {
    // End of day is displayed as 24:00
    val displayHour =
        if (allowEndOfDay && useEndOfDay.value) "24" else String.format(
            Locale.getDefault(),
            "%02d",
            draftHour.value
        )
    // The options run from 00 to 23 with no 24. So while end of day is shown, the displayed value
    // is not one of the options.
    PricingDropdownSelector(
        label = "小时",
        value = displayHour,
        options = (0..23).map { String.format(Locale.getDefault(), "%02d", it) },
        modifier = Modifier.weight(1f),
        onValueChange = remember(draftHour, useEndOfDay) { hourSelectedCallback(draftHour, useEndOfDay) }
    )
    // The draft minute is left unchanged, so turning end of day off shows the earlier minute
    // again.
    val displayMinute = if (allowEndOfDay && useEndOfDay.value) "00" else String.format(
        Locale.getDefault(),
        "%02d",
        draftMinute.value
    )
    PricingDropdownSelector(
        label = "分钟",
        value = displayMinute,
        options = (0..59).map { String.format(Locale.getDefault(), "%02d", it) },
        modifier = Modifier.weight(1f),
        onValueChange = remember(draftMinute, useEndOfDay) { minuteSelectedCallback(draftMinute, useEndOfDay) }
    )
}
