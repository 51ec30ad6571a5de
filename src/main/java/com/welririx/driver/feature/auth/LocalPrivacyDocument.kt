/*
 * Pairs each of the two local legal documents with a display title and a raw resource ID. @RawRes
 * lets lint flag IDs that are not raw resources.
 */
package com.welririx.driver.feature.auth

import androidx.annotation.RawRes
import com.welririx.driver.R

internal enum class LocalPrivacyDocument(
    val title: String,
    @param:RawRes val resourceId: Int,
) {
    UserAgreement(
        title = "用户协议",
        resourceId = R.raw.driver_user_agreement,
    ),
    PrivacyPolicy(
        title = "隐私政策",
        resourceId = R.raw.driver_privacy_policy,
    ),
}
