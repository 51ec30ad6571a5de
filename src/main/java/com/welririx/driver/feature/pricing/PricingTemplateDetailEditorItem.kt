package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda

/**
 * Card for the template detail section. Its body is the section editor, which reads and writes the
 * same editorState this item holds.
 */
internal class PricingTemplateDetailEditorItem(
    private val editorState: MutableState<PricingSettingsEditorState>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Nothing relevant changed and the composer may skip this group.
        if (changed and 0b1010001 == 0b10000 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The editor content is built only when this group is not skipped.
            val content = composableLambda(
                composer,
                -1123833454,
                true,
                PricingSectionEditorContent(editorState = editorState),
            )
            PricingSectionCard(
                null,
                null,
                content,
                composer,
                390,
                2,
            )
        }
    }
}
