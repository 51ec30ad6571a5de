/*
 * Driver feedback UI in Jetpack Compose: a form that collects a category, a title, a body and
 * picked images and hands them up as a DriverFeedbackSubmission, plus a history list that draws
 * backend feedback records. The form keeps its own input state and talks outward only through
 * callbacks. The caller owns the submitting flag, the result message and its dismissal, and the
 * form clears itself when a non-error message arrives. Picked images are read fully into memory
 * through the ContentResolver and deduplicated by URI. History records hold their fields as one
 * tagged text block, which parseFeedbackContent splits back into category, title, detail, contact
 * and image URLs before each card draws them.
 */
package com.welririx.driver.feature.feedback

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.accentRed
import com.welririx.driver.ui.theme.accentRedSoft
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textInverse
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import java.text.DecimalFormat

/**
 * Category labels shown as chips. The form starts on and resets to index 1, while
 * parseFeedbackContent falls back to the literal first label, so reordering or renaming entries
 * shifts the form default and can split it from the parser's default.
 */
internal val FeedbackProblemTypes = listOf(
    "普通问题",
    "系统问题",
    "保险问题",
)

/**
 * Stateful feedback form driven by the caller's submitting, feedbackMessage and feedbackIsError. A
 * non-null message shows a result dialog, and a non-blank success message also wipes the form.
 * Submission leaves only through onSubmitFeedback, carrying trimmed text.
 */
@Composable
fun FeedbackScreen(
    submitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onDismissFeedback: () -> Unit,
    onOpenHistory: () -> Unit,
    onSubmitFeedback: (DriverFeedbackSubmission) -> Unit,
) {
    val context = LocalContext.current
    // Text fields and the validation flag use rememberSaveable, so they survive configuration
    // changes; the category starts on the second list entry.
    var selectedCategory by rememberSaveable { mutableStateOf(FeedbackProblemTypes[1]) }
    var title by rememberSaveable { mutableStateOf("") }
    var detail by rememberSaveable { mutableStateOf("") }
    var showValidation by rememberSaveable { mutableStateOf(false) }
    // Attachments use plain remember, so the picked drafts, bytes included, live only as long as
    // this composition and are not restored after recreation.
    val attachments = remember {
        mutableStateOf<List<FeedbackImageDraft>>(emptyList())
    }
    // Trimmed copies are what validation checks and what gets submitted; the raw text stays in the
    // fields as typed.
    val normalizedTitle = title.trim()
    val normalizedDetail = detail.trim()
    // Recomputed on every recomposition from the trimmed text. Title is checked first, so with
    // both fields blank only the title message shows. A null result means the form may be
    // submitted.
    val validationMessage = when {
        normalizedTitle.isBlank() -> "请填写反馈标题。"
        normalizedDetail.isBlank() -> "请填写具体内容。"
        else -> null
    }

    // Multi-select content picker; its result is a list of URIs, empty when the user backs out.
    val pickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents(),
    ) { uris ->
        if (uris.isEmpty()) return@rememberLauncherForActivityResult
        // Duplicate URIs within one batch are dropped before reading, and any URI that can't be
        // read or yields no bytes is skipped by mapNotNull.
        val incoming = uris.distinctBy { it.toString() }.mapNotNull { uri ->
            uri.toFeedbackImageDraft(context = context)
        }
        if (incoming.isNotEmpty()) {
            // Appends to the held list and dedupes by preview URI, keeping the first copy: with
            // [a, b] held and [b, c] picked the result is [a, b, c]. These unique URIs are what
            // the LazyRow keys in FeedbackAttachmentEditor rely on.
            attachments.value = (attachments.value + incoming).distinctBy { it.previewUri.toString() }
        }
    }

    // Keyed on both message and error flag, so it reruns whenever either changes. Only a non-blank
    // success message resets the fields, so after a failure the user's input stays for another
    // try.
    LaunchedEffect(feedbackMessage, feedbackIsError) {
        if (!feedbackMessage.isNullOrBlank() && !feedbackIsError) {
            selectedCategory = FeedbackProblemTypes[1]
            title = ""
            detail = ""
            showValidation = false
            attachments.value = emptyList()
        }
    }

    // The dialog stays up while the caller keeps feedbackMessage non-null; both dismiss paths only
    // call onDismissFeedback, which has to clear it. An empty string still shows the dialog but
    // doesn't reset the form.
    if (feedbackMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissFeedback,
            confirmButton = {
                TextButton(onClick = onDismissFeedback) {
                    Text("知道了")
                }
            },
            title = {
                Text(if (feedbackIsError) "提交失败" else "提交成功")
            },
            text = {
                Text(feedbackMessage)
            },
        )
    }

    // All content sits in one LazyColumn item, so the whole card composes at once.
    LazyColumn(
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 16.dp,
            end = 16.dp,
            bottom = 24.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Card(
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceStrong),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    Text(
                        text = "意见反馈",
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Text(
                        text = "平台运营会在后台收到你的反馈，不在前台自动展示空白通知。请尽量写清楚问题现象和场景。",
                        color = textMuted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    HorizontalDivider(thickness = 1.dp, color = dividerColor.copy(alpha = 0.72f))

                    FeedbackCategorySelector(
                        selectedCategory = selectedCategory,
                        onSelectCategory = { selectedCategory = it },
                    )

                    DetailEditor(
                        label = "反馈标题",
                        value = title,
                        onValueChange = { title = it },
                        placeholder = "例如：编号选择后接驾地图没有实时更新",
                        singleLine = true,
                    )

                    DetailEditor(
                        label = "具体内容",
                        value = detail,
                        onValueChange = { detail = it },
                        placeholder = "说明发生时间、页面、操作步骤和截图里能看出的现象。",
                        singleLine = false,
                    )

                    FeedbackAttachmentEditor(
                        attachments = attachments.value,
                        onAddImages = { pickerLauncher.launch("image/*") },
                        onRemoveImage = { target ->
                            attachments.value = attachments.value.filterNot { it.previewUri == target.previewUri }
                        },
                    )

                    // The error text appears only after a blocked submit set showValidation, and
                    // it goes away by itself once the fields become valid because
                    // validationMessage is recomputed.
                    if (showValidation && validationMessage != null) {
                        Text(
                            text = validationMessage,
                            color = accentRedSoft,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Disabled while submitting, so a second tap can't fire onSubmitFeedback
                        // until the caller clears the flag. The payload carries the trimmed title
                        // and body and copies each draft's name, MIME type and bytes into a
                        // DriverFeedbackAttachment.
                        Button(
                            onClick = {
                                if (validationMessage != null) {
                                    // A blocked submit only raises the flag; it is lowered again
                                    // only by the success reset in the LaunchedEffect above.
                                    showValidation = true
                                    return@Button
                                }
                                onSubmitFeedback(
                                    DriverFeedbackSubmission(
                                        category = selectedCategory,
                                        title = normalizedTitle,
                                        content = normalizedDetail,
                                        attachments = attachments.value.map { DriverFeedbackAttachment(it.fileName, it.mimeType, it.bytes) },
                                    ),
                                )
                            },
                            enabled = !submitting,
                            modifier = Modifier.weight(1f),
                        ) {
                            Text(if (submitting) "提交中" else "提交反馈")
                        }
                        OutlinedButton(
                            onClick = onOpenHistory,
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("查看记录")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Read-only history view; records and loading come from the caller, and a reload is only requested
 * through onRefreshHistory.
 */
@Composable
fun FeedbackHistoryScreen(
    records: List<DriverBackendFeedbackRecord>,
    loading: Boolean,
    onRefreshHistory: () -> Unit,
) {
    LazyColumn(
        contentPadding = PaddingValues(
            start = 16.dp,
            top = 16.dp,
            end = 16.dp,
            bottom = 24.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            Card(
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceStrong),
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(
                                text = "反馈记录",
                                color = textPrimary,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleLarge,
                            )
                            Text(
                                text = "这里展示历史反馈和平台回复，不用于展示提交成功的空白通知。",
                                color = textMuted,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // The label follows loading, which is also passed to the button; pressing
                        // it only calls onRefreshHistory, and the caller supplies the new records.
                        CompactActionButton(
                            text = if (loading) "刷新中" else "刷新",
                            loading = loading,
                            onClick = onRefreshHistory,
                        )
                    }

                    // The count line appears only when there are records; the empty-state card
                    // takes its place otherwise.
                    if (records.isNotEmpty()) {
                        Text(
                            text = "共 ${records.size} 条反馈记录",
                            color = brandPrimaryDeep,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }

                    if (records.isEmpty()) {
                        // With no records the card shows loading text while loading is true and
                        // the nothing-yet text after; when records exist, loading only changes the
                        // refresh button.
                        FeedbackEmptyState(loading = loading)
                    } else {
                        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Cards are laid out with forEach inside a single lazy item, so every
                            // record composes at once rather than on scroll.
                            records.forEach { record ->
                                FeedbackRecordCard(record = record)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Chip row for the categories. Selection is plain string equality, so a selectedCategory that
 * isn't in FeedbackProblemTypes leaves every chip unselected.
 */
@Composable
internal fun FeedbackCategorySelector(
    selectedCategory: String,
    onSelectCategory: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            text = "反馈类型",
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall,
        )
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(FeedbackProblemTypes) { item ->
                val selected = item == selectedCategory
                FilterChip(
                    selected = selected,
                    onClick = { onSelectCategory(item) },
                    label = {
                        Text(item)
                    },
                )
            }
        }
    }
}

/**
 * Shows the attachment count, an add button and cropped thumbnails with a remove badge. It holds
 * no state of its own and only reports taps through onAddImages and onRemoveImage.
 */
@Composable
internal fun FeedbackAttachmentEditor(
    attachments: List<FeedbackImageDraft>,
    onAddImages: () -> Unit,
    onRemoveImage: (FeedbackImageDraft) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "问题截图（选填）",
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                StatusChip(
                    text = "已上传 ${attachments.size} 张",
                    containerColor = surfaceBase,
                    contentColor = textPrimary,
                )
                // Each tap goes through onAddImages to the picker, so images can be gathered
                // across several picks and are merged by the caller.
                CompactActionButton(
                    "继续上传",
                    Modifier,
                    true,
                    true,
                    onAddImages,
                )
            }
        }

        if (attachments.isNotEmpty()) {
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keys by preview URI string; LazyRow requires unique keys, which the dedupe in
                // FeedbackScreen supplies.
                items(
                    items = attachments,
                    key = { it.previewUri.toString() },
                ) { image ->
                    Surface(
                        shape = RoundedCornerShape(16.dp),
                        color = surfaceBase.copy(alpha = 0.92f),
                        border = BorderStroke(1.dp, dividerColor),
                    ) {
                        Box(modifier = Modifier.size(88.dp)) {
                            AsyncImage(
                                model = image.previewUri,
                                contentDescription = image.fileName,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(5.dp),
                                shape = RoundedCornerShape(50),
                                color = accentRed.copy(alpha = 0.9f),
                            ) {
                                // The click target is the padded badge around the × glyph. The
                                // callback receives the whole draft, and the caller removes every
                                // entry with a matching previewUri.
                                Box(
                                    modifier = Modifier
                                        .clickable(onClick = { onRemoveImage(image) })
                                        .padding(horizontal = 7.dp, vertical = 3.dp),
                                ) {
                                    Text(
                                        text = "×",
                                        color = textInverse,
                                        fontWeight = FontWeight.Bold,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Placeholder card whose wording switches between loading and nothing-yet based on loading.
 */
@Composable
private fun FeedbackEmptyState(loading: Boolean) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceBase.copy(alpha = 0.92f)),
        border = BorderStroke(1.dp, dividerColor),
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = if (loading) "正在加载反馈记录" else "还没有反馈记录",
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = if (loading) {
                    "稍等一下，系统会把历史反馈和后台回复拉下来。"
                } else {
                    "提交反馈后，平台回复会显示在这里。"
                },
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
private fun FeedbackRecordCard(record: DriverBackendFeedbackRecord) {
    // Parsing is remembered per content string, so it reruns only when the record's text changes.
    val content = remember(record.content) { parseFeedbackContent(record.content) }
    // A record counts as replied when it has reply text or its status equals 1, and the same test
    // also picks the chip colors below. Status 1 with blank reply text still gets the reply card,
    // which then shows the fallback line.
    val replyStatusLabel = if (record.replyContent.isNotBlank() || record.status == 1) {
        "已回复"
    } else {
        "待处理"
    }
    val replyChipColor = if (record.replyContent.isNotBlank() || record.status == 1) {
        brandAccent.copy(alpha = 0.16f)
    } else {
        surfaceBase
    }
    val replyChipContentColor = if (record.replyContent.isNotBlank() || record.status == 1) {
        brandPrimaryDeep
    } else {
        textPrimary
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = content.title,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    text = record.createdAtLabel,
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Column(
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                StatusChip(
                    text = content.category,
                    containerColor = surfaceBase,
                    contentColor = textPrimary,
                )
                StatusChip(
                    text = replyStatusLabel,
                    containerColor = replyChipColor,
                    contentColor = replyChipContentColor,
                )
            }
        }

        Text(
            text = content.detail,
            color = textPrimary,
            style = MaterialTheme.typography.bodyMedium,
        )

        // Contact appears only when the parsed text had a non-blank 【联系方式】 line.
        if (content.contact.isNotBlank()) {
            Text(
                text = "联系方式：${content.contact}",
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Image URLs come from the 【图片】 block of the parsed text and are loaded by Coil's
        // AsyncImage.
        if (content.imageUrls.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                items(content.imageUrls) { url ->
                    Surface(
                        shape = RoundedCornerShape(14.dp),
                        color = surfaceBase.copy(alpha = 0.85f),
                    ) {
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            modifier = Modifier.size(88.dp),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }

        // The reply card is gated on the label text itself, so this literal has to match the one
        // set above.
        if (replyStatusLabel == "已回复") {
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceBase.copy(alpha = 0.92f)),
                border = BorderStroke(1.dp, dividerColor),
            ) {
                Column(
                    modifier = Modifier
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        StatusChip(
                            text = "平台回复",
                            containerColor = brandAccent.copy(alpha = 0.16f),
                            contentColor = brandPrimaryDeep,
                        )
                        // "--" is treated as no reply time and hides the time chip.
                        if (record.replyAtLabel != "--") {
                            StatusChip(
                                text = record.replyAtLabel,
                                containerColor = surfaceStrong,
                                contentColor = textPrimary,
                            )
                        }
                    }
                    if (record.replyBy.isNotBlank()) {
                        Text(
                            text = "回复人：${record.replyBy}",
                            color = textMuted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Falls back to a fixed handled-without-reply line when replyContent is blank,
                    // which happens when status is 1 but no text was stored.
                    Text(
                        text = record.replyContent.ifBlank {
                            "后台已处理，暂未填写回复内容。"
                        },
                        color = textPrimary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}

/**
 * Reads the whole stream into memory and builds a draft. Returns null when the stream can't be
 * opened or holds no bytes, and runCatching turns any thrown error into null too. The MIME type
 * falls back to image/jpeg when the resolver reports none.
 */
private fun Uri.toFeedbackImageDraft(context: Context): FeedbackImageDraft? {
    return runCatching {
        context.contentResolver.openInputStream(this)?.use { input ->
            val bytes = input.readBytes()
            // Returning null from use still closes the stream.
            if (bytes.isEmpty()) return@use null
            FeedbackImageDraft(
                previewUri = this,
                fileName = queryDisplayName(context = context, uri = this),
                mimeType = context.contentResolver.getType(this) ?: "image/jpeg",
                bytes = bytes,
            )
        }
    }.getOrNull()
}

/**
 * Gets a display name from the content provider, falling back to a name taken from the URI path.
 */
private fun queryDisplayName(context: Context, uri: Uri): String {
    // Fallback is the part after the last '/' of the last path segment, or a fixed file name when
    // that is blank; for a path ending in /media/42 it is "42".
    val fallback = uri.lastPathSegment?.substringAfterLast('/').orEmpty().ifBlank { "feedback_image.jpg" }
    return runCatching {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                val index = if (cursor.moveToFirst()) cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) else -1
                // index is -1 when the cursor has no rows or lacks the column, and a null or blank
                // name also falls back. A null cursor or a thrown query yields the fallback as
                // well.
                if (index >= 0) cursor.getString(index).orEmpty().ifBlank { fallback } else fallback
            }
            ?: fallback
    }.getOrDefault(fallback)
}

// Splits the tagged feedback text (【类型】/【标题】/【详情】/【联系方式】/【图片】) back into its parts.
private fun parseFeedbackContent(raw: String): ParsedFeedbackContent {
    // CRLF becomes LF and outer whitespace is dropped before any tag checks.
    val normalized = raw.replace("\r\n", "\n").trim()
    // Without a 【标题】 marker the text is treated as untagged: all of it becomes the detail, blank
    // text becomes a placeholder, and category and title take defaults.
    if (!normalized.contains("【标题】")) {
        return ParsedFeedbackContent(
            category = "普通问题",
            title = "历史反馈",
            detail = normalized.ifBlank { "暂无内容" },
            contact = "",
            imageUrls = emptyList(),
        )
    }

    var category = "普通问题"
    var title = ""
    var contact = ""
    val detailLines = mutableListOf<String>()
    val imageUrls = mutableListOf<String>()
    // section records which multi-line block, detail or images, the following lines belong to;
    // empty means none, and non-tag lines outside a block are dropped.
    var section = ""

    // Tag checks come before the section checks, so a tag line always ends the current block, even
    // when it sits inside detail text.
    normalized.lines().forEach { line ->
        when {
            line.startsWith("【类型】") -> {
                category = line.removePrefix("【类型】").trim().ifBlank { "普通问题" }
                section = ""
            }

            line.startsWith("【标题】") -> {
                title = line.removePrefix("【标题】").trim()
                section = ""
            }

            // Block headers must match the whole line. Lines aren't trimmed, so a header with
            // trailing spaces is read as plain text, and text after the header on the same line
            // isn't captured.
            line == "【详情】" -> {
                section = "detail"
            }

            line.startsWith("【联系方式】") -> {
                contact = line.removePrefix("【联系方式】").trim()
                section = ""
            }

            line == "【图片】" -> {
                section = "images"
            }

            section == "detail" -> {
                // Detail lines are kept verbatim, blank ones included, so paragraph breaks
                // survive.
                detailLines += line
            }

            section == "images" -> {
                // Image lines are trimmed and blank ones skipped; each remaining line is one URL.
                if (line.isNotBlank()) {
                    imageUrls += line.trim()
                }
            }
        }
    }

    // Joined lines are trimmed, and if nothing was captured the whole normalized text is used.
    // Example: "【类型】系统问题\n【标题】地图\n【详情】\n第一行\n\n【图片】\na.jpg" gives category 系统问题, title 地图, detail
    // "第一行" with the trailing blank trimmed, and images [a.jpg].
    val detail = detailLines.joinToString("\n").trim().ifBlank { normalized }
    return ParsedFeedbackContent(
        category = category,
        title = title.ifBlank { "历史反馈" },
        detail = detail,
        contact = contact,
        imageUrls = imageUrls,
    )
}

/**
 * Formats the array length in binary units with at most one decimal: 1536 bytes gives 1.5 KB,
 * 3,145,728 bytes gives 3072 KB, which is not below 1024 and so prints as 3 MB, and an empty array
 * gives 0 KB. DecimalFormat uses the default locale's decimal separator.
 */
internal fun ByteArray.humanReadableFileSize(): String {
    val sizeKb = size / 1024.0
    return if (sizeKb < 1024) {
        "${DecimalFormat("0.#").format(sizeKb)} KB"
    } else {
        "${DecimalFormat("0.#").format(sizeKb / 1024.0)} MB"
    }
}
