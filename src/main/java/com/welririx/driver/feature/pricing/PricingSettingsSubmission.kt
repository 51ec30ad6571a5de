/*
 * Pairs a built billing template with driver operation settings as one submission.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate

data class PricingSettingsSubmission(
    val template: BillingTemplate,
    val operationSettings: DriverOperationSettings,
)
