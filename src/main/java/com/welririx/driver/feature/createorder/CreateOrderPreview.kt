package com.welririx.driver.feature.createorder

import com.welririx.driver.pricing.domain.BillingResult

/**
 * File-private pairing of a request with a BillingResult; equality compares both values.
 */
private data class CreateOrderPreview(
    val request: CreateOrderRequest,
    val billingResult: BillingResult,
)
