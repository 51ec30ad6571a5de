package com.welririx.driver.navigation

/**
 * The text a wallet page shows for a failed request: the first line of the error's own message,
 * trimmed, or [fallback] when the error says nothing. Backend errors often carry a stack or a
 * response body after the first line, which the driver does not need to read.
 */
internal fun readableThrowableMessage(
    error: Throwable,
    fallback: String,
): String {
    val raw = error.message.orEmpty()
    return if (raw.isBlank()) fallback else raw.lineSequence().first().trim()
}
