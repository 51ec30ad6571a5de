/*
 * Renders a rounded card that shows a QR code for the given text, or a muted placeholder message
 * when the text is null or blank. The composable trims the input and, only when something remains,
 * builds the bitmap through generateQrBitmap. The result is cached by remember, keyed on the raw
 * content, so encoding reruns only when that content changes.
 */
package com.welririx.driver.ui.components

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.textMuted

@Composable
fun DriverQrCodeCard(
    content: String?,
    modifier: Modifier = Modifier,
    placeholderText: String = "暂无可展示的二维码"
) {
    val qrBitmap = remember(content) {
        // Trimming first means content such as "  " yields no QR code at all. The early return
        // makes the remembered value null, which selects the placeholder below.
        val normalizedContent = content?.trim()?.takeIf { it.isNotEmpty() } ?: return@remember null
        generateQrBitmap(normalizedContent).asImageBitmap()
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(surfaceBase),
        contentAlignment = Alignment.Center
    ) {
        if (qrBitmap == null) {
            Text(
                text = placeholderText,
                color = textMuted,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(16.dp)
            )
        } else {
            Image(
                bitmap = qrBitmap,
                contentDescription = "二维码",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(18.dp)
            )
        }
    }
}

/**
 * Encodes with ZXing into a 960-pixel square by default, with a one-module margin and medium error
 * correction. It then copies the bit matrix into a bitmap pixel by pixel.
 */
private fun generateQrBitmap(content: String, sizePx: Int = 960): Bitmap {
    val matrix = MultiFormatWriter().encode(
        content,
        BarcodeFormat.QR_CODE,
        sizePx,
        sizePx,
        mapOf(
            EncodeHintType.MARGIN to 1,
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M
        )
    )

    return Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until sizePx) {
            for (y in 0 until sizePx) {
                // Set modules become black and unset ones white. At the default size this loop
                // makes 960 × 960 = 921,600 setPixel calls.
                setPixel(x, y, if (matrix[x, y]) AndroidColor.BLACK else AndroidColor.WHITE)
            }
        }
    }
}
