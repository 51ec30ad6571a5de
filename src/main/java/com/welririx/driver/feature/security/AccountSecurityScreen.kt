/*
 * Renders the driver account security screen, which holds a password-change form and a logout
 * action. The typed passwords, their visibility toggles and the logout-dialog flag live in
 * saveable local state, so they survive configuration changes. On every recomposition the screen
 * derives a validation message and a strength presentation from the current fields and hands both,
 * along with the field values and setters, to PasswordChangeSection. Results of a submission come
 * back from the caller as feedbackMessage and feedbackIsError, which drive a result dialog and
 * clear the fields on success. Logout always passes through a confirmation dialog before onLogout
 * is called.
 */
package com.welririx.driver.feature.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.DangerColor
import com.welririx.driver.ui.theme.SuccessColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary

@Composable
fun AccountSecurityScreen(
    account: DriverAccount,
    submitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onDismissFeedback: () -> Unit,
    onSubmitPasswordChange: (oldPassword: String, newPassword: String) -> Unit,
    onLogout: () -> Unit,
) {
    // rememberSaveable writes these values into saved instance state, so typed passwords and
    // toggles are restored after rotation or activity recreation.
    var oldPassword by rememberSaveable { mutableStateOf("") }
    var newPassword by rememberSaveable { mutableStateOf("") }
    var confirmPassword by rememberSaveable { mutableStateOf("") }
    var oldPasswordVisible by rememberSaveable { mutableStateOf(false) }
    var newPasswordVisible by rememberSaveable { mutableStateOf(false) }
    var confirmPasswordVisible by rememberSaveable { mutableStateOf(false) }
    var showLogoutConfirm by rememberSaveable { mutableStateOf(false) }

    // Nothing here is cached: both derived values are recomputed from the three field strings on
    // every recomposition.
    val passwordStrength = evaluatePasswordStrength(oldPassword, newPassword, confirmPassword)
    // The first failing rule wins, so order matters. For example, with old, new and confirm all
    // set to "abc123", every earlier check passes and the message becomes the "same as old" text.
    // A null result means every rule is met. The length check counts UTF-16 chars.
    val passwordValidationMessage = when {
        oldPassword.isBlank() -> "请输入旧密码。"
        newPassword.isBlank() -> "请输入新密码。"
        newPassword.length < 6 -> "新密码至少 6 位。"
        confirmPassword.isBlank() -> "请再次输入新密码。"
        newPassword != confirmPassword -> "两次输入的新密码不一致。"
        newPassword == oldPassword -> "新旧密码不能相同。"
        else -> null
    }

    // Clear the password fields once a change has been reported as successful.
    LaunchedEffect(feedbackMessage, feedbackIsError) {
        // Only a non-blank success clears the fields, and the visibility toggles are left as they
        // are. Because the effect is keyed on both values, it re-runs only when one of them
        // changes. An identical success message delivered twice in a row, without first going back
        // to null, does not clear again.
        if (feedbackMessage != null && feedbackMessage.isNotBlank() && !feedbackIsError) {
            oldPassword = ""
            newPassword = ""
            confirmPassword = ""
        }
    }

    // The dialog shows whenever a message is present, even a blank one. Both the dismiss request
    // and the button only call onDismissFeedback, so the dialog stays until the caller sets the
    // message back to null.
    if (feedbackMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissFeedback,
            confirmButton = {
                TextButton(onClick = onDismissFeedback) {
                    Text("知道了")
                }
            },
            title = { Text(if (feedbackIsError) "操作失败" else "操作成功") },
            text = { Text(feedbackMessage) },
        )
    }

    // The flag is cleared before onLogout runs, so the dialog is already closed when the caller
    // reacts.
    if (showLogoutConfirm) {
        AlertDialog(
            onDismissRequest = { showLogoutConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showLogoutConfirm = false
                        onLogout()
                    },
                ) {
                    Text("退出登录")
                }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutConfirm = false }) {
                    Text("取消")
                }
            },
            title = { Text("退出当前账号") },
            text = { Text("退出后需要重新输入账号和密码才能进入司机端。") },
        )
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            // The label falls back from the display name to the phone number, then to a fixed text when
            // all are blank. The value stays empty unless a submission is running.
            SecuritySnapshot(
                label = account.displayName.ifBlank { account.phoneNumber.ifBlank { "司机账号" } },
                value = if (submitting) "提交中" else "",
            )
        }
        item {
            // onSubmit reads the state at click time, so it always sends the latest typed values.
            // No validation is applied here.
            PasswordChangeSection(
                account = account,
                oldPassword = oldPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword,
                onOldPasswordChange = { oldPassword = it },
                onNewPasswordChange = { newPassword = it },
                onConfirmPasswordChange = { confirmPassword = it },
                passwordStrength = passwordStrength,
                validationMessage = passwordValidationMessage,
                submitting = submitting,
                onSubmit = { onSubmitPasswordChange(oldPassword, newPassword) },
                oldPasswordVisible = oldPasswordVisible,
                onOldPasswordVisibleChange = { oldPasswordVisible = it },
                newPasswordVisible = newPasswordVisible,
                onNewPasswordVisibleChange = { newPasswordVisible = it },
                confirmPasswordVisible = confirmPasswordVisible,
                onConfirmPasswordVisibleChange = { confirmPasswordVisible = it },
            )
        }
        item {
            // This button only opens the confirmation dialog; logout itself happens from the
            // dialog's confirm button.
            TextButton(onClick = { showLogoutConfirm = true }) {
                Text("退出登录")
            }
        }
    }
}

@Composable
private fun SecuritySnapshot(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    // The label sits above the value. When the value is an empty string, only the label is
    // visible.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
        Text(label, style = MaterialTheme.typography.bodySmall, color = TextMuted)
        Text(value, style = MaterialTheme.typography.titleMedium, color = TextPrimary, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * SpaceBetween pushes the label to the start and the value to the end. Top alignment keeps a
 * wrapped value level with the label's first line.
 */
@Composable
internal fun SecurityInfoRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, style = MaterialTheme.typography.bodyMedium, color = TextMuted)
        Text(value, style = MaterialTheme.typography.bodyMedium, color = TextPrimary)
    }
}

@Composable
internal fun PasswordChecklist(
    passwordStrength: PasswordStrengthPresentation,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // chunked(2) lays the chips out two per row, so the four checks give two rows. An odd
        // count would leave a single chip in the last row.
        passwordStrength.items.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                row.forEach { item ->
                    StatusChip(
                        text = item.label,
                        containerColor = if (item.satisfied) SuccessColor.copy(alpha = 0.16f) else SurfaceBase,
                        contentColor = if (item.satisfied) SuccessColor else TextMuted,
                    )
                }
            }
        }
        // The summary takes the tier colour chosen by evaluatePasswordStrength, so its colour
        // follows the strength label.
        Text(
            text = passwordStrength.summary,
            style = MaterialTheme.typography.bodySmall,
            color = passwordStrength.color,
        )
    }
}

/**
 * Scores the new password against four checks and maps the pass count to a tier label, colour and
 * summary. It is computed independently of the validation message, so "strong" can appear while
 * the old password is still blank and validation still asks for it.
 */
private fun evaluatePasswordStrength(
    oldPassword: String,
    newPassword: String,
    confirmPassword: String,
): PasswordStrengthPresentation {
    // The "differs from old" check needs a non-blank new password, and the "confirmed" check needs
    // a non-blank confirmation. This stops empty fields from counting as passes just because they
    // are equal.
    val checks = listOf(
        PasswordChecklistItem(
            label = "6位以上",
            satisfied = newPassword.length >= 6,
        ),
        PasswordChecklistItem(
            label = "包含数字",
            satisfied = newPassword.any(Char::isDigit),
        ),
        PasswordChecklistItem(
            label = "不同旧密码",
            satisfied = newPassword.isNotBlank() && newPassword != oldPassword,
        ),
        PasswordChecklistItem(
            label = "二次一致",
            satisfied = confirmPassword.isNotBlank() && confirmPassword == newPassword,
        ),
    )
    val passCount = checks.count { it.satisfied }

    // A blank new password, including one made only of spaces, always yields the pending tier
    // whatever the count. For example, "abcdef" with a different old password and an empty
    // confirmation passes length and difference, giving 2, which is medium. "abc" passes only
    // difference, giving 1, which is weak. All four passes give strong.
    return when {
        newPassword.isBlank() -> PasswordStrengthPresentation(
            label = "待设置",
            color = TextMuted,
            summary = "建议至少 6 位，并包含数字，避免与旧密码相同。",
            items = checks,
        )
        passCount <= 1 -> PasswordStrengthPresentation(
            label = "弱",
            color = DangerColor,
            summary = "当前密码强度较弱，建议补足长度、数字和确认项。",
            items = checks,
        )
        passCount <= 3 -> PasswordStrengthPresentation(
            label = "中",
            color = BrandAccent,
            summary = "密码基本可用，再补齐剩余条件会更稳妥。",
            items = checks,
        )
        else -> PasswordStrengthPresentation(
            label = "强",
            color = SuccessColor,
            summary = "当前密码满足主要安全要求，可以提交保存。",
            items = checks,
        )
    }
}
