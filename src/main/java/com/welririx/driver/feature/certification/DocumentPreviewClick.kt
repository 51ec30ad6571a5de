/*
 * A click handler that opens a preview and prefers the local upload over the stored remote image.
 */
package com.welririx.driver.feature.certification

internal class DocumentPreviewClick(
    private val document: CertificationDocumentUpload?,
    private val localImageUrl: String,
    private val onPreview: (CertificationDocumentUpload) -> Unit,
    private val remoteImageUrl: String,
    private val onPreviewStored: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A document with a blank local URL falls through to the remote check. When both URLs are
        // blank, the click does nothing.
        when {
            document != null && localImageUrl.isNotBlank() -> onPreview(document)
            remoteImageUrl.isNotBlank() -> onPreviewStored(remoteImageUrl)
        }
    }
}
