/*
 * Holds a list of billing templates, one separate template and driver operation settings together.
 */
package com.welririx.driver.app

import com.welririx.driver.pricing.domain.BillingTemplate

data class StoredDriverPricingProfile(
    val pricingTemplates: List<BillingTemplate>,
    val pricingTemplate: BillingTemplate,
    val operationSettings: DriverOperationSettings
)
