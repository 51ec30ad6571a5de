/*
 * This composable renders ServiceAddressSummary for the given order inside the caller's column
 * scope and adds nothing else.
 */
package com.welririx.driver.feature.service

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder

@Composable
internal fun ColumnScope.ServiceAddressSummarySection(
    activeOrder: ActiveServiceOrder,
) {
    ServiceAddressSummary(activeOrder)
}
