package com.welririx.driver.feature.agent

/**
 * 待上传横幅图片的文件名、MIME 类型与内容。
 */
data class ClosedAgentBannerUploadRequest(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
