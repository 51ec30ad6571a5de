/*
 * Reusable button content: a RowScope composable that shows fixed downloading text and fits
 * Button's content slot.
 */
package com.welririx.driver.feature.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val DownloadingLabel: @Composable RowScope.() -> Unit = { Text("下载中...") }
