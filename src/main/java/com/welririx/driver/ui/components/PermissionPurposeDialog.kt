/*
 * Shows a two-button alert dialog with a caller-supplied title and message. Confirm calls
 * onConfirm, while cancel and outside dismissal both call onDismiss.
 */
package com.welririx.driver.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.welririx.driver.ui.theme.textPrimary

@Composable
fun PermissionPurposeDialog(
    title: String,
    message: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The dialog holds no visibility state, so the caller must stop composing it inside either
    // callback for it to close.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // The button labels are fixed strings and are not localised through resources.
                Text(text = "确定")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = "取消")
            }
        },
        title = { Text(text = title, color = textPrimary) },
        text = { Text(text = message, color = textPrimary) },
    )
}
