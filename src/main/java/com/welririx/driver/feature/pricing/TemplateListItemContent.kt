package com.welririx.driver.feature.pricing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlin.Unit

/**
 * Draws one template row. The row counts as current when its id matches currentTemplate, and
 * tapping it stores its id as selected.
 */
class TemplateListItemContent(
    private val items: List<BillingTemplate>,
    private val currentTemplate: BillingTemplate,
    private val selectedTemplateIdState: MutableState<String?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        // Record whether the scope and the index changed since the last composition.
        when (changed and 0b1110 == 0) {
            true -> changed = changed or (if (composer.changed(item)) 0b0100 else 0b0010)
            else -> {}
        }
        // Same check for the index. 0b100000 means it changed and 0b10000 means it is unchanged.
        if (changed and 0b1110000 == 0) {
            changed = changed or (if (composer.changed(index)) 0b100000 else 0b10000)
        }
        // Skips only when both scope and index are known unchanged and the composer allows
        // skipping. Otherwise the row is drawn again.
        when (changed and 0b1011011011 == 0b10010010 && composer.skipping) {
            true -> composer.skipToGroupEnd()
            else -> {
                // The template is read fresh from items on each composition.
                val template = this.items[index]
                PricingTemplateListItemCard(
                    template = template,
                    isCurrentTemplate = template.id == this.currentTemplate.id,
                    modeLabel = pricingTemplateModeOf(template).label,
                    onClick = PricingTemplateSelectLambda(
                        template = template,
                        selectedTemplateIdState = this.selectedTemplateIdState,
                    ),
                    composer,
                    8,
                )
            }
        }
    }
}
