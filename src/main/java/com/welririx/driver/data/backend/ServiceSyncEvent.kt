/*
 * Immutable record of one sync event, tied to an order number.
 */
package com.welririx.driver.data.backend

data class ServiceSyncEvent(
    val id: String,
    val orderNo: String,
    val type: ServiceSyncEventType,
    val createdAtEpochMillis: Long,
    val payloadSummary: String,
)
