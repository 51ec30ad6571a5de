/*
 * Clears settings feedback when invoked. It sets the message to null and the error flag to false,
 * so neither an old message nor its error styling remains.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class SettingsFeedbackClearAction(
    private val settingsFeedbackMessage: MutableState<String?>,
    private val settingsFeedbackIsError: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
                                        settingsFeedbackMessage.value = null
                                        settingsFeedbackIsError.value = false
    }
}
