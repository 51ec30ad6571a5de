package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount

internal class ApplyDetectedCityName(
    private val driverAccount: MutableState<DriverAccount>,
) : (String) -> Unit {
    override fun invoke(detectedCityName: String) {
        // Trimming first makes whitespace-only detections count as blank, so they are ignored.
        val normalizedCityName = detectedCityName.trim()
        // Only fill in the city when the account does not have one yet.
        if (normalizedCityName.isBlank() || driverAccount.value.cityName.isNotBlank()) {
            return
        }
        // The trimmed name is stored, never the raw input.
        driverAccount.value = driverAccount.value.copy(cityName = normalizedCityName)
    }
}
