/*
 * Renders the login form as one lazy-list item: invoking it with a LazyItemScope wraps the form
 * content in a PanelCard. Every input comes through the constructor. The MutableState and
 * MutableIntState fields are held by reference, so writes made by the form land in state that the
 * caller owns. Plain Boolean, String and callback fields are fixed when the item is built, so a
 * new LoginScreenItem is needed for them to show changed values.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welririx.driver.feature.settings.PolicyDocumentType
import com.welririx.driver.ui.components.PanelCard
import kotlinx.coroutines.CoroutineScope

/**
 * Private at top level, so only code in this file can construct it; the field list mirrors
 * LoginFormContent's parameters one to one.
 */
private class LoginScreenItem(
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
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // LoginFormContent(...) builds a composable function object, and the trailing () invokes
        // it right away inside the card's content slot. The arguments are positional, so their
        // order must match LoginFormContent's parameters exactly. Swapping phoneNumber and
        // password, for example, would still compile because both are MutableState<String>.
        PanelCard(
            content = { LoginFormContent(
                selectedTab,
                phoneNumber,
                password,
                canPasswordLogin,
                agreementChecked,
                onRequireAgreement,
                onAgreementConfirmed,
                onPasswordLogin,
                isLoading,
                canSmsLogin,
                onSmsLogin,
                smsCode,
                message,
                onAgreementCheckedChange,
                previewDocumentType,
                passwordVisible,
                canRequestSmsCode,
                isRequestingSmsCode,
                resendCooldownSeconds,
                scope,
                onRequestSmsCode,
                messageIsError,
                assistPhoneNumber,
                assistPassword,
                assistSmsCode,
                currentEntryMode,
            )() },
        )
    }
}
