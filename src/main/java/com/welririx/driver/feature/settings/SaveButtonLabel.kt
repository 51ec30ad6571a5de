/*
 * Shows the save button's text and switches to an in-progress label while submitting is true.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.SaveButtonLabel(submitting: Boolean) {
    Text(if (submitting) "保存中..." else "保存")
}
