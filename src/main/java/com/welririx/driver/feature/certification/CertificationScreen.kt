/*
 * Shows the driver's real-name certification. While the profile is pending or approved it is a
 * read-only view; otherwise it is a form for name, driving years, emergency contact, id number and
 * four document photos. Text fields are seeded from the account's profile, and photos live only in
 * memory as CertificationDocumentUpload values kept per document type. Each photo goes through a
 * choice dialog, then either the gallery picker or the camera, and the camera may first need a
 * purpose dialog and the system permission. The side being filled is parked in small state holders
 * before each launch and cleared when the result returns. The draft profile merged from these
 * edits feeds the missing-field list, the completeness check and the action item.
 */
package com.welririx.driver.feature.certification

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.hasCompleteRequiredData
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.ui.components.DriverRemoteImageCard
import com.welririx.driver.ui.components.PermissionPurposeDialog
import java.io.File

/** The app's FileProvider authority, shared with the older screens of the same application id. */
private const val CertificationFileProviderAuthority = "com.selvevik.welririx.fileprovider"

/**
 * Every outcome leaves through the callbacks: submit, status refresh, location grant, draft reset
 * and back. The screen keeps only the field text, the photos picked in this session, and the
 * markers that tie a launched picker, camera or permission request to the document side it serves.
 */
@Composable
fun CertificationScreen(
    account: DriverAccount,
    locationSnapshot: DriverLocationSnapshot,
    locationPermissionGranted: Boolean,
    isSubmitting: Boolean,
    onSubmitCertification: (CertificationSubmissionRequest) -> Unit,
    onRefreshCertificationStatus: () -> Unit,
    onLocationPermissionChanged: (Boolean) -> Unit,
    onResetDraft: () -> Unit,
    onBack: () -> Unit,
) {
    // Used for the content resolver reads, the cache directory for camera files and the camera
    // permission check.
    val context = LocalContext.current
    // Its status chooses between the locked view and the form; its other fields seed the text
    // inputs and fill any gaps in the draft.
    val profile = account.certificationProfile
    // A submission under review or an approved one can't be edited, only refreshed or reset.
    val locked = profile.status == CertificationStatus.Pending || profile.status == CertificationStatus.Approved

    // Keyed on profile, so when the account delivers a different profile the typed text is dropped
    // and reseeded from it; otherwise rememberSaveable keeps the text across configuration
    // changes.
    val realName = rememberSaveable(profile) { mutableStateOf(profile.realName) }
    val drivingYearsText = rememberSaveable(profile) { mutableStateOf(profile.drivingYearsText) }
    val emergencyContact = rememberSaveable(profile) { mutableStateOf(profile.emergencyContact) }
    val idCardNumber = rememberSaveable(profile) { mutableStateOf(profile.idCardNumber) }
    // Photos use plain remember and hold the file bytes, so they are lost if the screen is
    // recreated; the draft still counts a side as uploaded when the stored profile flag is set.
    val idCardFrontFile = remember { mutableStateOf<CertificationDocumentUpload?>(null) }
    val idCardBackFile = remember { mutableStateOf<CertificationDocumentUpload?>(null) }
    val driverLicenseFrontFile = remember { mutableStateOf<CertificationDocumentUpload?>(null) }
    val driverLicenseBackFile = remember { mutableStateOf<CertificationDocumentUpload?>(null) }
    // A non-null value opens the camera-or-album dialog for that side.
    val selectingDocumentType = remember { SelectingDocumentTypeState() }
    // Set just before the gallery or camera is launched and cleared first thing in its result
    // callback, so the callback knows which side the result belongs to.
    val activeDocumentType = remember { ActiveDocumentTypeState() }
    // A non-null value shows the camera purpose dialog for that side.
    val cameraPurposeDocumentType = remember { CameraPurposeDocumentTypeState() }
    // Carries the side across the system camera permission request.
    val cameraPermissionTarget = remember { CameraPermissionTargetState() }
    // The content Uri of the capture file, kept as a string because TakePicture reports only
    // whether the photo was saved.
    val pendingCaptureUri = remember { PendingCaptureUriState() }
    val showLocationPermissionPurpose = remember { ShowLocationPermissionPurposeState() }
    // Set when the driver confirms the location purpose dialog; the entry check reads it so the
    // prompt is not offered again.
    val locationPermissionRequestTriggered = remember { mutableStateOf(false) }
    // A non-null value shows the full-size preview dialog.
    val previewingDocument = remember { mutableStateOf<CertificationDocumentPreviewState?>(null) }

    // Typed values are kept to what each field accepts: two-digit years, an 11-digit contact and
    // at most 18 characters of id number.
    LaunchedEffect(realName.value, drivingYearsText.value, emergencyContact.value, idCardNumber.value) {
        realNameInput(realName)(realName.value)
        drivingYearsInput(drivingYearsText)(drivingYearsText.value)
        emergencyContactInput(emergencyContact)(emergencyContact.value)
        idCardNumberInput(idCardNumber)(idCardNumber.value)
    }

    // Lets the result callbacks find a side's state by type. getValue can't throw here, because
    // the exhaustive title() shows these four are all the document types.
    val fileStates = mapOf(
        CertificationDocumentType.IdCardFront to idCardFrontFile,
        CertificationDocumentType.IdCardBack to idCardBackFile,
        CertificationDocumentType.DriverLicenseFront to driverLicenseFrontFile,
        CertificationDocumentType.DriverLicenseBack to driverLicenseBackFile,
    )
    // The marker is cleared before anything else, so a cancelled pick (null uri) leaves nothing
    // pending; if the file can't be read, the side keeps whatever photo it had.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val type = activeDocumentType.value
        activeDocumentType.value = null
        if (uri != null && type != null) {
            readDocumentUpload(context, uri, type)?.let { fileStates.getValue(type).value = it }
        }
    }
    // Both markers are cleared whatever the outcome. saved is false when the driver backs out of
    // the camera, and then the capture file is not read.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val type = activeDocumentType.value
        val uri = pendingCaptureUri.value
        activeDocumentType.value = null
        pendingCaptureUri.value = null
        if (saved && type != null && uri != null) {
            readDocumentUpload(context, Uri.parse(uri), type)?.let { fileStates.getValue(type).value = it }
        }
    }
    // Each capture gets its own file, named like IdCardFront_<millis>.jpg under
    // cache/certification, so retaking a side never reads an older photo. The markers are set
    // before launch because the result callback reads them.
    val launchCamera: (CertificationDocumentType) -> Unit = { type ->
        // Without a FileProvider the photo has nowhere to go, so nothing is launched.
        runCatching {
            val directory = File(context.cacheDir, "certification").apply { mkdirs() }
            val file = File(directory, "${type.name}_${System.currentTimeMillis()}.jpg")
            FileProvider.getUriForFile(context, CertificationFileProviderAuthority, file)
        }.getOrNull()?.let { uri ->
            activeDocumentType.value = type
            pendingCaptureUri.value = uri.toString()
            cameraLauncher.launch(uri)
        }
    }
    // On denial only the target is cleared; nothing is shown and the side stays as it was.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val type = cameraPermissionTarget.value
        cameraPermissionTarget.value = null
        if (granted && type != null) {
            launchCamera(type)
        }
    }
    // Any grant counts, so a grant of approximate location alone reports true.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        onLocationPermissionChanged(results.values.any { it })
    }

    // Asks for location once on entry, explaining why before the system prompt.
    LaunchedEffect(Unit) {
        // Skipped when the profile is locked, permission is already granted, or the driver already
        // confirmed the purpose dialog. Keyed on Unit, it runs once each time the screen enters
        // composition.
        if (!locked && !locationPermissionGranted && !locationPermissionRequestTriggered.value) {
            locationPermissionPurposeRequest(locationPermissionRequestTriggered, showLocationPermissionPurpose)()
        }
    }

    // A non-blank city from the location snapshot wins; a blank one falls back to the stored
    // label.
    val resolvedCityLabel = locationSnapshot.cityName.ifBlank { profile.cityLabel }
    // Text is trimmed, so a name of only spaces counts as empty. A side counts as uploaded when
    // the stored flag is set or a photo was picked in this session. The address label falls back
    // the same way the city does.
    val draftProfile = profile.copy(
        realName = realName.value.trim(),
        cityLabel = resolvedCityLabel,
        locationLabel = locationSnapshot.addressLabel.ifBlank { profile.locationLabel },
        drivingYearsText = drivingYearsText.value.trim(),
        emergencyContact = emergencyContact.value.trim(),
        idCardNumber = idCardNumber.value.trim(),
        idCardFrontUploaded = profile.idCardFrontUploaded || idCardFrontFile.value != null,
        idCardBackUploaded = profile.idCardBackUploaded || idCardBackFile.value != null,
        driverLicenseFrontUploaded = profile.driverLicenseFrontUploaded || driverLicenseFrontFile.value != null,
        driverLicenseBackUploaded = profile.driverLicenseBackUploaded || driverLicenseBackFile.value != null,
    )
    // The list names what is missing for the action item, while isFormComplete comes from
    // hasCompleteRequiredData; both read the same draft.
    val missingFields = certificationMissingFields(draftProfile)
    val isFormComplete = draftProfile.hasCompleteRequiredData()

    // Locked: panel, locked notice with reset and refresh, and the stored documents shown
    // read-only. Editable: panel, text form, document slots and the action item.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item(content = certificationPanelItem(profile))
        if (locked) {
            item(content = certificationLockedItem(profile, onResetDraft, onRefreshCertificationStatus))
            // The locked view passes the stored flags, because no new photos can be picked while
            // locked.
            item(
                content = certificationDocumentsItem(
                    idCardFrontUploaded = profile.idCardFrontUploaded,
                    idCardBackUploaded = profile.idCardBackUploaded,
                    driverLicenseFrontUploaded = profile.driverLicenseFrontUploaded,
                    driverLicenseBackUploaded = profile.driverLicenseBackUploaded,
                    profile = profile,
                    previewingDocumentState = previewingDocument,
                ),
            )
        } else {
            item {
                CertificationFormItem(
                    resolvedCityLabel = resolvedCityLabel,
                    locationPermissionGranted = locationPermissionGranted,
                    locationPermissionRequestTriggered = locationPermissionRequestTriggered,
                    showLocationPermissionPurpose = showLocationPermissionPurpose,
                    realName = realName,
                    drivingYearsText = drivingYearsText,
                    emergencyContact = emergencyContact,
                    idCardNumber = idCardNumber,
                )
            }
            // Uses the draft flags, so a photo picked in this session shows as uploaded before
            // anything is submitted.
            item {
                CertificationDocumentsItem(
                    idCardFrontUploaded = draftProfile.idCardFrontUploaded,
                    idCardBackUploaded = draftProfile.idCardBackUploaded,
                    driverLicenseFrontUploaded = draftProfile.driverLicenseFrontUploaded,
                    driverLicenseBackUploaded = draftProfile.driverLicenseBackUploaded,
                    profile = profile,
                    selectingDocumentType = selectingDocumentType,
                    idCardFrontFile = idCardFrontFile,
                    idCardBackFile = idCardBackFile,
                    driverLicenseFrontFile = driverLicenseFrontFile,
                    driverLicenseBackFile = driverLicenseBackFile,
                    previewingDocument = previewingDocument,
                )
            }
            item {
                with(
                    CertificationActionItem(
                        missingFields = missingFields,
                        locationPermissionGranted = locationPermissionGranted,
                        isSubmitting = isSubmitting,
                        onBack = onBack,
                        isFormComplete = isFormComplete,
                        onSubmitCertification = onSubmitCertification,
                        draftProfile = draftProfile,
                        idCardFrontFile = idCardFrontFile,
                        idCardBackFile = idCardBackFile,
                        driverLicenseFrontFile = driverLicenseFrontFile,
                        driverLicenseBackFile = driverLicenseBackFile,
                    ),
                ) { Content() }
            }
        }
    }

    // Camera or album for the side being filled.
    selectingDocumentType.value?.let { type ->
        AlertDialog(
            onDismissRequest = { selectingDocumentType.value = null },
            confirmButton = lambda_2,
            dismissButton = {
                TextButton(onClick = { selectingDocumentType.value = null }, content = lambda_3)
            },
            title = { Text("上传${type.title()}") },
            text = {
                Column {
                    // Permission is checked at tap time. Without it the purpose dialog comes
                    // first, and the system prompt appears only after the driver confirms.
                    TextButton(
                        onClick = {
                            selectingDocumentType.value = null
                            val cameraGranted = ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.CAMERA,
                            ) == PackageManager.PERMISSION_GRANTED
                            if (cameraGranted) launchCamera(type) else cameraPurposeDocumentType.value = type
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("拍照") }
                    TextButton(
                        onClick = {
                            selectingDocumentType.value = null
                            activeDocumentType.value = type
                            galleryLauncher.launch("image/*")
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("从相册选择") }
                }
            },
        )
    }

    // Confirming moves the side from this dialog's state into cameraPermissionTarget before
    // asking, so the permission callback can start the camera for it.
    cameraPurposeDocumentType.value?.let { type ->
        PermissionPurposeDialog(
            title = "需要相机权限",
            message = "拍摄证件照片需要使用相机，仅用于本次实名认证资料上传。",
            onDismiss = { cameraPurposeDocumentType.value = null },
            onConfirm = {
                cameraPurposeDocumentType.value = null
                cameraPermissionTarget.value = type
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            },
        )
    }

    // Fine and coarse location are requested together. The triggered flag is set only on confirm,
    // so a dismissal leaves it false.
    if (showLocationPermissionPurpose.value) {
        PermissionPurposeDialog(
            title = "需要定位权限",
            message = "定位用于自动填写您所在的城市，便于平台按城市审核资料。",
            onDismiss = { showLocationPermissionPurpose.value = false },
            onConfirm = {
                showLocationPermissionPurpose.value = false
                locationPermissionRequestTriggered.value = true
                locationPermissionLauncher.launch(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                )
            },
        )
    }

    // The placeholder shows the file name when there is one; otherwise it says there is no image.
    previewingDocument.value?.let { document ->
        AlertDialog(
            onDismissRequest = { previewingDocument.value = null },
            confirmButton = {
                TextButton(onClick = { previewingDocument.value = null }, content = lambda_1)
            },
            title = { Text(document.title) },
            text = {
                DriverRemoteImageCard(
                    imageUrl = document.previewUri,
                    contentDescription = document.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp),
                    placeholderText = document.fileName ?: "暂无图片",
                )
            },
        )
    }
}

/**
 * The when has no else branch, so adding a document type won't compile until that type gets a name
 * here.
 */
private fun CertificationDocumentType.title(): String = when (this) {
    CertificationDocumentType.IdCardFront -> "身份证人像面"
    CertificationDocumentType.IdCardBack -> "身份证国徽面"
    CertificationDocumentType.DriverLicenseFront -> "驾驶证正页"
    CertificationDocumentType.DriverLicenseBack -> "驾驶证副页"
}

/** What still keeps the draft from passing hasCompleteRequiredData, named for the driver. */
private fun certificationMissingFields(profile: com.welririx.driver.app.DriverCertificationProfile): List<String> =
    buildList {
        if (profile.realName.isBlank()) add("真实姓名")
        // The city counts as filled when either the resolved city or the address label is
        // non-blank.
        if (profile.cityLabel.isBlank() && profile.locationLabel.isBlank()) add("所在城市")
        // toIntOrNull gives null for non-numbers, and "!= true" treats that null as missing. So
        // "5" passes, while "81", "-1" and "" fail.
        if (profile.drivingYearsText.toIntOrNull()?.let { it in 0..80 } != true) add("驾龄")
        // Needs exactly 11 ASCII digits; spaces or a leading + fail.
        if (!profile.emergencyContact.matches(Regex("^\\d{11}$"))) add("紧急联系人")
        // Needs 18 characters: a digit from 1 to 9, then sixteen digits, then a digit or X/x.
        if (!profile.idCardNumber.matches(Regex("^[1-9]\\d{16}[0-9Xx]$"))) add("身份证号")
        // A side counts as present when it was picked in this session or a stored URL exists.
        if (!(profile.idCardFrontUploaded || !profile.idCardFrontUrl.isNullOrBlank())) add("身份证人像面")
        if (!(profile.idCardBackUploaded || !profile.idCardBackUrl.isNullOrBlank())) add("身份证国徽面")
        if (!(profile.driverLicenseFrontUploaded || !profile.driverLicenseFrontUrl.isNullOrBlank())) add("驾驶证正页")
        if (!(profile.driverLicenseBackUploaded || !profile.driverLicenseBackUrl.isNullOrBlank())) add("驾驶证副页")
    }

/** Reads a picked or captured photo; null when it can't be read. */
private fun readDocumentUpload(context: Context, uri: Uri, type: CertificationDocumentType): CertificationDocumentUpload? {
    val resolver = context.contentResolver
    // Falls back to image/jpeg when the resolver reports no type.
    val mimeType = resolver.getType(uri) ?: "image/jpeg"
    // Any exception while opening or reading gives null, as does a provider that returns no
    // stream.
    val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
    // An empty file is treated like an unreadable one, so the caller keeps the earlier photo.
    if (bytes == null || bytes.isEmpty()) return null
    // Only image/png keeps its own extension. Any other type, e.g. image/webp, gets .jpg in the
    // name while mimeType still carries the real type.
    val extension = if (mimeType == "image/png") "png" else "jpg"
    // previewUri keeps the source Uri, so the photo can be previewed without writing the bytes
    // anywhere.
    return CertificationDocumentUpload(
        fileName = "${type.name}_${System.currentTimeMillis()}.$extension",
        mimeType = mimeType,
        bytes = bytes,
        previewUri = uri.toString(),
    )
}
