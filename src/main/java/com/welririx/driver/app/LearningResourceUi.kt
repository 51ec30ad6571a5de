/*
 * Immutable display model for one learning item, holding pre-formatted labels rather than raw
 * sizes or timestamps.
 */
package com.welririx.driver.app

data class LearningResourceUi(
    val id: Long,
    val type: LearningContentType,
    val title: String,
    val contentHtml: String,
    val browseCount: Int,
    val extension: String,
    val fileSizeLabel: String,
    val createdAtLabel: String,
)
