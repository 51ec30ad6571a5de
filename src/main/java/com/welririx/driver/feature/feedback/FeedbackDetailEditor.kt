/*
 * Draws one labelled text field for the feedback form. The caller owns the value, and every edit
 * goes back out through onValueChange for the caller to store.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * A titled text field of the feedback form. The multi-line variant gets a taller minimum height so
 * the detail has room for several paragraphs.
 */
@Composable
internal fun DetailEditor(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    singleLine: Boolean,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = label,
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
        )
        // heightIn sets only a minimum, 56dp for a single line and 160dp otherwise, so the
        // multi-line field can still grow past 160dp as text is added. Focus switches the border
        // from the divider color to brandPrimary.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = if (singleLine) 56.dp else 160.dp),
            singleLine = singleLine,
            placeholder = {
                Text(
                    text = placeholder,
                    color = textMuted,
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = brandPrimary,
                unfocusedBorderColor = dividerColor,
            ),
        )
    }
}
