/*
 * Uploads generic file bytes. Empty input fails at once, the purpose is derived from the file
 * name, and a common_file ticket is requested. The bytes are then PUT to the ticket's URL, and its
 * file URL is returned.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

internal suspend fun LegacyDriverBackendRepository.uploadCommonFileBytes(
    bytes: ByteArray,
    account: DriverAccount,
    fileName: String,
    mimeType: String,
): String {
    if (bytes.isEmpty()) {
        throw DriverBackendException("待上传文件为空")
    }

    val objectFolder = deriveCommonFilePurpose(fileName)
    val ticket = requestOssUploadTicket(
        account = account,
        category = "common_file",
        fileName = fileName,
        fileSize = bytes.size.toLong(),
        mimeType = mimeType,
        purpose = objectFolder,
    )
    uploadBytesToOss(
        ticket = ticket,
        bytes = bytes,
        mimeType = mimeType,
    )
    return ticket.fileUrl
}
