package com.welririx.driver.feature.feedback

/**
 * 反馈附件上传内容。
 */
data class DriverFeedbackAttachment(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
)
