/*
 * Uploads collection QR image bytes in two steps. It requests an upload ticket in the
 * collection_qr category, with the lowercased channel name as purpose, then PUTs the bytes to the
 * ticket's URL and returns its file URL. Empty input fails before any request.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

internal suspend fun LegacyDriverBackendRepository.uploadCollectionQrImageBytes(
    bytes: ByteArray,
    account: DriverAccount,
    fileName: String,
    mimeType: String,
    channelName: String,
): String {
    if (bytes.isEmpty()) {
        throw DriverBackendException("收款码图片为空")
    }

    val ticket = requestOssUploadTicket(
        account = account,
        category = "collection_qr",
        fileName = fileName,
        fileSize = bytes.size.toLong(),
        mimeType = mimeType,
        purpose = channelName.lowercase(),
        driverId = account.requireDriverId(),
    )
    uploadBytesToOss(
        ticket = ticket,
        bytes = bytes,
        mimeType = mimeType,
    )
    return ticket.fileUrl
}
