package com.welririx.driver.feature.pricing

/** PricingField onValueChange 回调，更新 field8 */
class PricingEighthFieldUpdate(
    private val onUpdate: (((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit),
) : (String) -> Unit {
    /**
     * Copies the state with only field8 replaced by the entered text.
     */
    override fun invoke(value: String) {
        onUpdate { it.copy(field8 = value) }
    }
}
