/*
 * Turns a selected integer percent into text for the callback, so 15 is passed as "15".
 */
package com.welririx.driver.feature.createorder

private class WeatherTotalPercentChangeAction(
    private val onWeatherTotalPercentTextChange: (String) -> Unit,
) : (Int) -> Unit {
    override fun invoke(percent: Int) {
        onWeatherTotalPercentTextChange(percent.toString())
    }
}
