/*
 * Builds the standalone login screen by adding four items to a lazy list in a fixed order: an
 * inner-padding spacer, the panel section, the login form and the agreement section. Every value
 * and callback is captured at construction, so plain flags such as canSubmit, isLoading and
 * message stay fixed for this instance. The MutableState holders are shared with the form and can
 * change. The same agreementChecked value goes to both the form and the agreement section, so the
 * two stay consistent. Only the form receives the coroutine scope and the suspend SMS request.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * LazyListScope lambda for standalone auth login column.
 *
 * Exposes [invoke] for `LazyColumn { ... }`.
 */
internal class LoginStandaloneAuthLazyContent(
    private val innerPadding: PaddingValues,
    private val panel: LoginAssistPanel,
    private val phoneNumberState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val canSubmit: Boolean,
    private val agreementChecked: Boolean,
    private val onRequireAgreement: () -> Unit,
    private val onAgreementConfirmed: () -> Unit,
    private val onSubmit: (String, String, String) -> Unit,
    private val smsCodeState: MutableState<String>,
    private val message: String,
    private val isLoading: Boolean,
    private val canRequestSmsCode: Boolean,
    private val isRequestingSmsCodeState: MutableState<Boolean>,
    private val resendCooldownSecondsState: MutableIntState,
    private val scope: CoroutineScope,
    private val onRequestSmsCode: suspend (String) -> Boolean,
    private val passwordVisibleState: MutableState<Boolean>,
    private val messageIsError: Boolean,
    private val onAgreementCheckedChange: (Boolean) -> Unit,
    private val onOpenUserAgreement: () -> Unit,
    private val onOpenPrivacyPolicy: () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Items are emitted in call order, so the order of these calls is the order on screen. Adding
     * or moving an item here changes the layout directly.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // The padding spacer is emitted first, so every later item is laid out after the space it
        // takes up.
        lazyColumn.item {
            AuthLoginInnerPaddingSpacer(innerPadding = innerPadding)
        }
        lazyColumn.item {
            AuthLoginPanelSection(panel = panel)
        }
        // The form receives the state holders for the phone number, password, SMS code,
        // visibility, request flag and cooldown. Anything it writes through them can be read by
        // whoever created them.
        lazyColumn.item {
            AuthLoginFormSection(
                panel = panel,
                phoneNumberState = phoneNumberState,
                passwordState = passwordState,
                smsCodeState = smsCodeState,
                message = message,
                isLoading = isLoading,
                canSubmit = canSubmit,
                canRequestSmsCode = canRequestSmsCode,
                isRequestingSmsCodeState = isRequestingSmsCodeState,
                resendCooldownSecondsState = resendCooldownSecondsState,
                scope = scope,
                onRequestSmsCode = onRequestSmsCode,
                passwordVisibleState = passwordVisibleState,
                messageIsError = messageIsError,
                agreementChecked = agreementChecked,
                onRequireAgreement = onRequireAgreement,
                onAgreementConfirmed = onAgreementConfirmed,
                onSubmit = onSubmit,
            )
        }
        // Arguments are passed by position, so they must follow the parameter order of
        // LoginAgreementSection. Both open callbacks are () -> Unit, so swapping them would still
        // compile.
        lazyColumn.item {
            LoginAgreementSection(
                agreementChecked,
                onAgreementCheckedChange,
                onOpenUserAgreement,
                onOpenPrivacyPolicy,
            )
        }
    }
}
