/*
 * Holds one auto-meter step's result: the next state, distance and minute increments, and flags
 * for accepted movement and applying billing.
 */
package com.welririx.driver.data.location

data class ServiceAutoMeterUpdate(
    val nextState: ServiceAutoMeterState,
    val distanceDeltaKm: Double,
    val serviceMinutesDelta: Int,
    val waitingMinutesDelta: Int,
    val movementAccepted: Boolean,
    val shouldApplyBillingUpdate: Boolean
)
