/*
 * Adds one lazy-list item that renders the whole feedback form: a header with a history button, a
 * title field, a category selector, a detail field, image attachments and a submit button. Every
 * form value lives in a MutableState that the caller passes in; this code reads and writes those
 * values but creates none of them. The caller also supplies the trimmed title and detail and a
 * validation message, so validation is worked out outside this item. Pressing submit either
 * switches the field hints to their error wording or hands a DriverFeedbackSubmission to the
 * caller.
 */
package com.welririx.driver.feature.feedback

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SectionHeader

/**
 * trimmedTitle and trimmedDetail must be derived from title and detail, and validationMessage must
 * be non-null whenever the form is not ready. The submit handler relies on these values and does
 * not check the raw state again.
 */
private fun LazyListScope.feedbackItem(
    title: MutableState<String>,
    trimmedTitle: String,
    selectedCategory: MutableState<String>,
    detail: MutableState<String>,
    trimmedDetail: String,
    submitting: Boolean,
    validationMessage: String?,
    showValidation: MutableState<Boolean>,
    onSubmitFeedback: (DriverFeedbackSubmission) -> Unit,
    onOpenHistory: () -> Unit,
    attachments: MutableState<List<FeedbackImageDraft>>,
    pickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
) {
    item {
        PanelCard {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SectionHeader(
                        title = "系统反馈",
                        subtitle = "填写标题、内容和截图即可。",
                    )
                    CompactActionButton(
                        "反馈记录",
                        Modifier,
                        !submitting,
                        false,
                        onClick = onOpenHistory,
                    )
                }

                DriverOutlinedField(
                    value = title.value,
                    onValueChange = { title.value = it.take(40) },
                    label = "反馈标题",
                    placeholder = "例如：等待页地图图标不明显",
                    supportingText = when {
                        // The branch order matters: the error hint appears only after a failed
                        // submit has set showValidation, and a blank title otherwise shows the
                        // neutral hint. For example, "  abc " trims to "abc" and shows 已填写 3/40.
                        showValidation.value && trimmedTitle.isBlank() -> "请填写反馈标题。"
                        trimmedTitle.isBlank() -> "一句话概括问题。"
                        else -> "已填写 ${trimmedTitle.length}/40"
                    },
                )

                // The chosen category is written straight back to the shared state, with no check
                // here.
                FeedbackCategorySelector(
                    selectedCategory = selectedCategory.value,
                    onSelectCategory = { selectedCategory.value = it },
                )

                // Unlike the title, the detail text has no length cap. Its error hint also waits
                // for showValidation.
                DriverOutlinedField(
                    value = detail.value,
                    onValueChange = { detail.value = it },
                    modifier = Modifier
                        .height(188.dp),
                    singleLine = false,
                    label = "具体内容",
                    placeholder = "写清页面位置、操作步骤、实际结果和期望结果。",
                    supportingText = if (showValidation.value && trimmedDetail.isBlank()) {
                        "请填写具体内容。"
                    } else {
                        "信息越具体，后续优化越快。"
                    },
                )

                FeedbackAttachmentEditor(
                    attachments = attachments.value,
                    onAddImages = { pickerLauncher.launch("image/*") },
                    onRemoveImage = FeedbackAttachmentRemover(attachments),
                )

                // The button is disabled while submitting is true, so this form cannot send
                // another submission until the caller clears that flag. A sent submission carries
                // the trimmed title and content, and each attachment's fileName, mimeType and
                // bytes.
                PrimaryActionButton(
                    text = if (submitting) "提交中..." else "提交反馈",
                    enabled = !submitting,
                    onClick = {
                        when {
                            // Any non-null validationMessage blocks submission. The message text
                            // itself is not shown here; only the hint wording changes.
                            validationMessage != null -> {
                                // Nothing in this item sets the flag back to false, so the error
                                // hints keep showing once a submit has failed.
                                showValidation.value = true
                            }
                            else -> onSubmitFeedback(
                                DriverFeedbackSubmission(
                                    title = trimmedTitle,
                                    category = selectedCategory.value,
                                    content = trimmedDetail,
                                    attachments = attachments.value.map { DriverFeedbackAttachment(it.fileName, it.mimeType, it.bytes) },
                                ),
                            )
                        }
                    },
                )
            }
        }
    }
}
