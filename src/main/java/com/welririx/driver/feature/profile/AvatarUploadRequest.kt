/*
 * Carries an avatar file's name, MIME type and raw bytes for upload.
 */
package com.welririx.driver.feature.profile

data class AvatarUploadRequest(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
