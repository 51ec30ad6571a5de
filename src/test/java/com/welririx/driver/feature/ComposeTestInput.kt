/*
 * Overwrites a Compose text field by clearing it first, so typed text doesn't append to what was
 * there.
 */
package com.welririx.driver.feature

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput

/** Replaces what a field holds. */
fun SemanticsNodeInteraction.performTextClearanceAndInput(text: String): SemanticsNodeInteraction {
    performTextClearance()
    performTextInput(text)
    return this
}
