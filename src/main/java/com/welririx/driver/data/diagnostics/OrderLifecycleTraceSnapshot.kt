/*
 * Bundles an order's trace events with the epoch-millisecond time the snapshot was made.
 */
package com.welririx.driver.data.diagnostics

import com.welririx.driver.app.currentEpochMillis

data class OrderLifecycleTraceSnapshot(
    val orderNo: String,
    val createdAtEpochMillis: Long = currentEpochMillis(),
    val events: List<OrderLifecycleTraceEvent> = emptyList(),
)
