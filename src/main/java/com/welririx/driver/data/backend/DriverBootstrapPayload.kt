/*
 * Groups a driver account, its pricing templates, an optional selected template id and operation
 * settings into one immutable value.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingTemplate

data class DriverBootstrapPayload(
    val account: DriverAccount,
    val pricingTemplates: List<BillingTemplate>,
    val selectedPricingTemplateId: String?,
    val operationSettings: DriverOperationSettings,
)
