/*
 * A feedback message and an error flag, which is false when omitted.
 */
package com.welririx.driver.navigation

data class DriverActionFeedback(
    val message: String,
    val isError: Boolean = false,
)
