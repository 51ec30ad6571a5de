/*
 * Renders the driver login form as a callable composable: a tab segment chooses between password
 * and SMS-code fields, and every field and button reads and writes MutableState objects passed in
 * by the caller, so edits and tab switches live in caller-owned state. The login and code-request
 * actions all pass the same gate: the matching can-flag must be true, then an unchecked agreement
 * calls onRequireAgreement instead of the action, while a checked one calls onAgreementConfirmed
 * before it. The SMS code request runs in the supplied coroutine scope and drives the sending flag
 * and the resend cooldown. Below the fields sit an optional message strip, the forgot/register
 * shortcuts on the password tab, and the agreement section.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.welririx.driver.feature.settings.PolicyDocumentType
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PrimaryActionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of the login card: tab switch, credential fields, assist actions and the agreement section.
internal class LoginFormContent(
    private val selectedTab: MutableState<LoginTab>,
    private val phoneNumber: MutableState<String>,
    private val password: MutableState<String>,
    private val canPasswordLogin: Boolean,
    private val agreementChecked: Boolean,
    private val onRequireAgreement: () -> Unit,
    private val onAgreementConfirmed: () -> Unit,
    private val onPasswordLogin: (String, String) -> Unit,
    private val isLoading: Boolean,
    private val canSmsLogin: Boolean,
    private val onSmsLogin: (String, String) -> Unit,
    private val smsCode: MutableState<String>,
    private val message: String?,
    private val onAgreementCheckedChange: (Boolean) -> Unit,
    private val previewDocumentType: MutableState<PolicyDocumentType?>,
    private val passwordVisible: MutableState<Boolean>,
    private val canRequestSmsCode: Boolean,
    private val isRequestingSmsCode: MutableState<Boolean>,
    private val resendCooldownSeconds: MutableIntState,
    private val scope: CoroutineScope,
    private val onRequestSmsCode: suspend (String) -> Boolean,
    private val messageIsError: Boolean,
    private val assistPhoneNumber: MutableState<String>,
    private val assistPassword: MutableState<String>,
    private val assistSmsCode: MutableState<String>,
    private val currentEntryMode: MutableState<AuthEntryMode>,
) : @Composable () -> Unit {

    /**
     * Plain Boolean and String constructor values such as canPasswordLogin, agreementChecked,
     * isLoading and message are fixed for the life of an instance, so only the MutableState fields
     * can change what this draws; new flag values need a new instance.
     */
    @Composable
    override operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(horizontal = 18.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Selecting a tab only writes selectedTab; phoneNumber is shared by both branches
            // below, so a typed number survives a tab switch, while password and smsCode keep
            // their own states.
            LoginTabSegment(
                selectedTab = selectedTab.value,
                onSelect = { tab -> selectedTab.value = tab },
            )

            // Any LoginTab value other than Password or Sms falls to the else branch and shows no
            // credential fields or login button.
            when (selectedTab.value) {
                LoginTab.Password -> {
                    DriverOutlinedField(
                        label = "手机号",
                        value = phoneNumber.value,
                        onValueChange = { value -> phoneNumber.value = value },
                        placeholder = "输入手机号",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Phone,
                            imeAction = ImeAction.Next,
                        ),
                        leadingIcon = {
                            Icon(imageVector = Icons.Outlined.Phone, contentDescription = null)
                        },
                    )
                    // Done on the keyboard repeats the login button's gate; this handler has no
                    // enabled flag, so the canPasswordLogin check inside it is the only thing
                    // stopping a login from here.
                    DriverOutlinedField(
                        label = "密码",
                        value = password.value,
                        onValueChange = { value -> password.value = value },
                        placeholder = "输入密码",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Ascii,
                            imeAction = ImeAction.Done,
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                if (canPasswordLogin) {
                                    // With the agreement unchecked, no login is attempted;
                                    // onRequireAgreement is called instead and the user must
                                    // trigger login again after checking it.
                                    if (!agreementChecked) {
                                        onRequireAgreement()
                                    } else {
                                        // onAgreementConfirmed runs before the login callback, so
                                        // whatever it records is in place when onPasswordLogin
                                        // starts.
                                        onAgreementConfirmed()
                                        // The phone number and password are read from state at
                                        // key-press time, not captured when the instance was
                                        // built.
                                        onPasswordLogin(
                                            phoneNumber.value,
                                            password.value,
                                        )
                                    }
                                }
                            },
                        ),
                        visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                        leadingIcon = {
                            Icon(imageVector = Icons.Outlined.Lock, contentDescription = null)
                        },
                        trailingIcon = {
                            Text(
                                text = if (passwordVisible.value) "隐藏" else "显示",
                                modifier = Modifier.clickable { passwordVisible.value = !passwordVisible.value },
                                style = MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = FontWeight.SemiBold,
                                ),
                                color = MaterialTheme.colorScheme.primary,
                            )
                        },
                    )
                    // The button is disabled when canPasswordLogin is false and its click
                    // re-checks the flag; isLoading only swaps the label and does not itself
                    // disable the button.
                    PrimaryActionButton(
                        text = if (isLoading) "登录中..." else "登录",
                        enabled = canPasswordLogin,
                        onClick = {
                            if (canPasswordLogin) {
                                if (!agreementChecked) {
                                    onRequireAgreement()
                                } else {
                                    onAgreementConfirmed()
                                    onPasswordLogin(
                                        phoneNumber.value,
                                        password.value,
                                    )
                                }
                            }
                        },
                    )
                }

                LoginTab.Sms -> {
                    DriverOutlinedField(
                        label = "手机号",
                        value = phoneNumber.value,
                        onValueChange = { value -> phoneNumber.value = value },
                        placeholder = "输入手机号",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Phone,
                            imeAction = ImeAction.Next,
                        ),
                        leadingIcon = {
                            Icon(imageVector = Icons.Outlined.Phone, contentDescription = null)
                        },
                    )
                    // The code field takes weight 1 and the request button 0.78, so after the 10dp
                    // gap the field gets about 1/1.78 ≈ 56% of the row and the button about 44%.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        DriverOutlinedField(
                            label = "验证码",
                            value = smsCode.value,
                            onValueChange = { value -> smsCode.value = value },
                            modifier = Modifier.weight(1f),
                            placeholder = "输入验证码",
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done,
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    if (canSmsLogin) {
                                        // Same agreement gate as the password tab, but keyed on
                                        // canSmsLogin and submitting the phone number with the SMS
                                        // code.
                                        if (!agreementChecked) {
                                            onRequireAgreement()
                                        } else {
                                            onAgreementConfirmed()
                                            onSmsLogin(
                                                phoneNumber.value,
                                                smsCode.value,
                                            )
                                        }
                                    }
                                },
                            ),
                            leadingIcon = {
                                Icon(imageVector = Icons.Outlined.Email, contentDescription = null)
                            },
                        )
                        CompactActionButton(
                            text = when {
                                // Label priority: an in-flight request wins over the cooldown,
                                // which wins over the default text; for example, not requesting
                                // with 42 seconds left shows "42s", and at 0 the default label
                                // returns.
                                isRequestingSmsCode.value -> "发送中..."
                                resendCooldownSeconds.intValue > 0 -> "${resendCooldownSeconds.intValue}s"
                                else -> "获取验证码"
                            },
                            enabled = canRequestSmsCode,
                            leading = true,
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .weight(0.78f),
                            onClick = ({
                                // The request button is enabled by canRequestSmsCode alone; the
                                // sending flag and the cooldown only change its label here.
                                if (canRequestSmsCode) {
                                    if (!agreementChecked) {
                                        onRequireAgreement()
                                    } else {
                                        // Consent is confirmed before the coroutine starts, so it
                                        // stays confirmed even if the request later fails.
                                        onAgreementConfirmed()
                                        scope.launch {
                                            // Set inside the launched block, so the sending label
                                            // appears once the coroutine begins running rather
                                            // than synchronously with the click.
                                            isRequestingSmsCode.value = true
                                            try {
                                                // The number is read when the coroutine runs, and
                                                // the suspend callback's Boolean decides whether a
                                                // cooldown starts; false leaves the cooldown as it
                                                // was.
                                                val success =
                                                    onRequestSmsCode(phoneNumber.value)
                                                // Only the start value of 60 seconds is set here;
                                                // the label shows the count while it stays above
                                                // zero.
                                                if (success) resendCooldownSeconds.intValue =
                                                    60
                                            } finally {
                                                // The finally block clears the sending flag after
                                                // success, a false result, a thrown exception or
                                                // cancellation, so the label cannot stay stuck on
                                                // the sending text.
                                                isRequestingSmsCode.value = false
                                            }
                                        }
                                    }
                                }
                            }),
                        )
                    }
                    // Same enabled-plus-recheck pattern as the password login button, using
                    // canSmsLogin and its own idle label.
                    PrimaryActionButton(
                        text = if (isLoading) "登录中..." else "短信登录",
                        enabled = canSmsLogin,
                        onClick = ({
                            if (canSmsLogin) {
                                if (!agreementChecked) {
                                    onRequireAgreement()
                                } else {
                                    onAgreementConfirmed()
                                    onSmsLogin(
                                        phoneNumber.value,
                                        smsCode.value,
                                    )
                                }
                            }
                        }),
                    )
                }

                else -> Unit
            }

            // A null, empty or whitespace-only message shows no strip; messageIsError picks the
            // strip's style.
            message
                ?.takeIf { it.isNotBlank() }
                ?.let { text ->
                    LoginMessageStrip(
                        message = text,
                        isError = messageIsError,
                    )
                }

            // The forgot-password and register shortcuts appear only on the password tab.
            if (selectedTab.value == LoginTab.Password) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    CompactActionButton(
                        text = "忘记密码",
                        leading = false,
                        modifier = Modifier.weight(1f),
                        onClick = ({
                            // Carries the typed phone number into the assist flow so it need not
                            // be entered again.
                            assistPhoneNumber.value = phoneNumber.value
                            // The assist password and code are cleared so the assist flow starts
                            // with them empty.
                            assistPassword.value = ""
                            assistSmsCode.value = ""
                            // Set last, so the assist fields are already prepared when the entry
                            // mode changes.
                            currentEntryMode.value = AuthEntryMode.Forgot
                        }),
                    )
                    CompactActionButton(
                        text = "注册账号",
                        leading = false,
                        modifier = Modifier.weight(1f),
                        onClick = ({
                            // Same preparation as the forgot-password path; only the target entry
                            // mode differs.
                            assistPhoneNumber.value = phoneNumber.value
                            assistPassword.value = ""
                            assistSmsCode.value = ""
                            currentEntryMode.value = AuthEntryMode.Register
                        }),
                    )
                }
            }

            // Arguments are positional: the checked state, its change callback, then two link
            // handlers that request a preview by setting previewDocumentType to the user agreement
            // or the privacy policy.
            LoginAgreementSection(
                agreementChecked,
                onAgreementCheckedChange,
                { previewDocumentType.value = PolicyDocumentType.UserAgreement },
                { previewDocumentType.value = PolicyDocumentType.PrivacyPolicy },
            )
        }
    }
}
