/*
 * Holds the required title and message text of a feedback notice.
 */
package com.welririx.driver.navigation

data class FlowFeedbackNotice(
    val title: String,
    val message: String,
)
