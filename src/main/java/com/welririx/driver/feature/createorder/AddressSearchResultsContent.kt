/*
 * Fills a lazy list with address search results for either the pickup or the destination field. If
 * the trimmed keyword has text, a manual-entry row is added first so the typed text can be
 * committed as it is. After that, exactly one branch of the `when` adds its content: a prompt, a
 * loading item, an empty-result or error card, or one row per suggestion.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudQueue
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.runtime.remember
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.successColor

internal class AddressSearchResultsContent(
    private val trimmedKeyword: String,
    private val keyword: String,
    private val searching: Boolean,
    private val suggestions: List<CreateOrderAddressSuggestion>,
    private val isPickup: Boolean,
    private val onCommitInput: (String) -> Unit,
    private val authErrorMessage: String?,
    private val cityName: String,
    private val onSuggestionSelected: (CreateOrderAddressSuggestion) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        if (trimmedKeyword.isNotBlank()) {
            lazyColumn.item {
                // Keying `remember` on the callback and the keyword reuses one lambda across
                // recompositions until one of them changes.
                val onCommit = remember(onCommitInput, trimmedKeyword) {
                    {
                        onCommitInput(trimmedKeyword)
                    }
                }
                CreateOrderManualAddressEntryRow(trimmedKeyword, isPickup, onCommit)
            }
        }
        when {
            // This trims `keyword` here instead of using `trimmedKeyword`, so input made only of
            // spaces lands in this branch.
            keyword.trim().length < 1 -> lazyColumn.item { CreateOrderAddressSearchPrompt() }
            // The loading item shows only while the list is empty, so results that arrive
            // mid-search are listed at once.
            searching && suggestions.isEmpty() -> lazyColumn.item { CreateOrderAddressSearchLoading() }
            suggestions.isEmpty() -> lazyColumn.item {
                // A non-null `authErrorMessage` swaps the icon and title and becomes the body;
                // otherwise a fixed no-match hint is shown.
                CreateOrderAddressSearchStateCard(
                    icon = if (authErrorMessage != null) Icons.Outlined.CloudQueue else Icons.Outlined.Flag,
                    title = if (authErrorMessage != null) "地址搜索暂时不可用" else "没有匹配结果",
                    body = authErrorMessage
                        ?: "可以补充更完整的地点关键词，或直接使用当前输入。",
                )
            }

            else -> lazyColumn.items(
                count = suggestions.size,
                key = { index -> suggestions[index].uniqueKey() },
            ) { index ->
                val suggestion = suggestions[index]
                // Rows are keyed by `uniqueKey()` so items keep their identity when suggestions
                // change, and `isPickup` picks the badge label and colour.
                CreateOrderAddressSearchResultRow(
                    suggestion = suggestion,
                    badgeLabel = if (isPickup) "起" else "终",
                    badgeColor = if (isPickup) successColor else brandPrimaryDeep,
                    cityName = cityName,
                    onClick = remember(onSuggestionSelected, suggestion) { { onSuggestionSelected(suggestion) } },
                )
            }
        }
    }
}
