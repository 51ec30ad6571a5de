/*
 * Bundles an order request with its submission mode; driver and team assignments default to null.
 */
package com.welririx.driver.feature.createorder

data class CreateDispatchOrderRequest(
    val request: CreateOrderRequest,
    val mode: CreateOrderSubmissionMode,
    val assignedDriverId: Long? = null,
    val assignedDriverName: String? = null,
    val teamId: Long? = null,
    val teamName: String? = null,
)
