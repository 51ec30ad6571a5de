/*
 * Carries a policy page's title and an optional label for its update time.
 */
package com.welririx.driver.feature.settings

data class PolicyDocumentContent(
    val title: String,
    val updatedAtLabel: String?,
)
