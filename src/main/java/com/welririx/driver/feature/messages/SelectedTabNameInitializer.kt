/*
 * Creates selected-tab state that starts on Notice, stored by enum name just as
 * MessageTabContentItem writes it.
 */
package com.welririx.driver.feature.messages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedTabNameInitializer : () -> MutableState<String> {

    override fun invoke(): MutableState<String> = mutableStateOf(MessageFeedTab.Notice.name)
}
