/*
 * Groups one city's versioned pricing settings: period rules, waiting and return charge rules,
 * weather surcharge percent, and journey proof requirement, defaulting to None.
 */
package com.welririx.driver.pricing.domain

data class BillingTemplate(
    val id: String,
    val name: String,
    val version: Int,
    val cityCode: String,
    val periodRules: List<BillingPeriodRule>,
    val waitingRule: WaitingChargeRule,
    val returnRule: ReturnChargeRule,
    val weatherSurchargePercent: Int,
    val journeyProofRequirement: JourneyProofRequirement = JourneyProofRequirement.None,
)
