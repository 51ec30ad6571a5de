/*
 * Flips applyWeatherSurcharge in a billing runtime context and returns a copy; every other field
 * keeps its value.
 */
package com.welririx.driver.navigation

import com.welririx.driver.pricing.domain.BillingRuntimeContext

internal object WeatherSurchargeBillingToggle : (BillingRuntimeContext) -> BillingRuntimeContext {
    override fun invoke(runtime: BillingRuntimeContext): BillingRuntimeContext =
        runtime.copy(applyWeatherSurcharge = !runtime.applyWeatherSurcharge)
}
