/*
 * Immutable record of one feedback entry together with its reply fields.
 */
package com.welririx.driver.data.backend

/**
 * createdAtRaw is the only parameter with a default, so callers may leave it out.
 */
data class DriverBackendFeedbackRecord(
    val id: Long,
    val content: String,
    val status: Int,
    val createdAtLabel: String,
    val createdAtRaw: String = "",
    val replyBy: String,
    val replyAtLabel: String,
    val replyContent: String,
)
