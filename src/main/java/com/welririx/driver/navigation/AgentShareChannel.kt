/*
 * Two sharing targets, each with a label and a summary; shareToTimeline is true only for
 * WechatTimeline, which separates a timeline post from a friend share.
 */
package com.welririx.driver.navigation

internal enum class AgentShareChannel(
    val label: String,
    val summary: String,
    val shareToTimeline: Boolean,
) {
    WechatFriend(
        label = "微信好友",
        summary = "把推广二维码直接发给好友",
        shareToTimeline = false,
    ),
    WechatTimeline(
        label = "朋友圈",
        summary = "把推广二维码分享到微信朋友圈",
        shareToTimeline = true,
    ),
}
