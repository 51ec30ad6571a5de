/*
 * Renders the driver sign-in screen, with a password tab and an SMS-code tab, and can swap it in
 * place for a full-screen register or forgot-password form or for a policy preview. Each
 * composition, LoginScreen picks one of three branches in a fixed order: the policy preview first,
 * then the standalone form, then the login layout. The login button, the standalone submit and the
 * WeChat button all go through submitWithAgreement, which stops at onRequireAgreement while the
 * box is unchecked. A code request runs the suspend callback in a coroutine and, if it returns
 * true, starts a 60-second cooldown that a keyed LaunchedEffect counts down. The caller owns the
 * loading, message and agreement state and gets the typed values only through the callbacks.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.welririx.driver.feature.settings.PolicyDocumentContent
import com.welririx.driver.feature.settings.PolicyDocumentType
import com.welririx.driver.feature.settings.PolicyWebScreen
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.wechat.DriverWechatBridge
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stateful entry point for sign-in. isLoading disables both login buttons and the standalone
 * submit, and changes their labels. message is shown under the login button, or at the top of the
 * standalone form, styled by messageIsError. A non-blank agentEntrySummary shows as a neutral
 * strip under the title. onRequestSmsCode should return true once a code is sent, because only
 * true starts the resend cooldown.
 */
@Composable
fun LoginScreen(
    isLoading: Boolean,
    message: String?,
    messageIsError: Boolean,
    agentEntrySummary: String? = null,
    agreementChecked: Boolean,
    userAgreementContent: PolicyDocumentContent,
    privacyPolicyContent: PolicyDocumentContent,
    onPasswordLogin: (String, String) -> Unit,
    onRequestSmsCode: suspend (String) -> Boolean,
    onSmsLogin: (String, String) -> Unit,
    onForgotPassword: (String, String, String) -> Unit,
    onRegister: (String, String, String) -> Unit,
    onAgreementCheckedChange: (Boolean) -> Unit,
    onAgreementConfirmed: () -> Unit,
    onRequireAgreement: () -> Unit,
) {
    // All of this state except the in-flight request flag survives configuration changes and
    // process recreation. It stays alive while the policy preview or the register/forgot screen
    // is shown, because those branches return from this function rather than leaving it.
    var currentEntryMode by rememberSaveable { mutableStateOf(AuthEntryMode.Login) }
    // The tab decides two things: whether the password field or the code row is shown, and which
    // login callback the button calls. Both tabs share the phone number.
    var selectedTab by rememberSaveable { mutableStateOf(LoginTab.Password) }
    // The phone number, password and code are held separately, so switching tabs does not lose
    // what was typed in the other tab.
    var phoneNumber by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var smsCode by rememberSaveable { mutableStateOf("") }
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    // This uses plain remember, so after recreation it is back to false even if a request was
    // running. While it is true, the code button is disabled.
    var isRequestingSmsCode by remember { mutableStateOf(false) }
    // Zero means a code may be requested. Because the value is saved, a rotation partway through
    // the cooldown resumes from the remaining seconds.
    var resendCooldownSeconds by rememberSaveable { mutableIntStateOf(0) }
    // The assist values carry data between the login layout and the standalone form. The
    // forgot/register buttons set them from the login phone, and each standalone submit overwrites
    // them with what was submitted.
    var assistPhoneNumber by rememberSaveable { mutableStateOf("") }
    var assistPassword by rememberSaveable { mutableStateOf("") }
    var assistSmsCode by rememberSaveable { mutableStateOf("") }
    // A null value means no preview is open. Any non-null value takes over the whole screen on the
    // next composition.
    var previewDocumentType by rememberSaveable { mutableStateOf<PolicyDocumentType?>(null) }
    val scope = rememberCoroutineScope()
    // Holds saved state separately for each entry-mode name. This lets the Register and Forgot
    // forms keep their own fields while the policy preview covers them.
    val authStateHolder = rememberSaveableStateHolder()
    val context = LocalContext.current
    // Not saveable, so this is cleared by recreation. It holds whatever the last WeChat launch
    // returned, and a null result hides the strip.
    var wechatLaunchMessage by remember { mutableStateOf<String?>(null) }

    // These checks count characters only and do not look at the format. A 10-character phone
    // number or a 5-character password keeps the button disabled, and any result is also false
    // while isLoading is true.
    val canPasswordLogin = phoneNumber.length >= 11 && password.length >= 6 && !isLoading
    val canSmsLogin = phoneNumber.length >= 11 && smsCode.length >= 4 && !isLoading
    // Unlike the login checks, this one ignores isLoading. It needs the cooldown to be exactly 0,
    // so the button stays disabled on every remaining second.
    val canRequestSmsCode = phoneNumber.length >= 11 && !isRequestingSmsCode && resendCooldownSeconds == 0

    // Counts the resend cooldown down one second at a time.
    LaunchedEffect(resendCooldownSeconds) {
        // The effect is keyed on the counter, so each decrement changes the key and restarts the
        // effect for another one-second wait. From 60, it restarts 60 times, then finds 0 and
        // ends. If this layout leaves composition, the coroutine is cancelled and the countdown
        // stops there.
        if (resendCooldownSeconds > 0) {
            delay(1_000L)
            resendCooldownSeconds -= 1
        }
    }

    // The policy preview replaces the whole screen, including the register/forgot screen. Closing
    // it clears the type and brings back whichever screen was active. The standalone screen leaves
    // composition here; its own field state is kept by the state holder and restored when it
    // returns.
    previewDocumentType?.let { documentType ->
        PolicyWebScreen(
            documentType.title,
            documentType.url,
        ) { previewDocumentType = null }
        // The early return skips everything below it. The remember calls above it have already
        // run, so the login fields keep their values while the preview is open.
        return
    }

    // Register and Forgot both take this branch. Only Login falls through to the login layout.
    if (currentEntryMode != AuthEntryMode.Login) {
        val panel = if (currentEntryMode == AuthEntryMode.Register) LoginAssistPanel.Register else LoginAssistPanel.Forgot
        // The back action switches the mode and drops the standalone fields; the login fields keep
        // their own values.
        authStateHolder.SaveableStateProvider(currentEntryMode.name) {
        // Each initial value falls back to the matching login field when the assist value is
        // blank. For example, opening Forgot after typing a login password clears assistPassword
        // to empty, so the new-password field starts with the login password. These values only
        // seed the form the first time its saved state is created under that key.
        LoginStandaloneAuthScreen(
            panel = panel,
            initialPhoneNumber = assistPhoneNumber.ifBlank { phoneNumber },
            initialPassword = assistPassword.ifBlank { password },
            agreementChecked = agreementChecked,
            message = message,
            messageIsError = messageIsError,
            isLoading = isLoading,
            onBack = {
                authStateHolder.removeState(currentEntryMode.name)
                currentEntryMode = AuthEntryMode.Login
            },
            onAgreementCheckedChange = onAgreementCheckedChange,
            onOpenUserAgreement = { previewDocumentType = PolicyDocumentType.UserAgreement },
            onOpenPrivacyPolicy = { previewDocumentType = PolicyDocumentType.PrivacyPolicy },
            onRequireAgreement = onRequireAgreement,
            onAgreementConfirmed = onAgreementConfirmed,
            onRequestSmsCode = onRequestSmsCode,
            onSubmit = { nextPhoneNumber, nextPassword, nextSmsCode ->
                assistPhoneNumber = nextPhoneNumber
                assistPassword = nextPassword
                assistSmsCode = nextSmsCode
                submitWithAgreement(
                    agreementChecked = agreementChecked,
                    onRequireAgreement = onRequireAgreement,
                    onAgreementConfirmed = onAgreementConfirmed,
                ) {
                    // The panel, not the mode, selects the callback. Register goes to onRegister
                    // and Forgot goes to onForgotPassword, both with the values just submitted.
                    if (panel == LoginAssistPanel.Register) {
                        onRegister(nextPhoneNumber, nextPassword, nextSmsCode)
                    } else {
                        onForgotPassword(nextPhoneNumber, nextPassword, nextSmsCode)
                    }
                }
            },
        )
        }
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFFF8FBFE),
                        Color(0xFFEEF3F8),
                        Color(0xFFF2F5F9),
                    ),
                ),
            ),
    ) {
        // Padding comes after size, so the background is drawn only inside the padded area. Here
        // that area is 236 by 232 dp, which is almost a circle.
        Box(
            modifier = Modifier
                .size(236.dp)
                .align(Alignment.TopEnd)
                .padding(top = 4.dp, end = 0.dp)
                .background(
                    brandAccent.copy(alpha = 0.14f),
                    CircleShape,
                ),
        )
        // With the padding applied after size, the drawn area is 170 by 28 dp, so CircleShape
        // rounds it into a flat pill rather than a circle.
        Box(
            modifier = Modifier
                .size(172.dp)
                .align(Alignment.TopStart)
                .padding(start = 2.dp, top = 144.dp)
                .background(
                    brandPrimary.copy(alpha = 0.08f),
                    CircleShape,
                ),
        )
        // The padding after size leaves a drawn area of 160 by 78 dp, which again shows as a pill
        // shape.
        Box(
            modifier = Modifier
                .size(188.dp)
                .align(Alignment.BottomEnd)
                .padding(end = 28.dp, bottom = 110.dp)
                .background(
                    brandPrimaryDeep.copy(alpha = 0.06f),
                    CircleShape,
                ),
        )

        // imePadding shrinks the list while the keyboard is open, so the fields can be scrolled
        // above it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 32.dp,
                end = 16.dp,
                bottom = 24.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            item {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    Text(
                        text = "司机登录",
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }
            }

            // The strip is added only when the summary is non-null and not blank. It always uses
            // the neutral style.
            if (!agentEntrySummary.isNullOrBlank()) {
                item {
                    LoginMessageStrip(
                        message = agentEntrySummary,
                        isError = false,
                    )
                }
            }

            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp))
                        .background(surfaceStrong)
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    LoginTabSegment(
                        selectedTab = selectedTab,
                        onSelect = { selectedTab = it },
                    )

                    // KeyboardType.Phone only chooses the keyboard. Any text is accepted and there
                    // is no maximum length, so only the 11-character minimum in the checks
                    // applies.
                    OutlinedTextField(
                        value = phoneNumber,
                        onValueChange = { phoneNumber = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("手机号") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    )

                    // A tab switch swaps only this field. The phone field above it and the button
                    // below stay in place.
                    if (selectedTab == LoginTab.Password) {
                        OutlinedTextField(
                            value = password,
                            onValueChange = { password = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("密码") },
                            singleLine = true,
                            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            trailingIcon = {
                                TextButton(onClick = { passwordVisible = !passwordVisible }) {
                                    Text(if (passwordVisible) "隐藏" else "显示")
                                }
                            },
                        )
                    } else {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // weight(1f) gives the code field all the row width that the request
                            // button does not use.
                            OutlinedTextField(
                                value = smsCode,
                                onValueChange = { smsCode = it },
                                modifier = Modifier.weight(1f),
                                label = { Text("验证码") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            )
                            TextButton(
                                onClick = {
                                    scope.launch {
                                        // The flag is set inside the coroutine, so the button
                                        // becomes disabled once the launched work starts.
                                        isRequestingSmsCode = true
                                        // The finally block clears the flag even if the callback
                                        // throws. The exception then still leaves the coroutine,
                                        // and the cooldown is not started.
                                        val sent = try {
                                            onRequestSmsCode(phoneNumber)
                                        } finally {
                                            isRequestingSmsCode = false
                                        }
                                        // A false result starts no cooldown, so the button is
                                        // enabled again straight away as long as the phone still
                                        // has 11 or more characters.
                                        if (sent) {
                                            resendCooldownSeconds = 60
                                        }
                                    }
                                },
                                enabled = canRequestSmsCode,
                            ) {
                                // During the cooldown the label shows the remaining seconds, for
                                // example "45s". At 0 it shows the request label.
                                Text(if (resendCooldownSeconds > 0) "${resendCooldownSeconds}s" else "获取验证码")
                            }
                        }
                    }

                    Button(
                        onClick = {
                            submitWithAgreement(
                                agreementChecked = agreementChecked,
                                onRequireAgreement = onRequireAgreement,
                                onAgreementConfirmed = onAgreementConfirmed,
                            ) {
                                // The tab is read when the button is clicked, so the callback
                                // always matches the field shown at that moment.
                                if (selectedTab == LoginTab.Password) {
                                    onPasswordLogin(phoneNumber, password)
                                } else {
                                    onSmsLogin(phoneNumber, smsCode)
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = if (selectedTab == LoginTab.Password) canPasswordLogin else canSmsLogin,
                    ) {
                        Text(if (isLoading) "登录中…" else "登录")
                    }

                    // Only the caller's message is shown here. WeChat launch errors have their own
                    // strip further down.
                    if (!message.isNullOrBlank()) {
                        LoginMessageStrip(
                            message = message,
                            isError = messageIsError,
                        )
                    }

                    // The links do not navigate themselves. They set previewDocumentType, and the
                    // early-return branch above then shows the document.
                    LoginAgreementSection(
                        checked = agreementChecked,
                        onCheckedChange = onAgreementCheckedChange,
                        onOpenUserAgreement = { previewDocumentType = PolicyDocumentType.UserAgreement },
                        onOpenPrivacyPolicy = { previewDocumentType = PolicyDocumentType.PrivacyPolicy },
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        // The phone is carried over and the assist password and code are cleared.
                        // Through the ifBlank fallbacks, the form therefore starts with the login
                        // phone and login password.
                        TextButton(
                            onClick = {
                                assistPhoneNumber = phoneNumber
                                assistPassword = ""
                                assistSmsCode = ""
                                currentEntryMode = AuthEntryMode.Forgot
                            },
                        ) {
                            Text("忘记密码")
                        }
                        TextButton(
                            onClick = {
                                assistPhoneNumber = phoneNumber
                                assistPassword = ""
                                assistSmsCode = ""
                                currentEntryMode = AuthEntryMode.Register
                            },
                        ) {
                            Text("注册账号")
                        }
                    }

                    // WeChat sign-in goes through the WeChat app; its answer comes back to the
                    // app's WeChat entry activity, so only a failure to start it is shown here.
                    TextButton(
                        onClick = {
                            submitWithAgreement(
                                agreementChecked = agreementChecked,
                                onRequireAgreement = onRequireAgreement,
                                onAgreementConfirmed = onAgreementConfirmed,
                            ) {
                                // This is the only place the message is set. It is not disabled by
                                // isLoading, so it can run while a login is in progress.
                                wechatLaunchMessage = DriverWechatBridge.launchWechatLogin(context)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("微信登录")
                    }
                    wechatLaunchMessage?.let { launchMessage ->
                        LoginMessageStrip(
                            message = launchMessage,
                            isError = true,
                        )
                    }
                }
            }
        }
    }
}

/**
 * This is the gate used by every submit action. If the box is unchecked, only onRequireAgreement
 * runs and the action is dropped. If it is checked, onAgreementConfirmed runs first and then the
 * action, in that order.
 */
internal fun submitWithAgreement(
    agreementChecked: Boolean,
    onRequireAgreement: () -> Unit,
    onAgreementConfirmed: () -> Unit,
    action: () -> Unit,
) {
    if (!agreementChecked) {
        onRequireAgreement()
        return
    }
    onAgreementConfirmed()
    action()
}

/**
 * Adds one item for each LoginTab entry, in declaration order, and each item takes an equal share
 * of the width. The selection state stays with the caller.
 */
@Composable
internal fun LoginTabSegment(
    selectedTab: LoginTab,
    onSelect: (LoginTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFEBF1F7), RoundedCornerShape(20.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        LoginTab.entries.forEach { tab ->
            LoginTabItem(
                tab = tab,
                selected = selectedTab == tab,
                onClick = { onSelect(tab) },
            )
        }
    }
}

/**
 * It is declared on RowScope so weight(1f) is available. The clip comes before clickable, so the
 * press feedback stays inside the rounded shape.
 */
@Composable
private fun RowScope.LoginTabItem(
    tab: LoginTab,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(16.dp))
            .background(
                color = if (selected) surfaceStrong else Color.Transparent,
                shape = RoundedCornerShape(16.dp),
            )
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = tab.label,
            color = if (selected) brandPrimaryDeep else textMuted,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

/**
 * A full-width text strip. isError switches only the background and text colours, not the content.
 */
@Composable
internal fun LoginMessageStrip(
    message: String,
    isError: Boolean,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = if (isError) Color(0xFFF8E8E8) else Color(0xFFF1F6FB),
                shape = RoundedCornerShape(18.dp),
            )
            .padding(horizontal = 14.dp, vertical = 12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = message,
            color = if (isError) brandPrimaryDeep else textPrimary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The checkbox only reports taps through onCheckedChange. The checked value comes entirely from
 * the caller, so nothing changes on screen unless the caller updates it.
 */
@Composable
internal fun LoginAgreementSection(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xFFF7F9FC))
            .padding(horizontal = 14.dp, vertical = 14.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange,
            )
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = "我已阅读并同意",
                    color = textPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    AgreementInlineLink(
                        text = "《用户协议》",
                        onClick = onOpenUserAgreement,
                    )
                    Text(
                        text = "和",
                        color = textMuted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    AgreementInlineLink(
                        text = "《隐私政策》",
                        onClick = onOpenPrivacyPolicy,
                    )
                }
            }
        }
    }
}

/**
 * Styled text whose whole area reacts to taps. It is not private, unlike the other helpers here.
 */
@Composable
fun AgreementInlineLink(
    text: String,
    onClick: () -> Unit,
) {
    Text(
        text = text,
        modifier = Modifier.clickable(onClick = onClick),
        color = brandPrimaryDeep,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * One form serves both register and reset. It needs the phone, the code and a password together,
 * and hands them to onSubmit. The opt-in is needed for the Material 3 TopAppBar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LoginStandaloneAuthScreen(
    panel: LoginAssistPanel,
    initialPhoneNumber: String,
    initialPassword: String,
    agreementChecked: Boolean,
    message: String?,
    messageIsError: Boolean,
    isLoading: Boolean,
    onBack: () -> Unit,
    onAgreementCheckedChange: (Boolean) -> Unit,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onRequireAgreement: () -> Unit,
    onAgreementConfirmed: () -> Unit,
    onRequestSmsCode: suspend (String) -> Boolean,
    onSubmit: (String, String, String) -> Unit,
) {
    // Each field is keyed on panel, and the initial values are used only when the saved state is
    // first created. Changing the initial parameters later does not overwrite what the user typed.
    var phoneNumber by rememberSaveable(panel) { mutableStateOf(initialPhoneNumber) }
    var password by rememberSaveable(panel) { mutableStateOf(initialPassword) }
    var smsCode by rememberSaveable(panel) { mutableStateOf("") }
    var passwordVisible by rememberSaveable(panel) { mutableStateOf(false) }
    // As on the login layout, this flag is not saved and is false after recreation.
    var isRequestingSmsCode by remember(panel) { mutableStateOf(false) }
    var resendCooldownSeconds by rememberSaveable(panel) { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // All three minimums must hold at once. For example, an 11-character phone, a 6-character
    // password and a 3-character code still leave the button disabled.
    val canSubmit = phoneNumber.length >= 11 && password.length >= 6 && smsCode.length >= 4 && !isLoading
    val canRequestSmsCode = phoneNumber.length >= 11 && !isRequestingSmsCode && resendCooldownSeconds == 0

    // Counts the resend cooldown down one second at a time.
    LaunchedEffect(resendCooldownSeconds) {
        // This cooldown is separate from the login layout's cooldown. A countdown running there
        // does not disable the code button here.
        if (resendCooldownSeconds > 0) {
            delay(1_000L)
            resendCooldownSeconds -= 1
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (panel == LoginAssistPanel.Register) "注册账号" else "找回密码") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回",
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = surfaceStrong,
                    titleContentColor = textPrimary,
                    navigationIconContentColor = textPrimary,
                ),
            )
        },
        containerColor = Color(0xFFF5F8FB),
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFFF8FBFE),
                            Color(0xFFEEF3F8),
                            Color(0xFFF2F5F9),
                        ),
                    ),
                ),
        ) {
            // The Box does not use innerPadding, so the gradient also fills the area behind the
            // top bar. The list handles the bar height itself with a spacer.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = 12.dp,
                    end = 16.dp,
                    bottom = 24.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                item {
                    // A first item as tall as the top bar keeps the first content below the bar,
                    // and it scrolls away with the list.
                    Spacer(modifier = Modifier.height(innerPadding.calculateTopPadding()))
                }

                if (!message.isNullOrBlank()) {
                    item {
                        LoginMessageStrip(
                            message = message,
                            isError = messageIsError,
                        )
                    }
                }

                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(24.dp))
                            .background(surfaceStrong)
                            .padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        OutlinedTextField(
                            value = phoneNumber,
                            onValueChange = { phoneNumber = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("手机号") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        )

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            OutlinedTextField(
                                value = smsCode,
                                onValueChange = { smsCode = it },
                                modifier = Modifier.weight(1f),
                                label = { Text("验证码") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            )
                            TextButton(
                                onClick = {
                                    scope.launch {
                                        // The flag is cleared after the callback returns. The
                                        // cooldown then starts only if the result was true.
                                        isRequestingSmsCode = true
                                        val sent = onRequestSmsCode(phoneNumber)
                                        isRequestingSmsCode = false
                                        if (sent) {
                                            resendCooldownSeconds = 60
                                        }
                                    }
                                },
                                enabled = canRequestSmsCode,
                            ) {
                                Text(if (resendCooldownSeconds > 0) "${resendCooldownSeconds}s" else "获取验证码")
                            }
                        }

                        // The label depends on the panel. The length rule is the same 6-character
                        // minimum in both modes.
                        OutlinedTextField(
                            value = password,
                            onValueChange = { password = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(if (panel == LoginAssistPanel.Register) "设置密码" else "新密码") },
                            singleLine = true,
                            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            trailingIcon = {
                                TextButton(onClick = { passwordVisible = !passwordVisible }) {
                                    Text(if (passwordVisible) "隐藏" else "显示")
                                }
                            },
                        )

                        // The links call back into LoginScreen, which opens the preview over this
                        // form. This form's fields are then restored from the state holder when
                        // the preview closes.
                        LoginAgreementSection(
                            checked = agreementChecked,
                            onCheckedChange = onAgreementCheckedChange,
                            onOpenUserAgreement = onOpenUserAgreement,
                            onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                        )

                        Button(
                            onClick = {
                                submitWithAgreement(
                                    agreementChecked = agreementChecked,
                                    onRequireAgreement = onRequireAgreement,
                                    onAgreementConfirmed = onAgreementConfirmed,
                                ) {
                                    onSubmit(phoneNumber, password, smsCode)
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = canSubmit,
                        ) {
                            // The loading label takes priority, and after that the panel chooses
                            // between the register label and the reset label.
                            Text(
                                when {
                                    isLoading -> "提交中…"
                                    panel == LoginAssistPanel.Register -> "注册"
                                    else -> "重置密码"
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
