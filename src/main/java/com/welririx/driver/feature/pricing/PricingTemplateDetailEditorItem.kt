package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Card for the template detail section. Its body is the section editor, which reads and writes the
 * same editorState this item holds.
 */
internal class PricingTemplateDetailEditorItem(
    private val editorState: MutableState<PricingSettingsEditorState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The card has no title of its own; the rule blocks inside name themselves.
        // Called directly: a class standing for a composable lambda cannot be handed over as one.
        PricingSectionCard(null, null) {
            PricingSectionEditorContent(editorState = editorState).invoke()
        }
    }
}
