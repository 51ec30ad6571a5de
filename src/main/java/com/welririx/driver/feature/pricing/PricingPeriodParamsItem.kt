/*
 * Renders the billing-parameter group for one period as a lazy list item. Field edits go to
 * onUpdate as transforms over the period rather than as finished states. The shared parameter row
 * always shows, and mode adds either the mileage row or the time-step row.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.welririx.driver.pricing.domain.BillingTemplateMode

internal class PricingPeriodParamsItem(
    private val mode: BillingTemplateMode,
    private val period: PricingPeriodEditorState,
    private val onUpdate: ((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        PricingFormGroup(title = "计费参数") {
            PricingFieldRow(periodParamsRowContent(period, onUpdate, mode))
            // The two mode checks are independent, so a mode that is neither Mileage nor Time
            // shows only the shared row.
            if (mode == BillingTemplateMode.Mileage) {
                PricingFieldRow(mileageRowContent(period, onUpdate))
            }
            if (mode == BillingTemplateMode.Time) {
                PricingFieldRow {
                    PricingField(
                        "超出阶梯分钟",
                        period.serviceTimeStepMinutes,
                        { value -> onUpdate { it.copy(serviceTimeStepMinutes = value) } },
                        Modifier.weight(1f),
                    )
                    PricingField(
                        "时间费单价",
                        period.serviceTimeStepPriceYuan,
                        { value -> onUpdate { it.copy(serviceTimeStepPriceYuan = value) } },
                        Modifier.weight(1f),
                    )
                }
            }
        }
    }
}
