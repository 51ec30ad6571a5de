/*
 * Holds a notice's id, title, summary and creation-time label as strings.
 */
package com.welririx.driver.data.backend

data class DriverBackendNotice(
    val id: String,
    val title: String,
    val summary: String,
    val createdAtLabel: String,
)
