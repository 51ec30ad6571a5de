/*
 * Each invoke returns a new MutableState<PolicyDocumentType?> that starts at null, so no document
 * type is set until one is written.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.welririx.driver.feature.settings.PolicyDocumentType

private object PreviewDocumentTypeState : () -> MutableState<PolicyDocumentType?> {
    override fun invoke(): MutableState<PolicyDocumentType?> {
        return mutableStateOf(null)
    }
}
