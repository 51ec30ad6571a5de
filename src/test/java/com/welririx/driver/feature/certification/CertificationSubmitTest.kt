/*
 * Fills in the certification form for a driver whose document photos are already stored. It first
 * checks that a short ID number is named as missing and blocks submission, then that a valid form
 * reaches the server. driverWithStoredDocuments registers the driver and points all four photo
 * URLs at one file on the server, which leaves the typed fields as the only gaps. The submit
 * callback records the request and passes its profile to submitCertification, turning absent photo
 * URLs into empty strings. The test then signs in again and reads back the profile that the server
 * stored.
 */
package com.welririx.driver.feature.certification

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendCertificationSubmission
import com.welririx.driver.data.backend.submitCertification
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.feature.StubBackendSession
import com.welririx.driver.feature.performTextClearanceAndInput
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class CertificationSubmitTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * A fresh session for each test, closed by stopBackend after it.
     */
    private val backend = StubBackendSession()

    @After
    fun stopBackend() = backend.close()

    /** A signed-in driver whose four document photos are already stored. */
    private fun driverWithStoredDocuments(): DriverAccount {
        // Registers a new account on the server; its account is the base for the copy returned
        // below.
        val account = backend.register("13800000031", "secret123").account
        // One file URL on the test server serves as the photo for all four documents.
        val photo = "${backend.server.baseUrl()}/files/document.png"
        // copy changes only the four photo URLs and keeps the rest of the registered profile.
        return account.copy(
            certificationProfile = account.certificationProfile.copy(
                idCardFrontUrl = photo,
                idCardBackUrl = photo,
                driverLicenseFrontUrl = photo,
                driverLicenseBackUrl = photo,
            ),
        )
    }

    @Test
    fun certificationIsSubmittedOnceTheFormPassesItsChecks() {
        val account = driverWithStoredDocuments()
        var submitted: CertificationSubmissionRequest? = null
        composeRule.setContent {
            CertificationScreen(
                account = account,
                locationSnapshot = DriverLocationSnapshot(status = DriverLocationStatus.Tracking, cityName = "杭州"),
                locationPermissionGranted = true,
                isSubmitting = false,
                onSubmitCertification = { request ->
                    submitted = request
                    // What the app sends: the typed profile, with the stored photos where nothing new was picked.
                    backend.repository.submitCertification(
                        account,
                        DriverBackendCertificationSubmission(
                            realName = request.profile.realName,
                            cityLabel = request.profile.cityLabel,
                            locationLabel = request.profile.locationLabel,
                            drivingYearsText = request.profile.drivingYearsText,
                            emergencyContact = request.profile.emergencyContact,
                            idCardNumber = request.profile.idCardNumber,
                            idCardFrontUrl = request.profile.idCardFrontUrl.orEmpty(),
                            idCardBackUrl = request.profile.idCardBackUrl.orEmpty(),
                            driverLicenseFrontUrl = request.profile.driverLicenseFrontUrl.orEmpty(),
                            driverLicenseBackUrl = request.profile.driverLicenseBackUrl.orEmpty(),
                        ),
                    )
                },
                onRefreshCertificationStatus = {},
                onLocationPermissionChanged = {},
                onResetDraft = {},
                onBack = {},
            )
        }

        composeRule.onNodeWithText("真实姓名").performTextInput("张三")
        composeRule.onNodeWithText("驾龄(年)").performTextInput("8")
        composeRule.onNodeWithText("紧急联系人手机号").performTextInput("13700000031")
        // Five characters, well short of the eighteen the form expects.
        composeRule.onNodeWithText("身份证号").performTextInput("33010")
        // An id number that isn't 18 characters is named as missing and blocks the submission.
        composeRule.onNodeWithText("待完善：身份证号").assertExists()
        composeRule.onNodeWithText("提交认证").assertIsNotEnabled()

        composeRule.onNodeWithText("身份证号").performTextClearanceAndInput("330106199001011234")
        // The button is enabled only once the ID number has full length.
        composeRule.onNodeWithText("提交认证").assertIsEnabled().performClick()
        composeRule.waitForIdle()

        assertNotNull(submitted)
        // Signing in again reads the profile back from the server, not from the local account
        // object.
        val stored = backend.login("13800000031", "secret123").account.certificationProfile
        assertEquals("张三", stored.realName)
        assertEquals("330106199001011234", stored.idCardNumber)
        // The stand-in reviews a complete submission at once, as its rules pass it.
        assertEquals(CertificationStatus.Approved, stored.status)
    }
}
