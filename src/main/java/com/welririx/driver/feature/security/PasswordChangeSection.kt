/*
 * Turns the security screen's hoisted password values and change callbacks into MutableState
 * holders so the shared password form can read and write them, and also draws a small panel for
 * the signed-in account. PasswordChangeSection wraps each value and its callback in a
 * CallbackState, passes them to accountSecurityPasswordContent, and runs the function that call
 * returns. Edits in the form flow back through the callbacks to the screen, which owns the real
 * state and recomposes this section with the new values. The set and is helpers only assign or
 * read a holder's value, so on a CallbackState an assignment reaches the callback and stores
 * nothing.
 */
package com.welririx.driver.feature.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/** Whitespace never reaches a password field, typed or pasted. */
internal fun String.filterPasswordInput(): String = filter { !it.isWhitespace() }

/**
 * Assigning through a CallbackState forwards the value to the screen's callback. Reading the
 * holder afterwards still gives the old value until the screen recomposes and passes the new one
 * in.
 */
internal fun setOldPassword(oldPassword: MutableState<String>, value: String) {
    oldPassword.value = value
}

internal fun setNewPassword(newPassword: MutableState<String>, value: String) {
    newPassword.value = value
}

internal fun setConfirmPassword(confirmPassword: MutableState<String>, value: String) {
    confirmPassword.value = value
}

/**
 * The three visibility readers return the holder's current value unchanged. On a CallbackState
 * that is the flag captured when the section last composed.
 */
internal fun isOldPasswordVisible(oldPasswordVisible: MutableState<Boolean>): Boolean = oldPasswordVisible.value

internal fun isNewPasswordVisible(newPasswordVisible: MutableState<Boolean>): Boolean = newPasswordVisible.value

internal fun isConfirmPasswordVisible(confirmPasswordVisible: MutableState<Boolean>): Boolean =
    confirmPasswordVisible.value

/**
 * As with the text setters, this forwards the flag to the screen's visibility callback. The icon
 * state only flips once the screen hands the new value back.
 */
internal fun setOldPasswordVisible(oldPasswordVisible: MutableState<Boolean>, visible: Boolean) {
    oldPasswordVisible.value = visible
}

internal fun setNewPasswordVisible(newPasswordVisible: MutableState<Boolean>, visible: Boolean) {
    newPasswordVisible.value = visible
}

internal fun setConfirmPasswordVisible(confirmPasswordVisible: MutableState<Boolean>, visible: Boolean) {
    confirmPasswordVisible.value = visible
}

/**
 * The screen holds plain values with change callbacks; this state reads the value given and sends
 * every write to the callback, so the password content can work on MutableState holders.
 */
private class CallbackState<T>(
    private val current: T,
    private val onChange: (T) -> Unit,
) : MutableState<T> {
    /**
     * Reads return the value captured at construction, and a write never changes it. The form
     * therefore sees its own edit only after the caller rebuilds this holder with the updated
     * value.
     */
    override var value: T
        get() = current
        set(newValue) = onChange(newValue)

    /**
     * Destructuring reads the same captured value.
     */
    override fun component1(): T = value

    /**
     * component2 hands out the callback itself. `val (v, set) = state` therefore writes exactly as
     * an assignment to value would.
     */
    override fun component2(): (T) -> Unit = onChange
}

/** The password form of the security screen: fields, checklist, hint and the save button. */
@Composable
internal fun PasswordChangeSection(
    account: DriverAccount,
    oldPassword: String,
    newPassword: String,
    confirmPassword: String,
    onOldPasswordChange: (String) -> Unit,
    onNewPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    passwordStrength: PasswordStrengthPresentation,
    validationMessage: String?,
    submitting: Boolean,
    onSubmit: () -> Unit,
    oldPasswordVisible: Boolean,
    onOldPasswordVisibleChange: (Boolean) -> Unit,
    newPasswordVisible: Boolean,
    onNewPasswordVisibleChange: (Boolean) -> Unit,
    confirmPasswordVisible: Boolean,
    onConfirmPasswordVisibleChange: (Boolean) -> Unit,
) {
    // Fresh CallbackState holders are built on every recomposition, each carrying the current
    // parameter. accountSecurityPasswordContent returns a function, which invoke() runs right here
    // inside this composition.
    accountSecurityPasswordContent(
        account = account,
        oldPassword = CallbackState(oldPassword, onOldPasswordChange),
        newPassword = CallbackState(newPassword, onNewPasswordChange),
        confirmPassword = CallbackState(confirmPassword, onConfirmPasswordChange),
        passwordStrength = passwordStrength,
        validationMessage = validationMessage,
        submitting = submitting,
        // The screen's onSubmit already reads the current old and new passwords.
        onSubmitPasswordChange = { _, _ -> onSubmit() },
        oldPasswordVisible = CallbackState(oldPasswordVisible, onOldPasswordVisibleChange),
        newPasswordVisible = CallbackState(newPasswordVisible, onNewPasswordVisibleChange),
        confirmPasswordVisible = CallbackState(confirmPasswordVisible, onConfirmPasswordVisibleChange),
    ).invoke()
}

/** Who is signed in, and whether a change is being submitted. */
@Composable
internal fun AccountPanelContent(
    submitting: Boolean,
    account: DriverAccount?,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // ifBlank { null } turns a blank display name into null. A blank name or a null account
        // then falls back to the generic driver label.
        Text(
            text = account?.displayName?.ifBlank { null } ?: "司机账号",
            style = MaterialTheme.typography.titleMedium,
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
        )
        // The same blank-to-null step sends an empty phone number to "--".
        SecurityInfoRow(label = "手机号", value = account?.phoneNumber?.ifBlank { null } ?: "--")
        // The driver id is shown as its toString form. It shows "--" when the account or its id is
        // null.
        SecurityInfoRow(label = "司机编号", value = account?.driverId?.toString() ?: "--")
        if (submitting) {
            Text("正在提交修改...", style = MaterialTheme.typography.bodySmall, color = textMuted)
        }
    }
}
