/*
 * Renders a login assist panel's title as a composable function object: each invoke draws the
 * panel's title as semibold text in the primary text color.
 */
package com.welririx.driver.feature.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.welririx.driver.ui.theme.textPrimary

internal class AssistPanelTitle(

    private val panel: LoginAssistPanel,

) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = panel.title,
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
