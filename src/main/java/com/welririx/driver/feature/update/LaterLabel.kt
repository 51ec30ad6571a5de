/*
 * Reusable button content: a RowScope composable that shows fixed later text for Button's content
 * slot.
 */
package com.welririx.driver.feature.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val LaterLabel: @Composable RowScope.() -> Unit = { Text("稍后") }
