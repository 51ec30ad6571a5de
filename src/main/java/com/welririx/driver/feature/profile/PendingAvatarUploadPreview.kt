package com.welririx.driver.feature.profile

/**
 * File-private wrapper; its equality rests on AvatarUploadRequest's array-identity comparison of
 * bytes.
 */
private data class PendingAvatarUploadPreview(
    val originalUpload: AvatarUploadRequest,
)
