/*
 * Wraps Material3 OutlinedTextField and passes the value, callbacks, keyboard settings,
 * transformation and icons through unchanged. It fixes only the shape and colours. The field keeps
 * no text of its own: the caller holds value and must store what onValueChange delivers, or the
 * field keeps showing the old text. Colours not given here, such as the error colours, come from
 * the active Material theme.
 */
package com.welririx.driver.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * The app's text field: a labelled outlined field on a white fill. It takes the full width of
 * its slot; a caller in a row narrows it with a weight. [placeholder] and [supportingText] are
 * shown only when given.
 */
@Composable
fun DriverOutlinedField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    supportingText: String? = null,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // fillMaxWidth is chained after the caller's modifier, so a weight or padding from the caller
    // still applies. A null placeholder or supportingText becomes a null slot rather than an empty
    // Text. The container colour is the same focused and unfocused, so only the border and label
    // turn brand blue on focus.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(text = label) },
        placeholder = placeholder?.let { text -> { Text(text = text, color = textMuted) } },
        supportingText = supportingText?.let { text -> { Text(text = text, color = textMuted) } },
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textPrimary,
            unfocusedTextColor = textPrimary,
            focusedContainerColor = surfaceStrong,
            unfocusedContainerColor = surfaceStrong,
            focusedBorderColor = brandPrimary,
            unfocusedBorderColor = dividerColor,
            focusedLabelColor = brandPrimary,
            unfocusedLabelColor = textMuted,
        ),
    )
}
