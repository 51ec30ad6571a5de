/*
 * Defines composable content lambdas: two show a fixed Text label inside a row, one is empty.
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val lambda_1: @Composable RowScope.() -> Unit = { Text(text = "\u5173\u95ED") }

/**
 * Its body is empty, so it adds no UI where it is used.
 */
internal val lambda_2: @Composable () -> Unit = @Composable {  }

internal val lambda_3: @Composable RowScope.() -> Unit = { Text(text = "\u53D6\u6D88") }
