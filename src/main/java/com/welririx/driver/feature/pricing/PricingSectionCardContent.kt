/*
 * Edits the waiting, return-trip and weather rules of a pricing template. Each block pairs a
 * summary, computed from the current editor state, with its input fields. Every field writes back
 * by copying the whole PricingSettingsEditorState into the shared MutableState, so the summaries
 * recompute from the new copy.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.dividerColor

// Rule blocks (waiting, return trip, weather) shown inside the template's section card.
@Composable
internal fun ColumnScope.PricingSectionCardContent(editorState: MutableState<PricingSettingsEditorState>) {
    // The delegated var reads and writes editorState.value. Assigning editor replaces the state
    // object, which triggers recomposition.
    var editor by editorState
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        PricingCompactRuleBlock("等待费", waitingRuleCompactSummary(editor)) {
            // WaitingRuleContent receives the MutableState itself rather than the snapshot, so its
            // edits land in the same state as the fields below.
            WaitingRuleContent(editorState)
        }
        HorizontalDivider(color = dividerColor)
        PricingCompactRuleBlock("返程费", returnRuleCompactSummary(editor)) {
            // Each of the three fields takes weight(1f), so each gets one third of the row's
            // width.
            PricingFieldRow {
                PricingField(
                    "免返(km)",
                    editor.returnFreeDistanceKm,
                    { editor = editor.copy(returnFreeDistanceKm = it) },
                    Modifier.weight(1f)
                )
                PricingField(
                    "每(km)",
                    editor.returnStepKm,
                    { editor = editor.copy(returnStepKm = it) },
                    Modifier.weight(1f)
                )
                PricingField(
                    "金额",
                    editor.returnPricePerStepYuan,
                    { editor = editor.copy(returnPricePerStepYuan = it) },
                    Modifier.weight(1f)
                )
            }
        }
        HorizontalDivider(color = dividerColor)
        // Unlike the other summaries, this one is derived from weatherPercent alone.
        PricingCompactRuleBlock("天气费", weatherRuleSummary(editor.weatherPercent)) {
            PricingField(
                "加价百分比",
                editor.weatherPercent,
                { editor = editor.copy(weatherPercent = it) }
            )
        }
        // A divider also follows the last block, closing the section.
        HorizontalDivider(color = dividerColor)
    }
}
