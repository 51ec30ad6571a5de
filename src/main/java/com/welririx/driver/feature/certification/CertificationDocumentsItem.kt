/*
 * Renders the certification documents card as a lazy-list item, in two forms. The plain builder
 * returns an item lambda that shows the profile's stored document URLs read-only. The composable
 * form connects the card to MutableState holders owned by the caller. Both forms get the uploaded
 * count from the four uploaded flags through uploadedDocumentCount. A preview tap writes a
 * CertificationDocumentPreviewState into the shared preview holder. In the composable form, a slot
 * tap also writes a CertificationDocumentType into selectingDocumentType.
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverCertificationProfile

/**
 * The two preview callbacks are remembered inside the returned lambda, so each is built once per
 * item composition and always writes into the holder passed here.
 */
internal fun certificationDocumentsItem(
    idCardFrontUploaded: Boolean,
    idCardBackUploaded: Boolean,
    driverLicenseFrontUploaded: Boolean,
    driverLicenseBackUploaded: Boolean,
    profile: DriverCertificationProfile,
    previewingDocumentState: MutableState<CertificationDocumentPreviewState?>,
): @Composable LazyItemScope.() -> Unit = {
    val uploadedCount = uploadedDocumentCount(
        idCardFrontUploaded = idCardFrontUploaded,
        idCardBackUploaded = idCardBackUploaded,
        driverLicenseFrontUploaded = driverLicenseFrontUploaded,
        driverLicenseBackUploaded = driverLicenseBackUploaded,
    )
    // Shown read-only: no local uploads, picking disabled and the pickers do nothing.
    CertificationDocumentsCard(
        uploadedCount,
        null,
        null,
        null,
        null,
        profile.idCardFrontUrl,
        profile.idCardBackUrl,
        profile.driverLicenseFrontUrl,
        profile.driverLicenseBackUrl,
        false,
        remember { documentPreviewSelected(previewingDocumentState) },
        remember { documentUrlPreviewSelected(previewingDocumentState) },
        pickIdCardFrontNoOp,
        pickIdCardBackNoOp,
        pickDriverLicenseFrontNoOp,
        pickDriverLicenseBackNoOp,
    )
}

/**
 * Editable form: the card shows any local uploads held in the four file states next to the profile
 * URLs, and each slot tap records its document type.
 */
@Composable
internal fun LazyItemScope.CertificationDocumentsItem(
    idCardFrontUploaded: Boolean,
    idCardBackUploaded: Boolean,
    driverLicenseFrontUploaded: Boolean,
    driverLicenseBackUploaded: Boolean,
    profile: DriverCertificationProfile,
    selectingDocumentType: MutableState<CertificationDocumentType?>,
    idCardFrontFile: MutableState<CertificationDocumentUpload?>,
    idCardBackFile: MutableState<CertificationDocumentUpload?>,
    driverLicenseFrontFile: MutableState<CertificationDocumentUpload?>,
    driverLicenseBackFile: MutableState<CertificationDocumentUpload?>,
    previewingDocument: MutableState<CertificationDocumentPreviewState?>,
) {
    val uploadedCount = uploadedDocumentCount(
        idCardFrontUploaded = idCardFrontUploaded,
        idCardBackUploaded = idCardBackUploaded,
        driverLicenseFrontUploaded = driverLicenseFrontUploaded,
        driverLicenseBackUploaded = driverLicenseBackUploaded,
    )
    // Reading each .value during composition subscribes this item to that holder, so replacing an
    // upload recomposes the card with the new file.
    val currentIdCardFrontFile = idCardFrontFile.value
    val currentIdCardBackFile = idCardBackFile.value
    val currentDriverLicenseFrontFile = driverLicenseFrontFile.value
    val currentDriverLicenseBackFile = driverLicenseBackFile.value

    // A keyless remember keeps one lambda instance across recompositions; the lambda copies the
    // upload's previewUri and fileName into a new preview state.
    val onPreviewLocalDocument = remember {
        { title: String, document: CertificationDocumentUpload ->
            previewingDocument.value = CertificationDocumentPreviewState(
                title = title,
                previewUri = document.previewUri,
                fileName = document.fileName,
            )
        }
    }
    // A remote image has no local file name, so fileName is null and the URL itself serves as
    // previewUri.
    val onPreviewRemoteDocument = remember {
        { title: String, imageUrl: String ->
            previewingDocument.value = CertificationDocumentPreviewState(
                title = title,
                previewUri = imageUrl,
                fileName = null,
            )
        }
    }
    // Keyed on the holder, so passing a different selectingDocumentType rebuilds the four
    // selection lambdas; each lambda writes one fixed slot type.
    val onFrontDocumentSelectionRequest = remember(selectingDocumentType) {
        { selectingDocumentType.value = CertificationDocumentType.IdCardFront }
    }
    val onBackDocumentSelectionRequest = remember(selectingDocumentType) {
        { selectingDocumentType.value = CertificationDocumentType.IdCardBack }
    }
    val onDriverLicenseFrontSelectionRequest = remember(selectingDocumentType) {
        {
            selectingDocumentType.value = CertificationDocumentType.DriverLicenseFront
        }
    }
    val onDriverLicenseBackSelectionRequest = remember(selectingDocumentType) {
        {
            selectingDocumentType.value = CertificationDocumentType.DriverLicenseBack
        }
    }
    // For each of the four slots, the local upload and the profile URL are passed side by side,
    // together with both preview callbacks.
    CertificationDocumentsCard(
        uploadedCount = uploadedCount,
        idCardFrontFile = currentIdCardFrontFile,
        idCardBackFile = currentIdCardBackFile,
        driverLicenseFrontFile = currentDriverLicenseFrontFile,
        driverLicenseBackFile = currentDriverLicenseBackFile,
        idCardFrontUrl = profile.idCardFrontUrl,
        idCardBackUrl = profile.idCardBackUrl,
        driverLicenseFrontUrl = profile.driverLicenseFrontUrl,
        driverLicenseBackUrl = profile.driverLicenseBackUrl,
        onPreviewLocalDocument = onPreviewLocalDocument,
        onPreviewRemoteDocument = onPreviewRemoteDocument,
        onFrontDocumentSelectionRequest = onFrontDocumentSelectionRequest,
        onBackDocumentSelectionRequest = onBackDocumentSelectionRequest,
        onDriverLicenseFrontSelectionRequest = onDriverLicenseFrontSelectionRequest,
        onDriverLicenseBackSelectionRequest = onDriverLicenseBackSelectionRequest,
    )
}
