/*
 * Holds optional runtime settings, and each one defaults to null when not supplied.
 */
package com.welririx.driver.data.backend

data class DriverBackendRuntimeConfig(
    val orderComputePriceIntervalMillis: Long? = null,
    val orderQueryMileageIntervalMillis: Long? = null,
    val shareWinGifts: String? = null
)
