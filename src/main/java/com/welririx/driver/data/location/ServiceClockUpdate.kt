/*
 * Pairs pending service milliseconds with a whole-minute service increment from one clock update.
 */
package com.welririx.driver.data.location

data class ServiceClockUpdate(
    val pendingServiceMillis: Long,
    val serviceMinutesDelta: Int
)
