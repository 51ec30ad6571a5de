/*
 * Click handler that sets the shared active sheet name state back to an empty string.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

private class ClearActiveSheetAction(
    private val activeSheetName: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        activeSheetName.value = ""
    }
}
