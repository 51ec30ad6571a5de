/*
 * Displays the given month string as plain Material 3 text, unformatted.
 */
package com.welririx.driver.feature.agent

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun CommissionMonthText(
    month: String,
) {
    Text(month)
}
