/*
 * Renders one remote image URL from a list as a fixed-size card, called per index from a lazy list
 * item.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welririx.driver.ui.components.DriverRemoteImageCard

class FeedbackRecordImageItem(
    private val items: List<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or this lookup throws.
        val imageUrl = items[index]
        // The fixed 120 by 92 dp size gives every card the same footprint whatever the image's
        // dimensions.
        DriverRemoteImageCard(
            imageUrl = imageUrl,
            contentDescription = "\u53cd\u9988\u622a\u56fe",
            modifier =
                Modifier
                    .height(92.dp)
                    .width(120.dp),
            placeholderText = "\u622a\u56fe\u52a0\u8f7d\u4e2d",
            errorText = "\u622a\u56fe\u52a0\u8f7d\u5931\u8d25",
        )
    }
}
