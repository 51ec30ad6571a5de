/*
 * Lists the two payment channels a collection QR code belongs to, each with its display label.
 */
package com.welririx.driver.feature.profile

enum class CollectionQrChannel(val label: String) {
    Wechat("微信"),
    Alipay("支付宝"),
}
