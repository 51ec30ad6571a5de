/*
 * Switches which resource is expanded, using the flag captured when the action was built rather
 * than reading the state at click time.
 */
package com.welririx.driver.feature.learning

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.LearningResourceUi

// Collapses an expanded card, otherwise expands it and opens the resource.
internal class ResourceClickAction(
    private val expanded: Boolean,
    private val resource: LearningResourceUi,
    private val onOpenResource: (LearningResourceUi) -> Unit,
    private val expandedResourceId: MutableState<Long?>,
) : Function0<Unit> {
    override fun invoke() {
        if (expanded) {
            // Only one id is stored, so clearing it leaves no card expanded.
            expandedResourceId.value = null
        } else {
            expandedResourceId.value = resource.id
            // The open callback fires only on expand.
            onOpenResource(resource)
        }
    }
}
