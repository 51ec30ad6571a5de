/*
 * Stores the current privacy version in private shared preferences and counts consent only when
 * the stored value equals that version.
 */
package com.welririx.driver.app

import android.content.Context

internal object DriverPrivacyConsent {
    fun isAccepted(context: Context): Boolean = context.applicationContext
        .getSharedPreferences(PRIVACY_CONSENT_PREFS, Context.MODE_PRIVATE)
        .getString(KEY_ACCEPTED_PRIVACY_VERSION, null) == CURRENT_PRIVACY_VERSION

    /**
     * commit writes synchronously and returns false when the write fails.
     */
    fun accept(context: Context): Boolean = context.applicationContext
        .getSharedPreferences(PRIVACY_CONSENT_PREFS, Context.MODE_PRIVATE)
        .edit()
        .putString(KEY_ACCEPTED_PRIVACY_VERSION, CURRENT_PRIVACY_VERSION)
        .commit()
}
