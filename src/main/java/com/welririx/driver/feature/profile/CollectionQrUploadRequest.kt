/*
 * Pairs a collection QR file's name, MIME type and bytes with its payment channel.
 */
package com.welririx.driver.feature.profile

data class CollectionQrUploadRequest(
    val channel: CollectionQrChannel,
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
