/*
 * Carries one proof file as in-memory bytes, along with its file name and MIME type.
 */
package com.welririx.driver.feature.service

data class ServiceJourneyProofUpload(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
