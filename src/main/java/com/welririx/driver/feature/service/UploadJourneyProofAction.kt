package com.welririx.driver.feature.service

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

// 2. 上传行程证明图片的动作单元（可上传且未在上传时打开图片选择器）
internal class UploadJourneyProofAction(
    private val canUploadJourneyProof: Boolean,
    private val isUploadingJourneyProof: Boolean,
    private val journeyProofPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // The guard reads values fixed at construction, not live state, so the caller must rebuild
        // the object to reflect new flags.
        if (canUploadJourneyProof && !isUploadingJourneyProof) {
            journeyProofPickerLauncher.launch("image/*")
        }
    }
}
