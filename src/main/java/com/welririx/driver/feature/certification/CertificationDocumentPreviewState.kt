/*
 * Holds a preview title plus a nullable preview URI and file name.
 */
package com.welririx.driver.feature.certification

internal data class CertificationDocumentPreviewState(
    val title: String,
    val previewUri: String?,
    val fileName: String?
)
