/*
 * Handler that clears the keyword by passing an empty string to `onKeywordChange`.
 */
package com.welririx.driver.feature.createorder

internal class ClearKeywordAction(
    private val onKeywordChange: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onKeywordChange("")
    }
}
