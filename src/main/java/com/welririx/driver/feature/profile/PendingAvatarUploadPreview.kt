/*
 * Keeps the original avatar upload request, unchanged, while it waits as a pending preview.
 */
package com.welririx.driver.feature.profile

internal data class PendingAvatarUploadPreview(
    val originalUpload: AvatarUploadRequest,
)
