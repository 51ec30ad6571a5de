/*
 * Renders two equally weighted inputs in a Row, one for the distance step size and one for the
 * price added per step. Each edit sends onUpdate a copy function that replaces only that field.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Suppress("ktlint:standard:function-naming")
@Composable
fun RowScope.PricingStepFieldRow(
    period: PricingPeriodEditorState,
    onUpdate: (((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit),
) {
    // The entered text is stored as is, with no parsing at this point.
    PricingField(
        label = "超出阶梯公里",
        value = period.distanceStepKm,
        onValueChange = { value -> onUpdate { it.copy(distanceStepKm = value) } },
        modifier = Modifier.weight(1f),
    )
    PricingField(
        label = "每阶梯加价",
        value = period.distanceStepPriceYuan,
        onValueChange = { value -> onUpdate { it.copy(distanceStepPriceYuan = value) } },
        modifier = Modifier.weight(1f),
    )
}
