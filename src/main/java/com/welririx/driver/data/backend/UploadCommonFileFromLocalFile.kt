/*
 * Streams a local file to object storage. A missing file fails with its absolute path, the purpose
 * is derived from the file name, and a common_file ticket is requested with the on-disk size. The
 * file body is then PUT, and the ticket's URL is returned.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import java.io.File

private suspend fun LegacyDriverBackendRepository.uploadCommonFileFromLocalFile(
    localFile: File,
    account: DriverAccount,
    fileName: String,
    mimeType: String,
): String {
    if (!localFile.exists()) {
        throw DriverBackendException("待上传文件不存在: ${localFile.absolutePath}")
    }

    val objectFolder = deriveCommonFilePurpose(fileName)
    val ticket = requestOssUploadTicket(
        account = account,
        category = "common_file",
        fileName = fileName,
        fileSize = localFile.length(),
        mimeType = mimeType,
        purpose = objectFolder,
    )
    uploadFileToOss(
        ticket = ticket,
        localFile = localFile,
        mimeType = mimeType,
    )
    return ticket.fileUrl
}
