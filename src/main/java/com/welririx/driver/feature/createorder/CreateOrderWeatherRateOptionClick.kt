/*
 * Click handler bound to one weather rate option, which it reports to a selection callback.
 */
package com.welririx.driver.feature.createorder

internal class CreateOrderWeatherRateOptionClick(
    private val onWeatherRateOptionSelected: (CreateOrderWeatherRateOption) -> Unit,
    private val option: CreateOrderWeatherRateOption
) : () -> Unit {
    override fun invoke() {
        val selectedOption = option
        val onSelected = onWeatherRateOptionSelected
        // Sends the same option on every click, without checking the current selection.
        onSelected.invoke(selectedOption)
    }
}
