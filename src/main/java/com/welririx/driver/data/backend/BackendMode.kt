/*
 * Lists the three backend modes, each with a display label and a description.
 */
package com.welririx.driver.data.backend

enum class BackendMode(
    val label: String,
    val description: String
) {
    Mock("Mock", "当前使用本地假数据，适合演示验证"),
    Hybrid("Hybrid", "本地计费 + 旧后台接口协同"),
    Api("API", "主要业务链路接真实服务")
}
