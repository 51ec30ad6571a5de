/*
 * Bundles the backend mode, base URL, mock and pricing flags, and the endpoint catalog.
 */
package com.welririx.driver.data.backend

data class AppEnvironment(
    val backendMode: BackendMode,
    val apiBaseUrl: String,
    val mockBackendEnabled: Boolean,
    val driverSidePricingOnly: Boolean = false,
    val endpointCatalog: List<DriverEndpointCatalog>
)
