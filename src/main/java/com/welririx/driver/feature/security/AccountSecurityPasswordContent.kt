/*
 * Builds the password-change panel of the account security screen and returns it as a composable
 * lambda, so the caller decides where and when it is shown. The caller owns all state: the three
 * password texts and their three visibility flags are MutableState values written directly by the
 * fields. Strength, validation message and submitting flag arrive already computed and are only
 * displayed here. Each keystroke goes through filterPasswordInput before it is stored, and
 * pressing submit hands the old and new password strings back through onSubmitPasswordChange.
 */
package com.welririx.driver.feature.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

internal fun accountSecurityPasswordContent(
    account: DriverAccount,
    oldPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    passwordStrength: PasswordStrengthPresentation,
    validationMessage: String?,
    submitting: Boolean,
    onSubmitPasswordChange: (String, String) -> Unit,
    oldPasswordVisible: MutableState<Boolean>,
    newPasswordVisible: MutableState<Boolean>,
    confirmPasswordVisible: MutableState<Boolean>
): @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        SectionHeader(
            title = "修改密码",
            subtitle = "提交后会立即更新当前登录密码。"
        )

        // Translucent rounded card that holds all of the inputs and status rows.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceBase.copy(alpha = 0.96f), RoundedCornerShape(20.dp))
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Chip tinted with the strength color: the full color for text and the same
                    // color at 0.18 alpha for the background.
                    com.welririx.driver.ui.components.StatusChip(
                        text = passwordStrength.label,
                        containerColor = passwordStrength.color.copy(alpha = 0.18f),
                        contentColor = passwordStrength.color
                    )
                    // Shows a placeholder while the new password is blank, otherwise its character
                    // count. For example, an 8-character password yields "8 位". An all-whitespace
                    // value counts as blank.
                    com.welririx.driver.ui.components.StatusChip(
                        text = if (newPassword.value.isBlank()) "待输入" else "${newPassword.value.length} 位",
                        containerColor = surfaceStrong,
                        contentColor = textPrimary
                    )
                }
                // Blank phone numbers and a null driverId both fall back to "--" rather than
                // showing an empty row.
                SecurityInfoRow(label = "手机号", value = account.phoneNumber.ifBlank { "--" })
                SecurityInfoRow(label = "司机编号", value = account.driverId?.toString() ?: "--")
                SecurityInfoRow(label = "当前版本", value = account.appVariant.label)

                // Each password field pairs with its own visibility flag. When the flag is true,
                // VisualTransformation.None shows plain text. When it is false,
                // PasswordVisualTransformation masks the input. The trailing button flips the flag
                // and swaps its label to match.
                DriverOutlinedField(
                    value = oldPassword.value,
                    onValueChange = { oldPassword.value = it.filterPasswordInput() },
                    label = "旧密码",
                    visualTransformation = if (oldPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                    trailingIcon = {
                        TextButton(onClick = { oldPasswordVisible.value = !oldPasswordVisible.value }) {
                            Text(if (oldPasswordVisible.value) "隐藏" else "显示")
                        }
                    }
                )
                // Same pattern as the old-password field, with its own independent visibility
                // flag.
                DriverOutlinedField(
                    value = newPassword.value,
                    onValueChange = { newPassword.value = it.filterPasswordInput() },
                    label = "新密码",
                    visualTransformation = if (newPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                    trailingIcon = {
                        TextButton(onClick = { newPasswordVisible.value = !newPasswordVisible.value }) {
                            Text(if (newPasswordVisible.value) "隐藏" else "显示")
                        }
                    }
                )
                // Same pattern again; this value is shown but not passed to
                // onSubmitPasswordChange.
                DriverOutlinedField(
                    value = confirmPassword.value,
                    onValueChange = { confirmPassword.value = it.filterPasswordInput() },
                    label = "确认新密码",
                    visualTransformation = if (confirmPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                    trailingIcon = {
                        TextButton(onClick = { confirmPasswordVisible.value = !confirmPasswordVisible.value }) {
                            Text(if (confirmPasswordVisible.value) "隐藏" else "显示")
                        }
                    }
                )

                // Renders the strength presentation that the caller supplied alongside the label
                // and color used above.
                PasswordChecklist(passwordStrength = passwordStrength)

                // A null validationMessage shows the default hint in the muted color. Any non-null
                // message replaces it and is drawn in the accent color.
                Text(
                    validationMessage ?: "修改成功后，下次登录请使用新密码。",
                    color = if (validationMessage == null) textMuted else brandAccent,
                    style = MaterialTheme.typography.bodySmall
                )

                // Enabled only when no submission is in flight and validationMessage is null.
                // While submitting is true, the button is disabled and its label changes, so
                // repeated taps cannot fire duplicate requests. The click reads the current old
                // and new values at tap time.
                PrimaryActionButton(
                    text = if (submitting) "提交中..." else "保存新密码",
                    enabled = !submitting && validationMessage == null,
                    onClick = {
                        onSubmitPasswordChange(
                            oldPassword.value,
                            newPassword.value
                        )
                    }
                )
            }
        }
    }
}
