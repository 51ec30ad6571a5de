/*
 * Builds the login-assist card: a phone field, an SMS code field with a request button and resend
 * countdown, a password field with a show/hide toggle, an optional message strip and a submit
 * button. The text fields and flags in MutableState belong to the caller, and this code reads and
 * writes them directly. The SMS request, the keyboard Done action and the submit button all check
 * agreementChecked first and call onRequireAgreement instead of acting if it is false. Sending the
 * code and submitting are left to the caller's onRequestSmsCode and onSubmit callbacks.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The plain values (canSubmit, agreementChecked, message, isLoading, canRequestSmsCode,
 * messageIsError, panel) are fixed when the instance is built, so new values only show up through
 * a new instance. The MutableState fields are shared with the caller, so edits made here are
 * visible to it at once.
 */
internal class LoginPanelItem(
    private val phoneNumber: MutableState<String>,
    private val panel: LoginAssistPanel,
    private val password: MutableState<String>,
    private val canSubmit: Boolean,
    private val agreementChecked: Boolean,
    private val onRequireAgreement: () -> Unit,
    private val onAgreementConfirmed: () -> Unit,
    private val onSubmit: (String, String, String) -> Unit,
    private val smsCode: MutableState<String>,
    private val message: String?,
    private val isLoading: Boolean,
    private val canRequestSmsCode: Boolean,
    private val isRequestingSmsCode: MutableState<Boolean>,
    private val resendCooldownSeconds: MutableIntState,
    private val scope: CoroutineScope,
    private val onRequestSmsCode: suspend (phone: String) -> Boolean,
    private val passwordVisible: MutableState<Boolean>,
    private val messageIsError: Boolean,
) {
    /**
     * Declared as operator invoke, so an instance can be called like a function from a lazy list
     * item.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        PanelCard {
            Column(
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                // Non-digits are dropped on every change, so pasting "138-0000 0000" stores
                // "13800000000".
                DriverOutlinedField(
                    label = "手机号",
                    value = phoneNumber.value,
                    onValueChange = { input: String ->
                        phoneNumber.value = input.filter { it.isDigit() }
                    },
                    placeholder = "输入手机号",
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Next,
                    ),
                    leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                )
                // The code field has weight 1 and the button has weight 0.78, so the field gets
                // about 1/1.78 ≈ 56% of the row's width.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(space = 10.dp),
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    DriverOutlinedField(
                        label = "验证码",
                        value = smsCode.value,
                        onValueChange = { input: String ->
                            smsCode.value = input.filter { it.isDigit() }
                        },
                        modifier = Modifier
                            .weight(1.0f),
                        placeholder = "输入验证码",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Next,
                        ),
                        leadingIcon = { Icon(Icons.Default.CheckCircle, contentDescription = null) },
                    )
                    // The label is chosen in this order: "sending" while a request runs, then the
                    // remaining seconds (for example "45s") while the cooldown is above zero, and
                    // the default label otherwise.
                    CompactActionButton(
                        text = if (isRequestingSmsCode.value) {
                            "发送中..."
                        } else if (resendCooldownSeconds.intValue > 0) {
                            "${resendCooldownSeconds.intValue}s"
                        } else {
                            "获取验证码"
                        },
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .weight(0.78f),
                        enabled = canRequestSmsCode,
                        true,
                        onClick = {
                            if (canRequestSmsCode) {
                                // The agreement check comes before any network call, so no code is
                                // requested until the user has agreed.
                                if (!agreementChecked) {
                                    onRequireAgreement()
                                    return@CompactActionButton
                                }
                                // The in-progress flag is set before the suspending call and
                                // cleared after it, so the label shows the sending text for the
                                // whole request. The phone number is read when the coroutine runs,
                                // not when the button was drawn.
                                scope.launch {
                                    isRequestingSmsCode.value = true
                                    val phone: String = phoneNumber.value
                                    val success: Boolean = onRequestSmsCode(phone)
                                    isRequestingSmsCode.value = false
                                    if (success) {
                                        // The cooldown starts only on success. A failed request
                                        // leaves it at zero, so the user can try again at once.
                                        resendCooldownSeconds.intValue = 60
                                    }
                                }
                            }
                        },
                    )
                }
                // The Register panel labels this field as setting a password, and every other
                // panel labels it as a new password.
                val codeHint: String = if (panel == LoginAssistPanel.Register) "设置密码" else "新密码"
                // Whitespace is removed as the user types, so "ab c" becomes "abc". The
                // six-character hint is not checked in this method; submitting depends only on
                // canSubmit and agreementChecked.
                DriverOutlinedField(
                    label = codeHint,
                    value = password.value,
                    onValueChange = { input: String ->
                        password.value = input.filter { !it.isWhitespace() }
                    },
                    placeholder = "至少 6 位",
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Ascii,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            if (!agreementChecked) {
                                // Done on the keyboard follows the same agreement-then-canSubmit
                                // gate as the submit button.
                                onRequireAgreement()
                                return@KeyboardActions
                            }
                            if (canSubmit) {
                                // The callback receives its arguments in the order phone,
                                // password, SMS code.
                                onSubmit(phoneNumber.value, password.value, smsCode.value)
                            }
                        },
                    ),
                    visualTransformation = if (passwordVisible.value) {
                        // Visible mode shows the password text unchanged.
                        VisualTransformation.None
                    } else {
                        // Hidden mode masks each character on screen, while password.value still
                        // holds the real text.
                        PasswordVisualTransformation()
                    },
                    leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                    trailingIcon = {
                        TextButton(
                            onClick = { passwordVisible.value = !passwordVisible.value },
                        ) {
                            // The label names the action the tap will perform, so it reads "hide"
                            // while the password is shown.
                            Text(
                                text = if (passwordVisible.value) "隐藏" else "显示",
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    },
                )
                // A blank message is not shown at all.
                message?.takeIf { it.isNotBlank() }?.let { visibleMessage ->
                    LoginMessageStrip(
                        message = visibleMessage,
                        isError = messageIsError,
                    )
                }
                // While loading, only the label changes. The button stays enabled if canSubmit is
                // true, so a repeated tap is blocked only by the caller's flags.
                val submitText: String = if (isLoading) "处理中..." else panel.submitText
                PrimaryActionButton(
                    text = submitText,
                    enabled = canSubmit,
                    onClick = {
                        if (!agreementChecked) {
                            // Tapping submit before agreeing only asks for agreement and does not
                            // submit.
                            onRequireAgreement()
                            return@PrimaryActionButton
                        }
                        if (canSubmit) {
                            // canSubmit is checked again here even though it also sets enabled, so
                            // the callback runs only when the caller allowed it.
                            onSubmit(phoneNumber.value, password.value, smsCode.value)
                        }
                    },
                )
            }
        }
    }
}
