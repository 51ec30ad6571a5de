/*
 * Maps integer codes to content types, each with a display label.
 */
package com.welririx.driver.app

enum class LearningContentType(
    val backendValue: Int,
    val label: String,
) {
    Video(1, "视频"),
    Audio(2, "音频"),
    Image(3, "图片"),
    Document(4, "文档");

    companion object {
        fun fromBackendValue(value: Int): LearningContentType {
            // Any unmatched code, such as 0 or 5, falls back to Document.
            return values().firstOrNull { it.backendValue == value } ?: Document
        }
    }
}
