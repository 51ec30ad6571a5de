/*
 * Binds a row's index so a plain click calls onEditPeriod with it.
 */
package com.welririx.driver.feature.pricing

internal class PricingPeriodEditOnClick(
    private val onEditPeriod: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onEditPeriod(index)
    }
}
