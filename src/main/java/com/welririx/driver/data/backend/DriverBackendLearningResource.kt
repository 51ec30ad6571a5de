/*
 * Holds one learning resource as an immutable value: id, type code, texts, browse count, file
 * details and creation label.
 */
package com.welririx.driver.data.backend

data class DriverBackendLearningResource(
    val id: Long,
    val type: Int,
    val title: String,
    val content: String,
    val browseCount: Int,
    val extension: String,
    val fileSize: String,
    val createdAtLabel: String,
)
