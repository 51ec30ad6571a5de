/*
 * Places the login screen's pieces into a lazy list: a spacer the height of the top padding, the
 * assist panel's title, and the register or forgot form card. Each function hands its arguments on
 * unchanged to another builder (AssistPanelTitle, LoginPanelItem) and invokes the result at once.
 * The caller keeps every MutableState, so the form reads and writes the caller's own state
 * objects. AuthLoginFormSection is an extension on LazyItemScope, so it can only be called inside
 * a lazy list item.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

/**
 * The top bar's height as the first scrolling item, so the list scrolls beneath the bar. Only the
 * top inset is used.
 */
@Composable
internal fun AuthLoginInnerPaddingSpacer(innerPadding: PaddingValues) {
    Spacer(modifier = Modifier.height(innerPadding.calculateTopPadding()))
}

/** The panel's title above the form. */
@Composable
internal fun AuthLoginPanelSection(panel: LoginAssistPanel) {
    // The title builder is invoked with no receiver, unlike the form item below, which needs the
    // item scope.
    AssistPanelTitle(panel).invoke()
}

/** The register / forgot form card; every field state stays with the caller. */
@Composable
internal fun LazyItemScope.AuthLoginFormSection(
    panel: LoginAssistPanel,
    phoneNumberState: MutableState<String>,
    passwordState: MutableState<String>,
    smsCodeState: MutableState<String>,
    message: String?,
    isLoading: Boolean,
    canSubmit: Boolean,
    canRequestSmsCode: Boolean,
    isRequestingSmsCodeState: MutableState<Boolean>,
    resendCooldownSecondsState: MutableIntState,
    scope: CoroutineScope,
    onRequestSmsCode: suspend (String) -> Boolean,
    passwordVisibleState: MutableState<Boolean>,
    messageIsError: Boolean,
    agreementChecked: Boolean,
    onRequireAgreement: () -> Unit,
    onAgreementConfirmed: () -> Unit,
    onSubmit: (String, String, String) -> Unit,
) {
    // Arguments are passed by name, so their order here differs from the parameter list without
    // effect; the call hands every state and callback over as received, and invoke(this) passes
    // the LazyItemScope receiver on to the item content.
    LoginPanelItem(
        phoneNumber = phoneNumberState,
        panel = panel,
        password = passwordState,
        canSubmit = canSubmit,
        agreementChecked = agreementChecked,
        onRequireAgreement = onRequireAgreement,
        onAgreementConfirmed = onAgreementConfirmed,
        onSubmit = onSubmit,
        smsCode = smsCodeState,
        message = message,
        isLoading = isLoading,
        canRequestSmsCode = canRequestSmsCode,
        isRequestingSmsCode = isRequestingSmsCodeState,
        resendCooldownSeconds = resendCooldownSecondsState,
        scope = scope,
        onRequestSmsCode = onRequestSmsCode,
        passwordVisible = passwordVisibleState,
        messageIsError = messageIsError,
    ).invoke(this)
}
