/*
 * Weather rate choices, each a display label with a total percent; Custom leaves the percent null.
 */
package com.welririx.driver.feature.createorder

internal enum class CreateOrderWeatherRateOption(
    val label: String,
    val totalPercent: Int?,
) {
    Rate120("120%", 120),
    Rate130("130%", 130),
    Rate150("150%", 150),
    Custom("自定义", null),
}
