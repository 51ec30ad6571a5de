/*
 * Renders an HTML string in Compose through a native TextView. The factory builds the view once
 * with fixed font padding and line spacing. The update block reapplies color, size, line limit,
 * ellipsis, weight and the parsed HTML on every recomposition.
 */
package com.welririx.driver.ui.components

import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

// 目的：把 HTML 字符串渲染到 Compose 界面上。
@Composable
fun DriverHtmlText(
    html: String,
    modifier: Modifier = Modifier,
    color: Color,
    fontSizeSp: Float,
    fontWeight: FontWeight = FontWeight.Normal,
    maxLines: Int = Int.MAX_VALUE
) {
    // 使用 AndroidView 包装原生 TextView
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                // Removes the extra top and bottom font padding, so the text box fits the glyphs
                // more tightly.
                includeFontPadding = false
                // Adds no fixed spacing but multiplies each line's height by 1.15.
                setLineSpacing(0f, 1.15f)
            }
        },
        modifier = modifier,
        update = { textView ->
            textView.setTextColor(color.toArgb())
            textView.textSize = fontSizeSp
            textView.maxLines = maxLines

            // 限制行数时使用末端省略，不限制行数时为 null（不省略）
            textView.ellipsize = if (maxLines == Int.MAX_VALUE) null else TextUtils.TruncateAt.END
            textView.setTypeface(
                Typeface.create(textView.typeface, fontWeight.toTypefaceStyle()),
                fontWeight.toTypefaceStyle()
            )
            textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    )
}

/**
 * Collapses Compose weights into the two styles used here: SemiBold and heavier become BOLD, while
 * Medium stays NORMAL.
 */
private fun FontWeight.toTypefaceStyle(): Int {
    return if (this >= FontWeight.SemiBold) Typeface.BOLD else Typeface.NORMAL
}
