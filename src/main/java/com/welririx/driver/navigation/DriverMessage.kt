package com.welririx.driver.navigation

/**
 * The text a failed action shows the driver: the error's own message (the backend's `msg` or a
 * check's text), or the page's fallback when the error carries none.
 */
internal fun driverMessage(
    error: Throwable,
    fallback: String,
): String = error.message?.takeIf { it.isNotBlank() } ?: fallback
