/*
 * Builds the diagnostics screen's lazy list as a function applied to a LazyListScope. It emits a
 * header item, then a crash-records section, then an events section, always in that order. Each
 * section shows a single placeholder item when its list is empty and one row per entry otherwise.
 * onClear and onRefresh are only passed through to the header.
 */
package com.welririx.driver.feature.diagnostics

import androidx.compose.foundation.lazy.LazyListScope
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.ui.components.PanelCard

/** LazyColumn content of the diagnostics screen: header, crash records, then diagnostic events. */
internal class DiagnosticsScreenContent(
    private val crashRecords: List<DriverCrashRecord>,
    private val events: List<DriverDiagnosticEvent>,
    private val onClear: () -> Unit,
    private val onRefresh: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val lazyColumn = lazyListScope
        lazyColumn.item(content = diagnosticsHeader(onClear, onRefresh, events, crashRecords))
        lazyColumn.item(content = crashRecordsHeader(crashRecords))
        if (crashRecords.isEmpty()) {
            lazyColumn.item(
                content = emptyCrashRecordsContent()
            )
        } else {
            val records = crashRecords
            // A null key function leaves rows unkeyed; otherwise each index maps to its record's
            // key, so index 2 uses the key of records[2].
            val key: ((DriverCrashRecord) -> Any)? = crashRecordKeyLambda
            // Rows carry no content type.
            val type: (DriverCrashRecord) -> Any? = { null }
            lazyColumn.items(
                count = records.size,
                key = if (key != null) { { index: Int -> key(records[index]) } } else null,
                contentType = { index: Int -> type(records[index]) },
                itemContent = crashRecordItem(records)
            )
        }
        // The events section follows even when both lists are empty, giving five items: header,
        // crash header, crash placeholder, events header and events placeholder.
        lazyColumn.item(
            content = eventsHeaderContent()
        )
        if (events.isEmpty()) {
            lazyColumn.item(content = emptyEventsContent())
        } else {
            val items = events
            val key: ((DriverDiagnosticEvent) -> Any)? = eventKeyLambda
            // Rows carry no content type.
            val type: (DriverDiagnosticEvent) -> Any? = { null }
            // Each event row wraps panelContent(event) in a PanelCard, so the row count equals
            // events.size.
            lazyColumn.items(
                count = items.size,
                key = if (key != null) { { index: Int -> key(items[index]) } } else null,
                contentType = { index: Int -> type(items[index]) },
                itemContent = { index: Int ->
                    val event = items[index]
                    PanelCard(
                        content = panelContent(event)
                    )
                }
            )
        }
    }
}
