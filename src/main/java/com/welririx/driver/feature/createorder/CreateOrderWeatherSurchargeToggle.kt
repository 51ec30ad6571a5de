/*
 * Click handler that toggles the weather surcharge flag through its callback.
 */
package com.welririx.driver.feature.createorder

internal class CreateOrderWeatherSurchargeToggle(
    private val onWeatherSurchargeChange: (Boolean) -> Unit,
    private val applyWeatherSurcharge: Boolean
) : () -> Unit {
    override fun invoke() {
        val currentValue = applyWeatherSurcharge
        val onChange = onWeatherSurchargeChange
        // Negates the value captured at construction, not any later state.
        onChange.invoke(!currentValue)
    }
}
