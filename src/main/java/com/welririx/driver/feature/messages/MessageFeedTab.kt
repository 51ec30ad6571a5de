/*
 * Two feed tabs; selection state stores each tab's name, not its label.
 */
package com.welririx.driver.feature.messages

enum class MessageFeedTab(val label: String) {
    Notice("平台公告"),
    Message("系统提醒");
}
