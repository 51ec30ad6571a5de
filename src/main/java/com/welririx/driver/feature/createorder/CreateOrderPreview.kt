package com.welririx.driver.feature.createorder

import com.welririx.driver.pricing.domain.BillingResult

/**
 * Pairs a request with its BillingResult; equality compares both values.
 */
internal data class CreateOrderPreview(
    val request: CreateOrderRequest,
    val billingResult: BillingResult,
)
