package com.welririx.driver.navigation

/**
 * The text a driver sees for a failure: the first non-blank line of the error's message (a
 * backend answer or an exception may carry a stack or detail lines after it), else [fallback].
 */
internal fun Throwable.operatorReadableMessage(fallback: String): String =
    message
        ?.lineSequence()
        ?.firstOrNull { it.isNotBlank() }
        ?.trim()
        ?.takeIf { it.isNotBlank() }
        ?: fallback
