/*
 * Carries one notice's id, text, enabled flag and optional creation label.
 */
package com.welririx.driver.data.backend

data class DriverBackendAgentNotice(
    val noticeId: Long,
    val title: String,
    val content: String,
    val enabled: Boolean,
    val createdAtLabel: String?,
)
