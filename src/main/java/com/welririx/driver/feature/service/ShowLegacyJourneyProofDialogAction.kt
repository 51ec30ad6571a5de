/*
 * Sets the shared dialog flag to true only when uploading is allowed and no upload is running.
 * Both booleans are captured at construction, so the object does not see later changes.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

// 3. 可上传且未在上传时显示旧版行程证明弹窗的动作单元
internal class ShowLegacyJourneyProofDialogAction(
    private val canUploadJourneyProof: Boolean,
    private val isUploadingJourneyProof: Boolean,
    private val showLegacyJourneyProofDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (canUploadJourneyProof && !isUploadingJourneyProof) {
            showLegacyJourneyProofDialog.value = true
        }
    }
}
