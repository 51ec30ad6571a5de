package com.welririx.driver.feature.pricing

/** PricingField onValueChange 回调，更新 serviceTimeStepMinutes */
class PricingNinthFieldUpdate(
    private val onUpdate: (((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit),
) : (String) -> Unit {
    /**
     * Copies the state with only serviceTimeStepMinutes (the ninth field) replaced by the entered text.
     */
    override fun invoke(value: String) {
        onUpdate { it.copy(serviceTimeStepMinutes = value) }
    }
}
