/*
 * Puts a muted placeholder behind a basic text field's content. Because isBlank is used, a value
 * that holds only whitespace also shows the placeholder.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.welririx.driver.ui.theme.textMuted

@Composable
internal fun CreateOrderSettingsInputDecoration(
    value: String,
    placeholder: String,
    innerTextField: @Composable () -> Unit,
) {
    // The placeholder is drawn only while the field is empty.
    if (value.isBlank() && placeholder.isNotBlank()) {
        Text(
            text = placeholder,
            color = textMuted,
            style = MaterialTheme.typography.titleSmall,
        )
    }
    // This is called on every path, so the editable text keeps rendering and is drawn above the
    // placeholder.
    innerTextField()
}
