package com.welririx.driver.feature.pricing

/** PricingField onValueChange 回调，更新 field9 */
class PricingNinthFieldUpdate(
    private val onUpdate: (((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit),
) : (String) -> Unit {
    /**
     * Copies the state with only field9 replaced by the entered text.
     */
    override fun invoke(value: String) {
        onUpdate { it.copy(field9 = value) }
    }
}
