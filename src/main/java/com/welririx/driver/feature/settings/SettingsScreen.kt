/*
 * Builds the settings hub: a scrolling list with a summary card and a tile grid, plus every dialog
 * the hub can open. Which panel or dialog is open lives here as remembered state and is handed
 * down to the grid, the panel rows and the dialogs, which change it. This function then reacts on
 * the next recomposition. Setting the open panel's name shows one AlertDialog holding that panel's
 * rows. Each further dialog is shown whenever its own state or parameter is set: logout confirm,
 * cancellation notice, insurance terms, dial line, phone change and feedback. The phone change
 * dialog keeps its own request and cooldown state and sends the new number together with the typed
 * code.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.HistoryOrderDetailTemplate
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.feature.certification.documentCount
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor
import kotlinx.coroutines.delay

/** One tile per panel, in the panels' declared order. */
private val settingsHubTiles = listOf(
    SettingsHubTileSpec(SettingsHubPanel.Account, "账号信息", brandPrimary),
    SettingsHubTileSpec(SettingsHubPanel.Certification, "实名认证", successColor),
    SettingsHubTileSpec(SettingsHubPanel.Preferences, "接单偏好", brandAccent),
    SettingsHubTileSpec(SettingsHubPanel.Tools, "计费与学习", infoColor),
    SettingsHubTileSpec(SettingsHubPanel.Support, "客服与热线", warningColor),
    SettingsHubTileSpec(SettingsHubPanel.Agreements, "协议与条款", infoColor),
    SettingsHubTileSpec(SettingsHubPanel.Security, "账号安全", dangerColor),
    SettingsHubTileSpec(SettingsHubPanel.Update, "版本更新", brandPrimary),
    SettingsHubTileSpec(SettingsHubPanel.Session, "登录状态", textMuted),
)

/**
 * Every setting value and submit flag comes in as a parameter, and every change goes out through a
 * callback. Only the open panel or dialog and the screen-off text are held here. They use remember
 * rather than rememberSaveable, so they last only as long as this composition.
 */
@Composable
fun SettingsScreen(
    account: DriverAccount,
    operationSettings: DriverOperationSettings,
    phoneChangeSubmitting: Boolean,
    accountCancellationSubmitting: Boolean,
    appVersionLabel: String,
    appUpdateActionLabel: String,
    insuranceTermsDocument: DriverBackendPolicyDocument?,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onDismissFeedback: () -> Unit,
    onRequestPhoneVerificationCode: suspend (String) -> String,
    onSubmitPhoneNumber: (String, String) -> Unit,
    onSubmitAccountCancellation: () -> Unit,
    onNavigateCertificationProfile: () -> Unit,
    onNavigateAccountSecurity: () -> Unit,
    onNavigatePricingSettings: () -> Unit,
    onNavigateUserAgreement: () -> Unit,
    onNavigatePrivacyPolicy: () -> Unit,
    onNavigateHelpCenter: () -> Unit,
    onNavigateLearningCenter: () -> Unit,
    onCheckAppUpdate: () -> Unit,
    onToggleVoiceBroadcast: (Boolean) -> Unit,
    onToggleSkipToPickupForSelfCreatedOrders: (Boolean) -> Unit,
    onToggleDefaultCreateOrderSmsStart: (Boolean) -> Unit,
    onToggleDefaultCreateOrderSmsEnd: (Boolean) -> Unit,
    onUpdateServiceAutoScreenOffMinutes: (Int) -> Unit,
    onUpdateHistoryOrderDetailTemplate: (HistoryOrderDetailTemplate) -> Unit,
    onLogout: () -> Unit,
) {
    // Holds the open panel's SettingsHubPanel name, or null when no panel dialog is shown.
    val activePanelName = remember { ActivePanelNameInitializer() }
    // These four states are read as .value flags below, and each one gates a single dialog.
    val showLogoutConfirm = remember { LogoutConfirmInitializer() }
    val showCancellationNotice = remember { CancellationNoticeInitializer() }
    val showInsuranceTerms = remember { InsuranceTermsInitializer() }
    val showPhoneEditor = remember { PhoneEditorInitializer() }
    // A non-null line is the one awaiting the dial confirmation, and clearing it closes that
    // dialog.
    val pendingDialLine = remember { mutableStateOf<SupportPhoneLine?>(null) }
    // The field keeps its own text, so "007" stays as typed while 7 is pushed to the settings.
    val serviceAutoScreenOffMinutesText = remember {
        // This state is held at screen level rather than inside the panel. So text typed in the
        // Preferences panel is still there after the panel closes and opens again. It is seeded
        // once and not re-read when operationSettings changes.
        mutableStateOf(operationSettings.serviceAutoScreenOffMinutes.toString())
    }
    // Computed once per recomposition and shared by the summary card and the Certification panel,
    // so both show the same count.
    val documentCount = documentCount(account.certificationProfile)

    // Only the two cards live in this list. Every panel and dialog below is composed outside it as
    // its own dialog window.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            // The content is built from the current values and then invoked with this item's scope
            // as its argument.
            SummaryCardContent(account, appVersionLabel, operationSettings, documentCount).invoke(this)
        }
        item {
            HubGridContent(settingsHubTiles, showLogoutConfirm, activePanelName).invoke(this)
        }
    }

    // The open panel is kept by name, so an unknown name shows nothing.
    val activePanel = SettingsHubPanel.entries.firstOrNull { it.name == activePanelName.value }
    // The panel dialog exists only while a panel matches the name. Setting the name to null, by an
    // outside tap or the close button, removes the dialog along with its scroll state.
    if (activePanel != null) {
        // The title lookup uses first, which throws if the panel has no entry in settingsHubTiles.
        // So every SettingsHubPanel shown here needs a tile.
        AlertDialog(
            onDismissRequest = { activePanelName.value = null },
            confirmButton = {
                TextButton(onClick = { activePanelName.value = null }) { Text("关闭") }
            },
            title = { Text(settingsHubTiles.first { it.panel == activePanel }.title) },
            text = {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // Each branch builds its panel's rows from the parameters this screen
                    // received, plus the state objects it needs to change.
                    when (activePanel) {
                        SettingsHubPanel.Account -> AccountSection(account).invoke()
                        // Certification receives the count computed above and activePanelName,
                        // together with the profile navigation callback.
                        SettingsHubPanel.Certification -> CertificationRows(
                            account,
                            documentCount,
                            activePanelName,
                            onNavigateCertificationProfile,
                        ).invoke()
                        // Preferences is given the screen-level screen-off text state, so whatever
                        // the section writes there outlives the panel.
                        SettingsHubPanel.Preferences -> SettingsGeneralSection(
                            operationSettings = operationSettings,
                            onToggleVoiceBroadcast = onToggleVoiceBroadcast,
                            onToggleSkipToPickupForSelfCreatedOrders = onToggleSkipToPickupForSelfCreatedOrders,
                            onToggleDefaultCreateOrderSmsStart = onToggleDefaultCreateOrderSmsStart,
                            onToggleDefaultCreateOrderSmsEnd = onToggleDefaultCreateOrderSmsEnd,
                            onUpdateHistoryOrderDetailTemplate = onUpdateHistoryOrderDetailTemplate,
                            serviceAutoScreenOffMinutesTextState = serviceAutoScreenOffMinutesText,
                            onUpdateServiceAutoScreenOffMinutes = onUpdateServiceAutoScreenOffMinutes,
                        )
                        // Tools stacks two sections in one panel, and both receive
                        // activePanelName.
                        SettingsHubPanel.Tools -> {
                            PricingSettingsSection(
                                account = account,
                                activePanelNameState = activePanelName,
                                onNavigatePricingSettings = onNavigatePricingSettings,
                            )
                            HelpAndLearningSection(
                                activePanelName = activePanelName,
                                onNavigateHelpCenter = onNavigateHelpCenter,
                                onNavigateLearningCenter = onNavigateLearningCenter,
                            )
                        }
                        // This section is not given a dialler. It receives pendingDialLine, and
                        // the dial confirmation below is driven by that state.
                        SettingsHubPanel.Support -> SupportPhoneSection(
                            activePanelNameState = activePanelName,
                            pendingDialLineState = pendingDialLine,
                        )
                        // Agreements gets showInsuranceTerms, which gates the insurance terms
                        // dialog below. The user agreement and privacy policy go through the
                        // navigation callbacks instead.
                        SettingsHubPanel.Agreements -> LegalSection(
                            activePanelName = activePanelName,
                            showInsuranceTerms = showInsuranceTerms,
                            onNavigateUserAgreement = onNavigateUserAgreement,
                            onNavigatePrivacyPolicy = onNavigatePrivacyPolicy,
                        )
                        // Security shows the phone rows, which get showPhoneEditor (the state that
                        // gates PhoneChangeDialog). Below them comes the AccountSection overload
                        // that takes the cancellation state. The Account panel uses the overload
                        // that takes only the account.
                        SettingsHubPanel.Security -> {
                            PhoneSettingsRows(account, activePanelName, showPhoneEditor).invoke()
                            AccountSection(
                                activePanelName = activePanelName,
                                onNavigateAccountSecurity = onNavigateAccountSecurity,
                                accountCancellationSubmitting = accountCancellationSubmitting,
                                showCancellationNotice = showCancellationNotice,
                            )
                        }
                        SettingsHubPanel.Update -> AppVersionSection(
                            appVersionLabel,
                            appUpdateActionLabel,
                            activePanelName,
                            onCheckAppUpdate,
                        ).invoke()
                        // The row's action is given showLogoutConfirm and activePanelName. Within
                        // this function, onLogout is passed only to ConfirmLogout in the
                        // confirmation dialog.
                        SettingsHubPanel.Session -> SettingsEntryRow(
                            title = "退出登录",
                            icon = Icons.AutoMirrored.Outlined.Logout,
                            badgeTone = SettingsBadgeTone.Danger,
                            value = "退出",
                            onClick = LogoutRowAction(showLogoutConfirm, activePanelName),
                        )
                    }
                }
            },
        )
    }

    // An outside tap and the cancel button share one dismiss action, so both close the
    // confirmation the same way.
    if (showLogoutConfirm.value) {
        AlertDialog(
            onDismissRequest = DismissLogoutConfirm(showLogoutConfirm),
            confirmButton = {
                TextButton(onClick = ConfirmLogout(onLogout, showLogoutConfirm)) { Text("退出登录") }
            },
            dismissButton = {
                TextButton(onClick = DismissLogoutConfirm(showLogoutConfirm)) { Text("取消") }
            },
            title = { Text("退出当前账号") },
            text = { Text("退出后需要重新登录才能继续接单。") },
        )
    }

    if (showCancellationNotice.value) {
        AlertDialog(
            onDismissRequest = CloseCancellationNotice(showCancellationNotice),
            confirmButton = {
                // The notice stays open while the request runs, so its label shows the progress.
                TextButton(
                    onClick = onSubmitAccountCancellation,
                    enabled = !accountCancellationSubmitting,
                    content = { CancellationButtonLabel(accountCancellationSubmitting)(this) },
                )
            },
            dismissButton = {
                TextButton(onClick = CloseCancellationNotice(showCancellationNotice)) { Text("取消") }
            },
            title = { Text("注销账号") },
            text = { Text("注销后当前账号将退出登录，账号下的资料与记录将无法再使用，请谨慎操作。") },
        )
    }

    // The title uses the document's title unless the document is null or its title is blank.
    // ifBlank turns "" or "  " into null, and the elvis operator then supplies the fixed title.
    if (showInsuranceTerms.value) {
        AlertDialog(
            onDismissRequest = InsuranceTermsDismissAction(showInsuranceTerms),
            confirmButton = {
                TextButton(onClick = InsuranceTermsDismissAction(showInsuranceTerms)) { Text("知道了") }
            },
            title = { Text(insuranceTermsDocument?.title?.ifBlank { null } ?: "保险服务条款") },
            text = {
                Column(modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                    // Without a document from the backend the dialog says so instead of staying empty.
                    if (insuranceTermsDocument == null || insuranceTermsDocument.contentHtml.isBlank()) {
                        // A whitespace-only contentHtml counts as missing too, so it also gets
                        // this fallback text.
                        Text("暂未获取到保险服务条款，请稍后重试。", color = textMuted)
                    } else {
                        // The update line shows only when updatedAtLabel has text. The HTML below
                        // sits in a column capped at 420dp that scrolls.
                        if (insuranceTermsDocument.updatedAtLabel.isNotBlank()) {
                            Text("更新于 ${insuranceTermsDocument.updatedAtLabel}", color = textMuted)
                        }
                        DriverHtmlText(html = insuranceTermsDocument.contentHtml, color = textPrimary, fontSizeSp = 14f)
                    }
                }
            },
        )
    }

    // let runs only while a line is pending and hands the non-null line to the dialog.
    // LocalContext is read here because DialPhoneAction is given a Context.
    pendingDialLine.value?.let { line ->
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = PendingDialDismissAction(pendingDialLine),
            confirmButton = {
                TextButton(onClick = DialPhoneAction(context, line, pendingDialLine)) { Text("拨打") }
            },
            dismissButton = {
                TextButton(onClick = PendingDialDismissAction(pendingDialLine)) { Text("取消") }
            },
            title = { Text(line.title) },
            text = { Text(line.number) },
        )
    }

    // PhoneChangeDialog is composed only while the flag is true. Its remembered fields therefore
    // start over each time it opens, and its cooldown effect is cancelled when it closes.
    if (showPhoneEditor.value) {
        PhoneChangeDialog(
            showPhoneEditor = showPhoneEditor,
            phoneChangeSubmitting = phoneChangeSubmitting,
            onRequestPhoneVerificationCode = onRequestPhoneVerificationCode,
            onSubmitPhoneNumber = onSubmitPhoneNumber,
        )
    }

    // The message comes from the caller and shows while it is non-null. Both dismiss paths call
    // only onDismissFeedback, and the title depends on feedbackIsError.
    if (feedbackMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissFeedback,
            confirmButton = {
                TextButton(onClick = onDismissFeedback) { Text("知道了") }
            },
            title = { Text(if (feedbackIsError) "操作失败" else "操作成功") },
            text = { Text(feedbackMessage) },
        )
    }
}

/**
 * The new number is sent with the code typed in, once a code has been sent to it, and the backend
 * checks the code; changing the number drops that code.
 */
@Composable
private fun PhoneChangeDialog(
    showPhoneEditor: MutableState<Boolean>,
    phoneChangeSubmitting: Boolean,
    onRequestPhoneVerificationCode: suspend (String) -> String,
    onSubmitPhoneNumber: (String, String) -> Unit,
) {
    // This scope is tied to the dialog, so anything launched on it is cancelled when the dialog
    // leaves composition.
    val scope = rememberCoroutineScope()
    val phoneNumber = remember { mutableStateOf("") }
    // All of this state is remembered inside the dialog, so reopening it starts over from the
    // initializers' values.
    val smsCode = remember { SmsCodeInitializer() }
    val pendingSmsCode = remember { PendingSmsCodeInitializer() }
    val requestMessage = remember { RequestMessageInitializer() }
    val requestMessageIsError = remember { RequestMessageIsErrorInitializer() }
    val requestSubmitting = remember { RequestSubmittingInitializer() }
    val resendCooldownSeconds = remember { ResendCooldownSecondsInitializer() }
    // Trimming means surrounding spaces count neither toward the length check nor in what is sent.
    // An 11-digit number typed with a trailing space still qualifies.
    val normalizedPhone = phoneNumber.value.trim()
    // A code can be requested only when the trimmed number is 11 characters, no request is in
    // flight and the cooldown reads 0.
    val canRequestSmsCode = normalizedPhone.length == 11 &&
        !requestSubmitting.value &&
        resendCooldownSeconds.intValue == 0
    // A code counts only once a request has stored a value in pendingSmsCode. Typing digits before
    // that leaves saving off.
    val codeEntered = pendingSmsCode.value != null && smsCode.value.isNotEmpty()
    // Saving also stays off while the caller reports a phone change in progress.
    val canSave = normalizedPhone.length == 11 && codeEntered && !phoneChangeSubmitting

    // Counts the resend cooldown down one second at a time.
    LaunchedEffect(resendCooldownSeconds.intValue) {
        // The effect is keyed on the remaining seconds, so each decrement restarts it. Starting
        // from 60, it steps 60, 59, and so on down to 0 one second at a time, and at 0 the check
        // fails and the countdown stops.
        if (resendCooldownSeconds.intValue > 0) {
            delay(1_000L)
            resendCooldownSeconds.intValue -= 1
        }
    }

    // onConfirm sends the phone it is given together with the current smsCode text, then closes
    // the dialog in the same tap.
    AlertDialog(
        onDismissRequest = { showPhoneEditor.value = false },
        confirmButton = {
            TextButton(
                onClick = PhoneUpdateConfirmAction(
                    onConfirm = { phone ->
                        onSubmitPhoneNumber(phone, smsCode.value)
                        showPhoneEditor.value = false
                    },
                    normalizedPhone = normalizedPhone,
                ),
                enabled = canSave,
            ) {
                SaveButtonLabel(submitting = phoneChangeSubmitting)
            }
        },
        dismissButton = {
            TextButton(onClick = { showPhoneEditor.value = false }) { Text("取消") }
        },
        title = { Text("修改登录手机号") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                DriverOutlinedField(
                    value = phoneNumber.value,
                    onValueChange = PhoneNumberInputHandler(
                        phoneNumber,
                        pendingSmsCode,
                        smsCode,
                        requestMessage,
                        requestMessageIsError,
                        resendCooldownSeconds,
                    ),
                    label = "新手机号",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                )
                // The request button sits inside the code field as its trailing icon. The
                // NumberPassword keyboard is used for the code.
                DriverOutlinedField(
                    value = smsCode.value,
                    onValueChange = SmsCodeInputHandler(smsCode),
                    label = "验证码",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    trailingIcon = {
                        TextButton(
                            onClick = RequestSmsCodeAction(
                                canRequestSmsCode,
                                scope,
                                requestSubmitting,
                                onRequestPhoneVerificationCode,
                                normalizedPhone,
                                pendingSmsCode,
                                requestMessage,
                                requestMessageIsError,
                                resendCooldownSeconds,
                            ),
                            enabled = canRequestSmsCode,
                        ) {
                            // The label follows a priority order. A request in flight shows first,
                            // then the remaining cooldown such as "42s", then the default prompt.
                            Text(
                                when {
                                    requestSubmitting.value -> "发送中..."
                                    resendCooldownSeconds.intValue > 0 -> "${resendCooldownSeconds.intValue}s"
                                    else -> "获取验证码"
                                },
                            )
                        }
                    },
                )
                val message = requestMessage.value
                val messageIsError = requestMessageIsError.value
                // The message appears only once something sets requestMessage, and its colour
                // follows requestMessageIsError.
                if (message != null) {
                    Text(
                        text = message,
                        style = MaterialTheme.typography.bodySmall,
                        color = if (messageIsError) dangerColor else textMuted,
                    )
                }
            }
        },
    )
}
