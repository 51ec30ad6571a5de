/*
 * Callback that opens the content picker limited to images.
 */
package com.welririx.driver.feature.feedback

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class FeedbackPickerLauncher(
    private val pickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        // The chosen URIs arrive through the result handler given when this launcher was created.
        pickerLauncher.launch("image/*")
    }
}
