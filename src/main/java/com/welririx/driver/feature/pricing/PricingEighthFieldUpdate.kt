package com.welririx.driver.feature.pricing

/** PricingField onValueChange 回调，更新 includedServiceMinutes */
class PricingEighthFieldUpdate(
    private val onUpdate: (((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit),
) : (String) -> Unit {
    /**
     * Copies the state with only includedServiceMinutes (the eighth field) replaced by the entered text.
     */
    override fun invoke(value: String) {
        onUpdate { it.copy(includedServiceMinutes = value) }
    }
}
