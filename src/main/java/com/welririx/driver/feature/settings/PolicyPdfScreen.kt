/*
 * Downloads a policy PDF from a url into the app cache and shows it in an embedded PDFView, either
 * inline or inside a full-screen dialog with a back-arrow title bar. PolicyPdfDialog builds a
 * Scaffold whose body hosts EmbeddedPolicyPdfContent. Its LaunchedEffect runs loadPolicyPdf on the
 * IO dispatcher. The UI then moves from the download spinner to the render overlay and finally to
 * the page counter, driven by PDFView callbacks. Download and render failures both end in
 * errorMessage, and all screen state is keyed on the url.
 */
package com.welririx.driver.feature.settings

import android.content.Context
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The single log tag used by every Log call in this file.
 */
private const val PolicyPdfLogTag = "ThwPolicyPdf"

@Composable
fun EmbeddedPolicyPdfContent(url: String) {
    val context = LocalContext.current
    // Each state is remembered with url as its key, so a new url discards the previous file, page
    // numbers and error and starts again from the loading spinner.
    var loading by remember(url) { mutableStateOf(true) }
    var errorMessage by remember(url) { mutableStateOf<String?>(null) }
    var localPdfFile by remember(url) { mutableStateOf<File?>(null) }
    var currentPage by remember(url) { mutableStateOf(1) }
    var pageCount by remember(url) { mutableStateOf(0) }
    // True from the end of the download until PDFView reports onLoad or onError, keeping the
    // render overlay over the view.
    var viewerLoading by remember(url) { mutableStateOf(false) }

    // Resets state before downloading, so a rerun for a new url never briefly shows the previous
    // file or error.
    LaunchedEffect(url) {
        Log.d(PolicyPdfLogTag, "open start url=$url")
        loading = true
        viewerLoading = false
        errorMessage = null
        localPdfFile = null

        // loadPolicyPdf throws on network failures, non-success codes and empty bodies; each
        // failure lands in onFailure.
        runCatching {
            withContext(Dispatchers.IO) {
                loadPolicyPdf(url, context)
            }
        }.onSuccess { file ->
            localPdfFile = file
            loading = false
            // Turned on together with the file so the overlay covers the PDFView until rendering
            // finishes.
            viewerLoading = true
        }.onFailure { throwable ->
            Log.d(PolicyPdfLogTag, "open failed message=${throwable.message.orEmpty()}")
            // Falls back to a fixed message when the exception carries none.
            errorMessage = throwable.message ?: "协议加载失败，请稍后重试。"
            loading = false
            viewerLoading = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // Order matters: an error set later by PDFView's onError wins over the existing file,
        // which removes the viewer and shows the text instead.
        when {
            loading -> LoadingOverlay(
                message = "加载中...",
                modifier = Modifier.align(Alignment.Center)
            )

            errorMessage != null -> {
                Text(
                    text = errorMessage.orEmpty(),
                    color = Color(0xFFC65258),
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            localPdfFile != null -> {
                // The !! relies on this branch being reached only when localPdfFile is non-null.
                AndroidView(
                    factory = { viewContext -> PDFView(viewContext, null) },
                    modifier = Modifier.fillMaxSize(),
                    update = { pdfView ->
                        pdfView.fromFile(localPdfFile!!)
                            .defaultPage(0)
                            .swipeHorizontal(false)
                            .enableSwipe(true)
                            .enableDoubletap(true)
                            .pageFling(true)
                            .pageSnap(false)
                            .autoSpacing(true)
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .fitEachPage(true)
                            .spacing(0)
                            .onLoad { totalPages ->
                                pageCount = totalPages
                                // Matches defaultPage(0), shown to the user as page 1.
                                currentPage = 1
                                viewerLoading = false
                                Log.d(PolicyPdfLogTag, "open success pageCount=$totalPages")
                            }
                            .onPageChange { page, totalPages ->
                                currentPage = page + 1
                                // currentPage is the zero-based index plus one, so page 0 of 12
                                // displays as "1 / 12".
                                pageCount = totalPages
                                Log.d(PolicyPdfLogTag, "page change current=$currentPage total=$totalPages")
                            }
                            .onError { throwable ->
                                val message = throwable.message ?: "协议渲染失败"
                                // Setting errorMessage switches the outer when to its error branch
                                // on the next composition.
                                errorMessage = message
                                viewerLoading = false
                                Log.d(PolicyPdfLogTag, "render failed message=$message")
                            }
                            .load()
                    }
                )

                // Declared after the AndroidView inside the same Box, so it draws on top of the
                // PDF.
                if (viewerLoading) {
                    LoadingOverlay(
                        message = "正在渲染协议...",
                        modifier = Modifier.fillMaxSize()
                    )
                }

                // pageCount stays 0 until onLoad or onPageChange reports pages, which keeps the
                // counter hidden during loading.
                if (pageCount > 0) {
                    Text(
                        text = "$currentPage / $pageCount",
                        color = Color.White,
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 18.dp)
                            .background(
                                color = Color(0xB3121C2B),
                                shape = MaterialTheme.shapes.large
                            )
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}

/**
 * The caller's modifier decides whether the overlay is a centred block or covers the whole area.
 */
@Composable
private fun LoadingOverlay(
    modifier: Modifier = Modifier,
    message: String
) {
    // At 0.94 alpha, the content behind stays faintly visible.
    Box(
        modifier = modifier.background(Color.White.copy(alpha = 0.94f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            CircularProgressIndicator(color = Color(0xFF2F80ED))
            Text(text = message, color = Color(0xFF425466))
        }
    }
}

@Composable
fun PolicyPdfDialog(title: String, url: String, onDismiss: () -> Unit) {
    // Runs on every recomposition of the dialog, not only when it first opens.
    Log.d(PolicyPdfLogTag, "dialog show title=$title url=$url")
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        Scaffold(
            containerColor = Color.White,
            topBar = {
                PolicyPdfTopBar(title = title, onDismiss = onDismiss)
            },
            content = { innerPadding ->
                PolicyPdfBody(url = url, innerPadding = innerPadding)
            }
        )
    }
}

@Composable
internal fun PolicyPdfTopBar(title: String, onDismiss: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onDismiss) {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = "返回",
                tint = Color(0xFF121C2B)
            )
        }
        Text(
            text = title,
            color = Color(0xFF121C2B),
            style = MaterialTheme.typography.titleMedium
        )
    }
}

@Composable
private fun PolicyPdfBody(url: String, innerPadding: PaddingValues) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
    ) {
        EmbeddedPolicyPdfContent(url = url)
    }
}

/**
 * Downloads the document into the cache folder, one file per url, and returns that file. A
 * failed request or an empty body throws, and the caller shows the message.
 */
private fun loadPolicyPdf(url: String, context: Context): File {
    // mkdirs does nothing if the folder already exists; its result is not checked.
    val directory = File(context.cacheDir, "policy_pdf").apply { mkdirs() }
    // hashCode can be negative, and toUInt maps it to an unsigned value, so -1 becomes 4294967295
    // and the name has no minus sign. Urls with equal hash codes share one file.
    val target = File(directory, "policy_${url.hashCode().toUInt()}.pdf")
    val request = Request.Builder().url(url).get().build()
    // execute blocks the calling thread, which is why the caller switches to Dispatchers.IO; use
    // closes the response even when error throws.
    OkHttpClient().newCall(request).execute().use { response ->
        if (!response.isSuccessful) {
            // Throws IllegalStateException with the HTTP code in its message, which the caller
            // displays as is.
            error("协议加载失败（${response.code}），请稍后重试。")
        }
        // A missing body counts as empty and fails the check below.
        val bytes = response.body?.bytes() ?: ByteArray(0)
        if (bytes.isEmpty()) {
            error("协议内容为空，请稍后重试。")
        }
        // Overwrites any earlier copy for this url, so every open downloads again.
        target.writeBytes(bytes)
    }
    Log.d(PolicyPdfLogTag, "download done file=${target.name} size=${target.length()}")
    return target
}
