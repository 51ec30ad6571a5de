/*
 * Holds the three map configuration strings, compared and copied as one value.
 */
package com.welririx.driver.data.backend

data class DriverBackendMapConfig(
    val appKey: String,
    val sid: String,
    val webKey: String,
)
