/*
 * Gates the start-service action on journey proofs, and points the driver to the image picker when
 * a proof is missing.
 */
package com.welririx.driver.feature.service

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.activity.compose.ManagedActivityResultLauncher

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.canStartServiceWithJourneyProof
import com.welririx.driver.data.backend.DriverBackendJourneyProof

/**
 * The proofs and both upload flags are captured when the object is built, so the instance has to
 * be rebuilt to see newer values.
 */
internal class JourneyProofStartAction(
    private val activeOrder: ActiveServiceOrder,
    private val journeyProofs: List<DriverBackendJourneyProof>,
    private val onStartService: () -> Unit,
    private val context: Context,
    private val canUploadJourneyProof: Boolean,
    private val isUploadingJourneyProof: Boolean,
    private val journeyProofPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // With enough proofs it only starts the service, and it shows no toast.
        if (activeOrder.canStartServiceWithJourneyProof(journeyProofs)) {
            onStartService()
        } else {
            Toast.makeText(context, "开始服务前还需上传 1 张开始前图片", Toast.LENGTH_SHORT).show()
            // A tap while an upload is still running, or while uploads are not allowed, shows the
            // toast but opens no picker.
            if (canUploadJourneyProof && !isUploadingJourneyProof) {
                // The MIME pattern limits the picker to images.
                journeyProofPickerLauncher.launch("image/*")
            }
        }
    }
}
