/*
 * Wraps a mutable string state as a callback that writes each new keyword into it.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

private class KeywordChangeHandler(
    private val keyword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        keyword.value = value
    }
}
