/*
 * Enumerates the nine panels that the settings hub tells apart.
 */
package com.welririx.driver.feature.settings

internal enum class SettingsHubPanel {
    Account,
    Certification,
    Preferences,
    Tools,
    Support,
    Agreements,
    Security,
    Update,
    Session,
}
