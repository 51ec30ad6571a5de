/*
 * Represents the outcome of a share as success, cancellation or error, each with a message.
 */
package com.welririx.driver.data.backend

sealed class DriverWechatShareEvent {
    data class Success(
        val message: String,
    ) : DriverWechatShareEvent()

    data class Cancelled(
        val message: String = "分享已取消",
    ) : DriverWechatShareEvent()

    data class Error(
        val message: String,
    ) : DriverWechatShareEvent()
}
