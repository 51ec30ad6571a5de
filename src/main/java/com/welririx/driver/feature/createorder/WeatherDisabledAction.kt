/*
 * Handler that calls `onWeatherDisabledSelected` and does nothing else.
 */
package com.welririx.driver.feature.createorder

private class WeatherDisabledAction(
    private val onWeatherDisabledSelected: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onWeatherDisabledSelected()
    }
}
