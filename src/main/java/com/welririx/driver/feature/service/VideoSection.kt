package com.welririx.driver.feature.service

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.components.SectionHeader

internal class VideoSection(
    private val submitting: Boolean,
    private val videoAroundDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val videoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SectionHeader(
                "视频采集",
                "建议 30 秒内的绕车一周视频。文件会先保存后再上传，避免长视频直接占用内存。",
            )
            // The submitting value is captured when this object is built, so the row sees a
            // changed flag only through a newly built VideoSection. The file, by contrast, is read
            // from state on every composition.
            LegacyJourneyProofFileRow(
                label = "绕车一周视频",
                summary = "作为完整留证视频一并上传。",
                file = videoAroundDelegate.value,
                actionLabel = "选择视频",
                submitting = submitting,
                onSelect = { videoPickerLauncher.launch("video/*") },
            )
        }
    }
}
