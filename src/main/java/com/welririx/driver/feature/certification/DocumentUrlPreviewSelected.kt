/*
 * Builds a callback that previews a remote image: the URL becomes previewUri, fileName is null,
 * and the result replaces the shared preview state.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState

internal fun documentUrlPreviewSelected(
    previewingDocumentState: MutableState<CertificationDocumentPreviewState?>,
) = { title: String, imageUrl: String ->
    previewingDocumentState.value = CertificationDocumentPreviewState(
        title = title,
        previewUri = imageUrl,
        fileName = null,
    )
}
