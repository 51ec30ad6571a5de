package com.welririx.driver.feature.createorder

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.welririx.driver.ui.theme.textMuted

// Decoration box for the metric field: shows a muted "0" hint while the value is blank.
internal class CreateOrderMetricPlaceholder(
    private val value: String
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        // Whitespace-only input also shows the hint.
        if (value.isBlank()) {
            Text(
                text = "0",
                color = textMuted,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Call innerTextField whether blank or not, or the editable text and cursor never appear.
        innerTextField.invoke()
    }
}
