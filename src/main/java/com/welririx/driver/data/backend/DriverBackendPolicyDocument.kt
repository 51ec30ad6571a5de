/*
 * Holds a policy's title, HTML body text and update-time label.
 */
package com.welririx.driver.data.backend

data class DriverBackendPolicyDocument(
    val title: String,
    val contentHtml: String,
    val updatedAtLabel: String,
)
