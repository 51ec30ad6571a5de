/*
 * Renders, inside a Row, the base-fare input followed by at most one mode-specific input: included
 * kilometres for Mileage, included service minutes for Time, and nothing for any other mode. Each
 * input reports edits through onUpdate as a function that copies the current
 * PricingPeriodEditorState with one field replaced, and the caller applies that function to its
 * own state.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welririx.driver.pricing.domain.BillingTemplateMode

@Suppress("ktlint:standard:function-naming")
@Composable
fun RowScope.PricingPeriodFieldRow(
    period: PricingPeriodEditorState,
    onUpdate: (((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit),
    mode: BillingTemplateMode,
) {
    val baseFareYuan = period.baseFareYuan
    // Each field has weight 1f, so in Mileage or Time mode the two fields split the row in halves.
    PricingField(
        label = "起步价",
        value = baseFareYuan,
        onValueChange = PricingBaseFareUpdate(onUpdate),
        modifier = Modifier.weight(1f),
    )
    when (mode) {
        BillingTemplateMode.Mileage -> {
            PricingField(
                label = "含公里",
                value = period.includedDistanceKm,
                onValueChange = { value -> onUpdate { it.copy(includedDistanceKm = value) } },
                modifier = Modifier.weight(1f),
            )
        }
        BillingTemplateMode.Time -> {
            PricingField(
                label = "含服务时长",
                value = period.includedServiceMinutes,
                onValueChange = { value -> onUpdate { it.copy(includedServiceMinutes = value) } },
                modifier = Modifier.weight(1f),
            )
        }
        else -> {}
    }
}
