/*
 * Derives backend settings from the environment: the ordered endpoints for importing completed
 * orders in the current mode, and parsing of mode text.
 */
@file:JvmName("AppEnvironmentKt")

package com.welririx.driver.data.backend

/**
 * Api mode puts the settlement import path first, while Hybrid and Mock try the two djOrder paths
 * before it.
 */
fun AppEnvironment.completedOrderImportPaths(): List<String> =
    when (backendMode) {
        BackendMode.Api ->
            listOf(
                "/api/order/settlement/batchImport",
                "/api/djOrder/batchImportSettlementSnapshots",
                "/api/djOrder/batchImportCompletedOrders"
            )
        BackendMode.Hybrid, BackendMode.Mock ->
            listOf(
                "/api/djOrder/batchImportSettlementSnapshots",
                "/api/djOrder/batchImportCompletedOrders",
                "/api/order/settlement/batchImport"
            )
    }.distinct()

/**
 * Matches the trimmed text to an enum name ignoring case, so " hybrid " gives Hybrid, and blank or
 * unknown text such as "prod" yields Mock.
 */
internal fun String.toBackendMode(): BackendMode =
    BackendMode.entries.firstOrNull { mode ->
        mode.name.equals(this.trim(), ignoreCase = true)
    } ?: when (this.trim().uppercase()) {
        "MOCK" -> BackendMode.Mock
        "API" -> BackendMode.Api
        "HYBRID" -> BackendMode.Hybrid
        else -> BackendMode.Mock
    }
