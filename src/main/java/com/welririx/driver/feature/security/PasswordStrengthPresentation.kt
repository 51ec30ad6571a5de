/*
 * Groups a password strength label, its Compose color, summary text and checklist items.
 */
package com.welririx.driver.feature.security

import androidx.compose.ui.graphics.Color

internal data class PasswordStrengthPresentation(
    val label: String,
    val color: Color,
    val summary: String,
    val items: List<PasswordChecklistItem>,
)
