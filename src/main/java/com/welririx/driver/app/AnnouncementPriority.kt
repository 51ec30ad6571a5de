/*
 * Announcement priority levels, each paired with a short display label.
 */
package com.welririx.driver.app

enum class AnnouncementPriority(val label: String) {
    High("高优"),
    Normal("常规"),
    Low("提示")
}
