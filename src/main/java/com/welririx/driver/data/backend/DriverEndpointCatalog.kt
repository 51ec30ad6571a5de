/*
 * Groups one API domain's recommended endpoint paths with its legacy paths, which are empty by
 * default.
 */
package com.welririx.driver.data.backend

data class DriverEndpointCatalog(
    val domain: DriverApiDomain,
    val recommendedEndpoints: List<String>,
    val legacyEndpoints: List<String> = emptyList(),
)
