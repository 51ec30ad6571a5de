/*
 * Shows a remote image inside a rounded card, choosing among a placeholder, a Coil-loaded image, a
 * spinner or an error text. When persistLocally is set, it first asks DriverCollectionQrImageCache
 * for a local file. It then runs cacheRemote in a launched effect, and the result replaces that
 * file. cacheFinished marks when that attempt is over, so the card can tell waiting apart from
 * failure.
 */
package com.welririx.driver.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import com.welririx.driver.data.cache.DriverCollectionQrImageCache
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import java.io.File

@Composable
fun DriverRemoteImageCard(
    imageUrl: String?,
    contentDescription: String,
    modifier: Modifier = Modifier,
    placeholderText: String = "暂无图片",
    errorText: String = placeholderText,
    contentScale: ContentScale = ContentScale.Crop,
    persistLocally: Boolean = false,
    localCacheOnly: Boolean = false,
) {
    val context = LocalContext.current
    // Blank or whitespace-only URLs become null, e.g. "  " gives null, so they show the
    // placeholder and skip caching.
    val normalizedUrl = imageUrl?.trim()?.takeIf { it.isNotEmpty() }
    // Keyed on the URL and persistLocally, so changing either re-reads the cache instead of
    // keeping the old file; without persistLocally it stays null.
    var localFile by remember(normalizedUrl, persistLocally) {
        mutableStateOf<File?>(
            if (persistLocally) DriverCollectionQrImageCache.localFile(context, normalizedUrl) else null
        )
    }
    // Starts finished when no caching is asked for or a cached file already exists; otherwise it
    // stays false until the effect below sets it.
    var cacheFinished by remember(normalizedUrl, persistLocally) {
        mutableStateOf(!persistLocally || localFile != null)
    }

    // Uses the same keys as the remembered state, so it reruns when they change. With a null URL
    // nothing runs, but that case shows the placeholder anyway.
    LaunchedEffect(normalizedUrl, persistLocally) {
        if (persistLocally && normalizedUrl != null) {
            // cacheFinished is set even when cacheRemote returns null, which moves the card from
            // spinner to error text if no other model exists.
            localFile = DriverCollectionQrImageCache.cacheRemote(context, normalizedUrl)
            cacheFinished = true
        }
    }

    // The local file wins, and the remote URL is a fallback only when localCacheOnly is false.
    // E.g. localCacheOnly true with no cached file gives null: with persistLocally it spins until
    // caching ends, and without it cacheFinished is already true, so error text shows at once.
    val model = localFile ?: normalizedUrl?.takeIf { !localCacheOnly }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(surfaceBase),
        contentAlignment = Alignment.Center,
    ) {
        // Branch order matters: a missing URL beats everything, and any model is shown before the
        // caching state is checked.
        when {
            normalizedUrl == null -> {
                Text(
                    text = placeholderText,
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(16.dp),
                )
            }

            // Coil drives the loading, success and error slots; a file or URL that fails to load
            // shows errorText here.
            model != null -> {
                SubcomposeAsyncImage(
                    model = model,
                    contentDescription = contentDescription,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = contentScale,
                    loading = {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                        )
                    },
                    success = {
                        SubcomposeAsyncImageContent()
                    },
                    error = {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = errorText,
                                color = textPrimary,
                                style = MaterialTheme.typography.bodySmall,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.padding(16.dp),
                            )
                        }
                    },
                )
            }

            !cacheFinished -> {
                // 本地缓存尝试尚未结束
                CircularProgressIndicator(
                    strokeWidth = 2.dp,
                )
            }

            else -> {
                // Reached with a URL present, no usable model and caching finished, e.g.
                // localCacheOnly with no cached file.
                Text(
                    text = errorText,
                    color = textPrimary,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(16.dp),
                )
            }
        }
    }
}
