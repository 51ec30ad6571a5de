/*
 * Holds the result of checking pricing settings: a nullable template and nullable operation
 * settings, error messages as strings, and an optional billing preview.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingResult
import com.welririx.driver.pricing.domain.BillingTemplate

internal data class PricingSettingsValidation(
    val template: BillingTemplate?,
    val operationSettings: DriverOperationSettings?,
    val errors: List<String>,
    val previewResult: BillingResult?,
)
