/*
 * Builds a callback that previews a local upload: it writes a new
 * CertificationDocumentPreviewState with the title and the upload's previewUri and fileName into
 * the shared holder.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState

internal fun documentPreviewSelected(
    previewingDocumentState: MutableState<CertificationDocumentPreviewState?>,
) = { title: String, document: CertificationDocumentUpload ->
    previewingDocumentState.value = CertificationDocumentPreviewState(
        title = title,
        previewUri = document.previewUri,
        fileName = document.fileName,
    )
}
