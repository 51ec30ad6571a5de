/*
 * Holds one feedback entry as separate text fields plus its list of image URLs.
 */
package com.welririx.driver.feature.feedback

internal data class ParsedFeedbackContent(
    val category: String,
    val title: String,
    val detail: String,
    val contact: String,
    val imageUrls: List<String>,
)
