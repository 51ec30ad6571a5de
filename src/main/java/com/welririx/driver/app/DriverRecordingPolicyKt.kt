/*
 * Recording is on only when requested and the compile-time switch allows it.
 */
package com.welririx.driver.app

fun driverRecordingEnabledByPolicy(): Boolean = !DRIVER_RECORDING_HARD_DISABLED

fun resolveDriverRecordingEnabled(requestedEnabled: Boolean = driverRecordingEnabledByPolicy()): Boolean =
    requestedEnabled && driverRecordingEnabledByPolicy()

private const val DRIVER_RECORDING_HARD_DISABLED = false
