/*
 * Recording lifecycle states, each with a Chinese label for display.
 */
package com.welririx.driver.data.audio

enum class DriverRecordingStatus(val label: String) {
    Disabled("录音关闭"),
    PermissionMissing("未授权"),
    Ready("待启动"),
    Recording("录音中"),
    Saved("已保存"),
    Error("录音异常"),
}
