/*
 * Holds a composable lambda, run in a RowScope, that draws one fixed Text label.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val lambda1: @Composable RowScope.() -> Unit =
    {
        Text("我知道了")
    }
