/*
 * Carries one nullable driver image URL, which has no default, so callers must pass it.
 */
package com.welririx.driver.data.backend

data class DriverBackendStartInfo(
    val driverImageUrl: String?
)
