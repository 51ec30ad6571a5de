/*
 * Shows a policy page from a URL inside a Scaffold, and both its top bar and the system back call
 * onNavigateBack. AndroidView's factory creates the WebView, installs a client and starts loading
 * the url. The client's callbacks write into two Compose states, loading and errorMessage. Those
 * states decide what is drawn over the page. If the main page failed, the error text shows.
 * Otherwise a spinner shows while a page is loading, and once loading ends the page is left
 * uncovered.
 */
package com.welririx.driver.feature.settings

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

/**
 * A policy document as the web page it is published as, under the same top bar as the PDF
 * dialog. Back (the arrow or the system back) returns to the caller.
 */
@Composable
fun PolicyWebScreen(title: String, url: String, onNavigateBack: () -> Unit) {
    // System back does the same as the top bar's dismiss, so both leave the screen the same way.
    BackHandler(onBack = onNavigateBack)
    // Both states are remembered with url as the key, so a different url starts over as loading
    // with no error.
    var loading by remember(url) { mutableStateOf(true) }
    var errorMessage by remember(url) { mutableStateOf<String?>(null) }
    Scaffold(
        containerColor = Color.White,
        topBar = {
            PolicyPdfTopBar(title = title, onDismiss = onNavigateBack)
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        // The client is assigned before loadUrl runs, so the first onPageStarted
                        // and onPageFinished of that load reach the states.
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                loading = true
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                loading = false
                            }

                            // Only a failure of the page itself counts, not of an image or script on it.
                            override fun onReceivedError(
                                view: WebView?,
                                request: WebResourceRequest?,
                                error: WebResourceError?,
                            ) {
                                // A null request fails this check like a subresource does, so only
                                // a confirmed main-frame failure sets the message. That case also
                                // clears loading so the spinner goes away.
                                if (request?.isForMainFrame == true) {
                                    errorMessage = "协议加载失败，请稍后重试。"
                                    loading = false
                                }
                            }
                        }
                        loadUrl(url)
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
            // The error branch is checked first. After a main-frame failure the message therefore
            // shows even if a later onPageStarted sets loading again. With neither state set,
            // nothing covers the page.
            when {
                errorMessage != null -> Text(
                    text = errorMessage.orEmpty(),
                    color = Color(0xFFC65258),
                    modifier = Modifier.align(Alignment.Center),
                )
                loading -> CircularProgressIndicator(
                    color = Color(0xFF2F80ED),
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
    }
}
