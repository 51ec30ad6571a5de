/*
 * Two announcement origins, each paired with a short display label.
 */
package com.welririx.driver.app

enum class AnnouncementSource(val label: String) {
    Message("系统消息"),
    Notice("平台公告")
}
