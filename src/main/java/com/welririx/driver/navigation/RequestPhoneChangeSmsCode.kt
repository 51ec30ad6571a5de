/*
 * Suspending pass-through to requestDriverPhoneChangeSmsCodeFlow, so it must run inside a
 * coroutine.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.backend.LegacyDriverBackendRepository

internal suspend fun requestPhoneChangeSmsCode(
    repository: LegacyDriverBackendRepository,
    phone: String
) = requestDriverPhoneChangeSmsCodeFlow(repository, phone)
