/*
 * Opens the more-actions sheet by setting its shared flag to true; calling it again changes
 * nothing.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class ShowMoreActionsOpener(
    private val showMoreActions: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMoreActions.value = true
    }
}
