/*
 * Lists the backend API areas the driver app works with, each carrying a display label in Chinese
 * and a short description of what it covers.
 */
package com.welririx.driver.data.backend

enum class DriverApiDomain(
    val label: String,
    val description: String,
) {
    Auth("登录注册", "手机号登录、验证码、token 续期"),
    Workbench("首页工作台", "首页概览、司机状态、消息入口"),
    Order("订单", "创建订单、订单列表、结算提交"),
    Service("服务执行", "轨迹、等待时长、附加费、状态同步"),
    Team("小队", "小队创建、加入、排行榜"),
    WalletMember("会员中心", "会员充值、钱包、流水、提现"),
    Pricing("计费", "模板、规则、前端结算快照"),
    MapConfig("地图配置", "高德 appKey、webKey、sid 和城市级地图参数"),
    Content("消息推广", "公告、广告、推广内容"),
}
