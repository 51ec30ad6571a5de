package com.welririx.driver.feature.feedback

/**
 * 反馈提交请求。
 */
data class DriverFeedbackSubmission(
    val category: String,
    val title: String,
    val content: String,
    val attachments: List<DriverFeedbackAttachment>,
)
