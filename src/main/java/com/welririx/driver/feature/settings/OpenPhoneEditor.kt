/*
 * Action that shows the phone editor by setting its shared visibility flag to true.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState

internal class OpenPhoneEditor(
    private val showPhoneEditor: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPhoneEditor.value = true
    }
}
