/*
 * Row-scoped composable content that shows an uploading label while submitting and a
 * confirm-upload label otherwise.
 */
package com.welririx.driver.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class SubmitButtonLabel(
    private val submitting: Boolean,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(text = if (submitting) "上传中..." else "确认上传")
    }
}
