/*
 * Supplies a new observable slot for a nullable CertificationDocumentType on each call, always
 * starting at null.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ActiveDocumentTypeState : () -> MutableState<CertificationDocumentType?> {
    override fun invoke(): MutableState<CertificationDocumentType?> =
        mutableStateOf<CertificationDocumentType?>(null)
}
