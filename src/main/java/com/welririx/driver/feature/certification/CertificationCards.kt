/*
 * Builds the cards of the driver certification screens, plus two helpers: one counts the uploaded
 * document flags and one trims every typed draft value. The editing path has three cards:
 * CertificationFormCard for text, CertificationDocumentsCard with four CertificationDocumentSlot
 * entries for images, and CertificationActionCard, which gates submitting on an empty
 * missing-field list. CertificationLockedCard and the three overview cards (header, documents,
 * notes) only display a stored profile. Every card is stateless: it reads the values passed in and
 * reports user actions only through callbacks, so all draft state stays with the caller. Blank
 * values are generally shown as "--".
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCertificationProfile
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.DriverRemoteImageCard
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/** How many of the four document sides are marked uploaded. */
internal fun uploadedDocumentCount(
    idCardFrontUploaded: Boolean,
    idCardBackUploaded: Boolean,
    driverLicenseFrontUploaded: Boolean,
    driverLicenseBackUploaded: Boolean,
): Int = listOf(idCardFrontUploaded, idCardBackUploaded, driverLicenseFrontUploaded, driverLicenseBackUploaded)
    .count { it }

/** The stored draft with surrounding spaces dropped from every typed value. */
internal fun normalizeDraftValues(profile: DriverCertificationProfile): DriverCertificationProfile = profile.copy(
    realName = profile.realName.trim(),
    cityLabel = profile.cityLabel.trim(),
    locationLabel = profile.locationLabel.trim(),
    drivingYearsText = profile.drivingYearsText.trim(),
    emergencyContact = profile.emergencyContact.trim(),
    idCardNumber = profile.idCardNumber.trim(),
)

/** Status, rejection reason and the submitted details of a certification. */
@Composable
internal fun CertificationPanelContent(profile: DriverCertificationProfile) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // weight(1f) makes the title take the remaining width, which pushes the status chip to
            // the row's end.
            Text(
                text = "实名认证",
                style = MaterialTheme.typography.titleLarge,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            // The chip uses the status colour at 16% alpha for its background and at full strength
            // for its text.
            StatusChip(
                text = profile.status.label,
                containerColor = certificationStatusColor(profile.status).copy(alpha = 0.16f),
                contentColor = certificationStatusColor(profile.status),
            )
        }
        Text(profile.status.description, style = MaterialTheme.typography.bodySmall, color = textMuted)
        // Only a rejection carries a reason worth showing.
        if (profile.status == CertificationStatus.Rejected && !profile.rejectionReason.isNullOrBlank()) {
            // A rejected status with a null or blank reason shows no reason line at all.
            Text("退回原因：${profile.rejectionReason}", style = MaterialTheme.typography.bodyMedium, color = dangerColor)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The denominator is fixed at 4, matching the four document sides handled on these
            // screens.
            CertificationMetric(label = "证件", value = "${documentCount(profile)}/4", modifier = Modifier.weight(1f))
            // Blank text becomes "--" and anything else gets the year unit appended, so "5" shows
            // as "5 年". Typed text that is literally "--" is also left without the unit.
            CertificationMetric(
                label = "驾龄",
                value = profile.drivingYearsText.ifBlank { "--" }.let { if (it == "--") it else "$it 年" },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** Shown while a submission is under review or approved: the draft can't be edited here. */
@Composable
internal fun CertificationLockedCard(
    profile: DriverCertificationProfile,
    onResetDraft: () -> Unit,
    onRefreshCertificationStatus: () -> Unit,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Only Approved gets the passed heading; every other status shown in this card gets
            // the under-review heading.
            SectionHeader(
                title = if (profile.status == CertificationStatus.Approved) "认证已通过" else "资料审核中",
                subtitle = "已提交的资料暂不可修改。",
            )
            CertificationInfoRow(label = "真实姓名", value = profile.realName.ifBlank { "--" })
            // The city falls back to locationLabel when cityLabel is blank, and to "--" when both
            // are blank.
            CertificationInfoRow(label = "所在城市", value = profile.cityLabel.ifBlank { profile.locationLabel.ifBlank { "--" } })
            // Unlike the other rows, this one has no blank fallback here; whatever
            // maskIdentityNumber returns is shown.
            CertificationInfoRow(label = "身份证号", value = maskIdentityNumber(profile.idCardNumber))
            CertificationInfoRow(label = "紧急联系人", value = profile.emergencyContact.ifBlank { "--" })
            // Refreshing is offered for every status shown in this card, including Approved.
            PrimaryActionButton(
                text = "刷新审核状态",
                modifier = Modifier.fillMaxWidth(),
                onClick = onRefreshCertificationStatus,
            )
            // An approved certification stays as it is, so only a pending one can be filled in again.
            if (profile.status != CertificationStatus.Approved) {
                SecondaryActionButton(
                    text = "重新填写资料",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onResetDraft,
                )
            }
        }
    }
}

/** The typed part of the form, with the city taken from the current location. */
@Composable
internal fun CertificationFormCard(
    resolvedCityLabel: String,
    locationPermissionGranted: Boolean,
    onOpenLocationPermission: () -> Unit,
    realName: String,
    onRealNameChange: (String) -> Unit,
    drivingYearsText: String,
    onDrivingYearsChange: (String) -> Unit,
    emergencyContact: String,
    onEmergencyContactChange: (String) -> Unit,
    idCardNumber: String,
    onIdCardNumberChange: (String) -> Unit,
) {
    // Each field shows the value passed in and reports edits through its callback, so nothing
    // typed persists unless the caller stores it.
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SectionHeader(title = "基本资料", subtitle = "请填写与证件一致的信息。")
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text("所在城市", style = MaterialTheme.typography.bodySmall, color = textMuted)
                    // A non-blank resolved city is shown as is; a blank one shows a waiting text
                    // while permission is granted and a not-available text otherwise.
                    Text(
                        text = resolvedCityLabel.ifBlank { if (locationPermissionGranted) "定位中..." else "未获取定位" },
                        style = MaterialTheme.typography.bodyLarge,
                        color = textPrimary,
                    )
                }
                // The button appears only without location permission, because with permission the
                // city is expected to arrive from the location.
                if (!locationPermissionGranted) {
                    CompactActionButton(text = "开启定位", onClick = onOpenLocationPermission)
                }
            }
            DriverOutlinedField(value = realName, onValueChange = onRealNameChange, label = "真实姓名")
            // KeyboardOptions only chooses the soft keyboard; nothing here filters what is typed,
            // so non-digits can still reach onDrivingYearsChange.
            DriverOutlinedField(
                value = drivingYearsText,
                onValueChange = onDrivingYearsChange,
                label = "驾龄(年)",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            DriverOutlinedField(
                value = emergencyContact,
                onValueChange = onEmergencyContactChange,
                label = "紧急联系人手机号",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            DriverOutlinedField(
                value = idCardNumber,
                onValueChange = onIdCardNumberChange,
                label = "身份证号",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
            )
        }
    }
}

/**
 * One document side: an image card, a preview button, and an upload button when selection is
 * enabled. A picked local file and a non-blank stored URL both count as present, which enables
 * preview and switches the upload label to the re-upload text.
 */
@Composable
private fun CertificationDocumentSlot(
    title: String,
    file: CertificationDocumentUpload?,
    url: String?,
    selectionEnabled: Boolean,
    onPreviewLocalDocument: (String, CertificationDocumentUpload) -> Unit,
    onPreviewRemoteDocument: (String, String) -> Unit,
    onSelect: () -> Unit,
    modifier: Modifier,
) {
    // Both sources are passed with empty-string fallbacks, and the title is bound into both
    // callbacks, so the caller learns which side was previewed.
    val onPreview = DocumentPreviewClick(
        document = file,
        localImageUrl = file?.previewUri.orEmpty(),
        onPreview = { document -> onPreviewLocalDocument(title, document) },
        remoteImageUrl = url.orEmpty(),
        onPreviewStored = { imageUrl -> onPreviewRemoteDocument(title, imageUrl) },
    )
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(title, style = MaterialTheme.typography.titleSmall, color = textPrimary)
        // A new pick wins over the stored image.
        DriverRemoteImageCard(
            imageUrl = file?.previewUri ?: url,
            contentDescription = title,
            modifier = Modifier
                .fillMaxWidth()
                .height(96.dp),
            placeholderText = if (file != null) file.fileName else "未上传",
        )
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A stored URL that is blank counts as absent, so with no picked file the preview
            // stays disabled.
            CompactActionButton(
                text = "预览",
                modifier = Modifier.weight(1f),
                enabled = file != null || !url.isNullOrBlank(),
                onClick = onPreview,
            )
            // With selection off only the preview button remains, and as the row's only weighted
            // child it takes the full width.
            if (selectionEnabled) {
                CompactActionButton(
                    text = if (file != null || !url.isNullOrBlank()) "重新上传" else "上传",
                    modifier = Modifier.weight(1f),
                    filled = true,
                    onClick = onSelect,
                )
            }
        }
    }
}

/** The four document sides, two per row; picking can be switched off for a read-only view. */
@Composable
internal fun CertificationDocumentsCard(
    uploadedCount: Int,
    idCardFrontFile: CertificationDocumentUpload?,
    idCardBackFile: CertificationDocumentUpload?,
    driverLicenseFrontFile: CertificationDocumentUpload?,
    driverLicenseBackFile: CertificationDocumentUpload?,
    idCardFrontUrl: String?,
    idCardBackUrl: String?,
    driverLicenseFrontUrl: String?,
    driverLicenseBackUrl: String?,
    selectionEnabled: Boolean = true,
    onPreviewLocalDocument: (String, CertificationDocumentUpload) -> Unit,
    onPreviewRemoteDocument: (String, String) -> Unit,
    onFrontDocumentSelectionRequest: () -> Unit,
    onBackDocumentSelectionRequest: () -> Unit,
    onDriverLicenseFrontSelectionRequest: () -> Unit,
    onDriverLicenseBackSelectionRequest: () -> Unit,
) {
    // The header shows the uploadedCount passed in; it is not derived from the file or URL
    // arguments of the slots.
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SectionHeader(title = "证件照片", subtitle = "已上传 $uploadedCount/4")
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Slot arguments are positional in parameter order: title, file, URL, selection
                // flag, the two preview callbacks, the select callback, then the modifier. Each
                // row pairs the front and back of one document.
                CertificationDocumentSlot(
                    "身份证人像面", idCardFrontFile, idCardFrontUrl, selectionEnabled,
                    onPreviewLocalDocument, onPreviewRemoteDocument, onFrontDocumentSelectionRequest,
                    Modifier.weight(1f),
                )
                CertificationDocumentSlot(
                    "身份证国徽面", idCardBackFile, idCardBackUrl, selectionEnabled,
                    onPreviewLocalDocument, onPreviewRemoteDocument, onBackDocumentSelectionRequest,
                    Modifier.weight(1f),
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CertificationDocumentSlot(
                    "驾驶证正页", driverLicenseFrontFile, driverLicenseFrontUrl, selectionEnabled,
                    onPreviewLocalDocument, onPreviewRemoteDocument, onDriverLicenseFrontSelectionRequest,
                    Modifier.weight(1f),
                )
                CertificationDocumentSlot(
                    "驾驶证副页", driverLicenseBackFile, driverLicenseBackUrl, selectionEnabled,
                    onPreviewLocalDocument, onPreviewRemoteDocument, onDriverLicenseBackSelectionRequest,
                    Modifier.weight(1f),
                )
            }
        }
    }
}

/** Lists what is still missing; submitting is possible only once nothing is. */
@Composable
internal fun CertificationActionCard(
    missingFields: List<String>,
    locationPermissionGranted: Boolean,
    isSubmitting: Boolean,
    onBack: () -> Unit,
    onSubmit: () -> Unit,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Missing field names are joined with the enumeration comma, so ["a", "b"] shows as
            // "a、b".
            if (missingFields.isNotEmpty()) {
                Text(
                    text = "待完善：${missingFields.joinToString("、")}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = brandAccent,
                )
            }
            // This is a hint only; location permission plays no part in whether submitting is
            // enabled.
            if (!locationPermissionGranted) {
                Text("开启定位后可自动填写所在城市。", style = MaterialTheme.typography.bodySmall, color = textMuted)
            }
            // Submitting needs both no submission in progress and an empty missing list: one
            // missing field keeps the button disabled even while idle.
            PrimaryActionButton(
                text = if (isSubmitting) "提交中..." else "提交认证",
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSubmitting && missingFields.isEmpty(),
                busy = isSubmitting,
                onClick = onSubmit,
            )
            // Going back stays enabled even while a submission is in progress.
            SecondaryActionButton(text = "返回", modifier = Modifier.fillMaxWidth(), onClick = onBack)
        }
    }
}

/**
 * Read-only summary: the status panel, then account and certification rows. The city prefers the
 * profile's cityLabel and falls back to the account's cityName, then to "--".
 */
@Composable
internal fun CertificationOverviewHeader(
    onRefresh: () -> Unit,
    certificationProfile: DriverCertificationProfile,
    account: DriverAccount,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            CertificationPanelContent(profile = certificationProfile)
            CertificationInfoRow(label = "司机", value = account.displayName.ifBlank { "--" })
            CertificationInfoRow(label = "手机号", value = account.phoneNumber.ifBlank { "--" })
            CertificationInfoRow(label = "真实姓名", value = certificationProfile.realName.ifBlank { "--" })
            CertificationInfoRow(label = "身份证号", value = maskIdentityNumber(certificationProfile.idCardNumber))
            CertificationInfoRow(
                label = "所在城市",
                value = certificationProfile.cityLabel.ifBlank { account.cityName.ifBlank { "--" } },
            )
            CompactActionButton(text = "刷新认证状态", onClick = onRefresh)
        }
    }
}

/**
 * Read-only document overview, built from the profile's four uploaded flags. The subtitle's
 * driving years come from account.drivingYears, not from the profile's drivingYearsText.
 */
@Composable
internal fun CertificationOverviewDocuments(
    certificationProfile: DriverCertificationProfile,
    account: DriverAccount,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The count uses documentCount, the same call as the status panel, so the two "x/4"
            // figures shown on screen match.
            SectionHeader(
                title = "证件资料",
                subtitle = "已上传 ${documentCount(certificationProfile)}/4，驾龄 ${account.drivingYears} 年",
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                DocumentStatusCard("身份证人像面", certificationProfile.idCardFrontUploaded, Modifier.weight(1f))
                DocumentStatusCard("身份证国徽面", certificationProfile.idCardBackUploaded, Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                DocumentStatusCard("驾驶证正页", certificationProfile.driverLicenseFrontUploaded, Modifier.weight(1f))
                DocumentStatusCard("驾驶证副页", certificationProfile.driverLicenseBackUploaded, Modifier.weight(1f))
            }
        }
    }
}

/**
 * A notes box drawn directly with a background instead of PanelCard. Padding is applied after the
 * background, so the 14 dp inset falls inside the 96% alpha rounded surface.
 */
@Composable
internal fun CertificationOverviewNotes(certificationProfile: DriverCertificationProfile) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceBase.copy(alpha = 0.96f), RoundedCornerShape(20.dp))
            .padding(14.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("说明", style = MaterialTheme.typography.titleSmall, color = textPrimary)
            // The status description is repeated here under a fixed notice about how the submitted
            // data is used.
            Text(certificationProfile.status.description, style = MaterialTheme.typography.bodySmall, color = textMuted)
            Text(
                "认证资料仅用于平台审核与保险服务，审核结果以平台通知为准。",
                style = MaterialTheme.typography.bodySmall,
                color = textMuted,
            )
        }
    }
}
