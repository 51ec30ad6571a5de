/*
 * Preference keys. Changing the version invalidates any stored consent.
 */
package com.welririx.driver.app

internal const val PRIVACY_CONSENT_PREFS = "thw_driver_privacy_consent"

internal const val KEY_ACCEPTED_PRIVACY_VERSION = "accepted_privacy_version"

internal const val CURRENT_PRIVACY_VERSION = "2026-07-16-v1"
