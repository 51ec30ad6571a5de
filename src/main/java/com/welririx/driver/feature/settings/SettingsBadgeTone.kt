/*
 * Lists the four colour tones a settings badge can take.
 */
package com.welririx.driver.feature.settings

internal enum class SettingsBadgeTone {
    Neutral,
    Accent,
    Success,
    Danger,
}
