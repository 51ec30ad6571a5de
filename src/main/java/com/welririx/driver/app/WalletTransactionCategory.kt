/*
 * Lists the wallet transaction kinds, each with its display label and the title and message shown
 * when its list is empty.
 */
package com.welririx.driver.app

enum class WalletTransactionCategory(
    val label: String,
    val emptyTitle: String,
    val emptyMessage: String,
) {
    MembershipConsumption("会员消费", "当前没有会员消费记录", "会员开通、续费成功后，会在这里显示对应的消费流水。"),
    Deduction("扣费", "当前没有扣费记录", "接单抽佣、短信扣费等流水产生后，会在这里显示。"),
    Recharge("充值", "当前没有充值记录", "钱包余额充值完成后，会在这里显示入账流水。"),
    Withdrawal("提现", "当前没有提现记录", "提交余额提现申请后，审核状态会在这里持续更新。"),
    Commission("返佣", "当前没有返佣流水", "返佣提现或返佣相关流水准备好后，会在这里显示。"),
}
