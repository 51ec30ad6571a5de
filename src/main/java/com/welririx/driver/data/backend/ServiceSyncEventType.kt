/*
 * Lists the kinds of sync event. Each constant carries a display label in Chinese.
 */
package com.welririx.driver.data.backend

enum class ServiceSyncEventType(
    val label: String
) {
    OrderCreated("创建订单"),
    OrderAccepted("大厅接单"),
    RuntimeSnapshot("服务状态更新"),
    TrackPointCollected("轨迹点采集"),
    RecordingChanged("录音状态切换"),
    NetworkChanged("网络状态切换"),
    SettlementSubmitted("提交结算"),
    RecoveryQueued("脱困补偿")
}
