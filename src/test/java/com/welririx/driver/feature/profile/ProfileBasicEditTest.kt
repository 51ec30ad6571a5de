/*
 * Checks the basic-profile dialog on ProfileScreen: a blank name keeps saving disabled, and a
 * saved name and city reach the backend trimmed. Only onUpdateBasicProfile is wired, straight to
 * the repository. The stored values are read back through a fresh login.
 */
package com.welririx.driver.feature.profile

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.feature.StubBackendSession
import com.welririx.driver.feature.performTextClearanceAndInput
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
// No screen-size qualifier: with one, a text field in a dialog never lets Compose idle under
// Robolectric (robolectric/robolectric#8460).
class ProfileBasicEditTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * One backend per test instance, closed after each test.
     */
    private val backend = StubBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun basicProfileEditIsSavedAndABlankNameCannotBe() {
        val account = backend.register("13800000041", "secret123").account
        composeRule.setContent {
            ProfileScreen(
                account = account,
                onNavigateCertificationProfile = {},
                onNavigateTeamCenter = {},
                onNavigateAgentCenter = {},
                onUploadDiagnostics = {},
                diagnosticsUploading = false,
                onSubmitPasswordChange = { _, _ -> },
                onUploadAvatar = {},
                onUploadCollectionQr = {},
                onUpdateBasicProfile = { request ->
                    runBlocking { backend.repository.updateBasicProfile(account, request.realName, request.cityName) }
                },
                avatarUploading = false,
                collectionQrUploading = false,
                basicProfileUpdating = false,
                passwordSubmitting = false,
                passwordFeedbackMessage = null,
                passwordFeedbackIsError = false,
                onDismissPasswordFeedback = {},
                profileFeedbackMessage = null,
                profileFeedbackIsError = false,
                onDismissProfileFeedback = {},
            )
        }

        composeRule.onNodeWithText("编辑资料").performClick()
        // Three spaces count as blank, so saving stays disabled even though a city is filled in.
        composeRule.onNodeWithText("姓名").performTextClearanceAndInput("   ")
        composeRule.onNodeWithText("所在城市").performTextClearanceAndInput("杭州")
        composeRule.onNodeWithText("保存").assertIsNotEnabled()

        // The spaces around the name are expected to be trimmed before the request reaches the
        // repository.
        composeRule.onNodeWithText("姓名").performTextClearanceAndInput(" 李四 ")
        composeRule.onNodeWithText("保存").performClick()
        // Lets the save callback, which blocks on the repository, and the dialog's closing finish
        // before the checks.
        composeRule.waitForIdle()
        // The dialog hands over trimmed values and closes.
        composeRule.onNodeWithText("姓名").assertDoesNotExist()

        // A new login reads the values back from the backend instead of from the account object
        // the screen was given.
        val stored = backend.login("13800000041", "secret123").account
        assertEquals("李四", stored.certificationProfile.realName)
        assertEquals("杭州", stored.cityName)
    }
}
