/*
 * Keeps an image's preview Uri together with its file name, MIME type and raw bytes.
 */
package com.welririx.driver.feature.feedback

import android.net.Uri

internal data class FeedbackImageDraft(
    val previewUri: Uri,
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
