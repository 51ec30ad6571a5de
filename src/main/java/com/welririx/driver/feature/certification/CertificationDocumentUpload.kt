/*
 * Carries one file's name, MIME type, raw bytes and optional preview URI.
 */
package com.welririx.driver.feature.certification

data class CertificationDocumentUpload(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
    val previewUri: String? = null
)
