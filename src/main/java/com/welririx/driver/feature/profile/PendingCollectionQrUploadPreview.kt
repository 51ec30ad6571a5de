/*
 * Pairs a pending collection QR upload request with a Uri for showing its preview.
 */
package com.welririx.driver.feature.profile

import android.net.Uri

internal data class PendingCollectionQrUploadPreview(
    val uri: Uri,
    val upload: CollectionQrUploadRequest,
)
