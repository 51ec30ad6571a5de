/*
 * Holds one backend message: string id, title, summary, creation label and unread flag.
 */
package com.welririx.driver.data.backend

data class DriverBackendMessage(
    val id: String,
    val title: String,
    val summary: String,
    val createdAtLabel: String,
    val unread: Boolean,
)
