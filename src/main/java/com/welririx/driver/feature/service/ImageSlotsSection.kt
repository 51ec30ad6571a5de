/*
 * Renders the photo-capture section as one file row per image slot, each showing the file held in
 * that slot's state. Picking a photo is a two-step handoff. The row's action first records its
 * slot in the shared pending-slot state and then launches the image picker. The picker's result
 * handler, owned by the caller, has to read that pending slot to know which of the five photo
 * states to fill.
 */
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

/**
 * The caller owns all of these states. This class only reads the photo states and writes the
 * pending slot. The submitting flag is captured as a plain value, while the photo states are read
 * during composition, so the rows recompose when a file changes.
 */
internal class ImageSlotsSection(
    private val submitting: Boolean,
    private val photoFrontDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoBackDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoLeftDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoRightDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val photoDashboardDelegate: MutableState<ServiceJourneyProofLocalFile?>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingImageSlotDelegate: MutableState<LegacyJourneyProofImageSlot?>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SectionHeader(
                "图片采集",
                "按完整留存要求采集 5 张图片，适合争议单、长途单或需要完整资料时使用。",
            )
            // Rows follow the enum's declaration order. The when below is used as an expression
            // with no else branch, so adding a new slot entry will not compile until it is mapped
            // to a photo state here.
            LegacyJourneyProofImageSlot.entries.forEach { slot ->
                LegacyJourneyProofFileRow(
                    label = slot.label,
                    summary = slot.summary,
                    file =
                        when (slot) {
                            LegacyJourneyProofImageSlot.Front -> photoFrontDelegate.value
                            LegacyJourneyProofImageSlot.Back -> photoBackDelegate.value
                            LegacyJourneyProofImageSlot.Left -> photoLeftDelegate.value
                            LegacyJourneyProofImageSlot.Right -> photoRightDelegate.value
                            LegacyJourneyProofImageSlot.Dashboard -> photoDashboardDelegate.value
                        },
                    actionLabel = "选择图片",
                    submitting = submitting,
                    onSelect = {
                        // Remember which slot the picked image belongs to before opening the picker.
                        pendingImageSlotDelegate.value = slot
                        imagePickerLauncher.launch("image/*")
                    },
                )
            }
        }
    }
}
