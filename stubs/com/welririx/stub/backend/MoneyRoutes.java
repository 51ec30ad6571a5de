// Stands in for the app's real backend, which can't be had here: recharge orders (no payment service
// exists here, so they stay unpaid), memberships, withdrawals, money logs and deductions, promotion
// codes and bonuses, share and help records.
package com.welririx.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welririx.stub.backend.DriverBackendStubServer.Fail;
import com.welririx.stub.backend.DriverBackendStubServer.J;
import com.welririx.stub.backend.StubStore.Money;

import java.time.LocalDateTime;
import java.util.List;

import static com.welririx.stub.backend.DriverBackendStubServer.array;
import static com.welririx.stub.backend.DriverBackendStubServer.ok;
import static com.welririx.stub.backend.DriverBackendStubServer.okMsg;
import static com.welririx.stub.backend.DriverBackendStubServer.table;

final class MoneyRoutes {

    /** Withdrawal types: 6 from the promotion balance, 7 from the account balance. */
    private static final String COMMISSION_WITHDRAWAL = "6";
    /** Recharge order types: 1 membership, 2 wallet balance. */
    private static final int MEMBERSHIP_RECHARGE = 1;

    private MoneyRoutes() {
    }

    static void register(DriverBackendStubServer s) {
        StubStore st = s.store;

        // ---- recharge ----
        s.route("/api/djChongzhi/appOrder", true, r -> {
            long userId = r.driver("userId");
            double money = r.d("payMoney", 0);
            if (money <= 0 || money > 50000) {
                throw new Fail("充值金额不正确");
            }
            String payType = r.has("payType") ? r.s("payType") : "0";
            if (!payType.equals("0") && !payType.equals("1")) {
                throw new Fail("不支持的支付方式");
            }
            JsonObject order = st.insert("recharges", J.obj("orderNo", st.orderNo("CZ"), "userId", userId,
                    "userType", r.i("userType", 0), "type", r.i("type", 2), "payType", payType,
                    "payMoney", Money.round(money), "orderStatus", 0, "createTime", StubStore.now(),
                    "agentId", r.l("agentId"), "planSnapshot", r.has("planSnapshot") ? r.s("planSnapshot") : null));
            JsonObject answer = J.obj("code", 0, "msg", "下单成功", "id", J.lng(order, "id"),
                    "orderNo", J.str(order, "orderNo"), "djChongzhi", J.view(order));
            // The pay request the payment SDK would take. No payment service stands behind it here, so
            // the SDKs answer "not paid" and the order stays unpaid.
            if (payType.equals("0")) {
                answer.add("orderString", J.obj("appid", "", "partnerid", "", "prepayid", J.str(order, "orderNo"),
                        "package", "Sign=WXPay", "noncestr", StubStore.randomDigits(16),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
            } else {
                answer.addProperty("orderString", "out_trade_no=" + J.str(order, "orderNo") + "&total_amount="
                        + Money.text(money) + "&subject=" + (J.integer(order, "type", 2) == MEMBERSHIP_RECHARGE ? "会员充值" : "余额充值"));
            }
            return answer;
        });
        s.route("/api/djChongzhi/list", true, r -> {
            long userId = r.driver("userId");
            String orderNo = r.s("orderNo");
            int type = r.i("type", 0);
            return table(AccountRoutes.view(st.rowsNewestFirst("recharges", c -> J.same(c, "userId", userId)
                    && (orderNo.isEmpty() || orderNo.equals(J.str(c, "orderNo")))
                    && (type == 0 || J.integer(c, "type", 0) == type))), r);
        });

        // ---- membership ----
        s.route("/api/djMember/djMemberList", true, r -> ok(array(AccountRoutes.view(st.rows("memberTypes", t -> true)))));
        s.route("/api/djMember/djMemberTypeList", true, r -> {
            Long typeId = r.l("typeId");
            return ok(array(AccountRoutes.view(st.rows("memberPackages", p -> typeId == null || J.same(p, "typeId", typeId)))));
        });
        s.route("/api/djVipRule/packages", true, r -> {
            JsonObject answer = okMsg("查询成功");
            // The plan fields the current app reads; memberTypeId names the package row, as djAddMemberRecord takes it.
            List<JsonObject> plans = AccountRoutes.view(st.rows("memberPackages", p -> true));
            for (JsonObject plan : plans) {
                plan.addProperty("memberTypeId", J.lng(plan, "id"));
                plan.addProperty("packageId", J.lng(plan, "id"));
                plan.addProperty("packageName", J.str(plan, "memberPackageName") + " " + J.integer(plan, "memberDays", 0) + "天");
                plan.addProperty("amountYuan", J.dbl(plan, "ktMoney", 0));
                plan.addProperty("tier", J.lng(plan, "typeId") == 3 ? "Supreme" : "Diamond");
            }
            answer.add("tableData", array(plans));
            return answer;
        });
        s.route("/api/djMember/djAddMemberRecord", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject pkg = st.require("memberPackages", r.requireLong("memberTypeId", "缺少会员套餐"), "会员套餐不存在");
            double price = J.dbl(pkg, "ktMoney", 0);
            String orderNo = r.s("rechargeOrderNo");
            if (price > 0) {
                // A paid membership needs its paid recharge order; none is ever paid here.
                JsonObject order = st.first("recharges", c -> orderNo.equals(J.str(c, "orderNo")) && J.same(c, "userId", driverId));
                if (order == null) {
                    throw new Fail("请先完成会员支付");
                }
                if (J.integer(order, "orderStatus", 0) != 1) {
                    throw new Fail("会员充值订单未支付");
                }
                if (st.first("memberRecords", m -> orderNo.equals(J.str(m, "rechargeOrderNo"))) != null) {
                    throw new Fail("该订单的会员已开通");
                }
            }
            JsonObject active = activeMember(st, driverId);
            LocalDateTime from = active == null ? LocalDateTime.now() : StubStore.parseTime(J.str(active, "expirationTime"));
            int days = J.integer(pkg, "memberDays", 0);
            JsonObject record = st.insert("memberRecords", J.obj("driverId", driverId, "memberTypeId", J.lng(pkg, "id"),
                    "memberName", J.str(pkg, "memberName"), "favourDesc", J.str(pkg, "favourDesc"),
                    "serviceContent", J.str(pkg, "serviceContent"), "memberDays", days, "memberPrice", price,
                    "rechargeOrderNo", orderNo, "effectiveDate", from.format(StubStore.DATE_TIME),
                    "expirationTime", from.plusDays(days).format(StubStore.DATE_TIME), "status", 0,
                    "createTime", StubStore.now()));
            st.moneyLog(driverId, 5, price, "开通" + J.str(pkg, "memberName"));
            return ok(J.view(record));
        });
        s.route("/api/djMember/djMemberRecordList", true, r -> {
            JsonObject active = activeMember(st, r.driver("driverId"));
            return active == null ? okMsg("暂无会员") : ok(J.view(active));
        });
        s.route("/api/djMember/djMemberRecordHistoryList", true, r -> {
            long driverId = r.driver("driverId");
            return ok(array(AccountRoutes.view(st.rowsNewestFirst("memberRecords", m -> J.same(m, "driverId", driverId)))));
        });
        s.route("/api/djMember/info", true, r -> {
            JsonObject d = st.driver(r.driver("id"));
            long driverId = J.lng(d, "id");
            JsonObject active = activeMember(st, driverId);
            JsonObject data = J.obj("driverId", driverId, "freeOrderCnt", J.integer(d, "_freeOrderCnt", 0),
                    "promoteLevel", promoteLevel(st, d), "inviteCount", invitees(st, d).size());
            if (active != null) {
                data.add("member", J.view(active));
            }
            JsonObject agent = TeamRoutes.agentOf(st, d);
            if (agent != null) {
                data.add("agent", TeamRoutes.agentState(st, d, agent));
            }
            return ok(data);
        });

        // ---- withdrawals and money logs ----
        s.route("/api/djTixian/add", true, r -> {
            JsonObject d = st.driver(r.driver("userId"));
            double money = Money.round(r.d("money", 0));
            if (money <= 0) {
                throw new Fail("请输入正确的提现金额");
            }
            String type = r.has("type") ? r.s("type") : "7";
            String field = COMMISSION_WITHDRAWAL.equals(type) ? "promoteMoney" : "userMoney";
            double balance = J.dbl(d, field, 0);
            if (money > balance) {
                throw new Fail("提现金额超过可提现余额（" + Money.text(balance) + " 元）");
            }
            r.require("userCard", "请上传收款码或填写收款账号");
            d.addProperty(field, Money.round(balance - money));
            st.insert("withdrawals", J.obj("userId", J.lng(d, "id"), "userType", r.i("userType", 0), "money", money,
                    "userName", r.s("userName"), "userCard", r.s("userCard"), "cardBank", r.s("cardBank"),
                    "type", type, "status", 0, "remark", "", "createTime", StubStore.now()));
            st.moneyLog(J.lng(d, "id"), Integer.parseInt(type.matches("\\d+") ? type : "7"), -money, "提现申请");
            st.message(J.lng(d, "id"), "提现申请已提交", "提现 " + Money.text(money) + " 元已提交，等待财务审核。");
            return okMsg("提现申请已提交");
        });
        s.route("/api/djTixian/list", true, r -> {
            long userId = r.driver("userId");
            return table(AccountRoutes.view(st.rowsNewestFirst("withdrawals", w -> J.same(w, "userId", userId))), r);
        });
        s.route("/api/djTixian/totalWithDraw", true, r -> {
            long userId = r.driver("userId");
            double total = 0;
            for (JsonObject w : st.rows("withdrawals", w -> J.same(w, "userId", userId) && J.integer(w, "status", 0) != 2)) {
                total += J.dbl(w, "money", 0);
            }
            return ok(J.obj("withDrawMoney", Money.text(total)));
        });
        DriverBackendStubServer.Handler moneyLogs = r -> {
            long userId = r.driver("userId", "id");
            String type = r.s("type");
            return table(AccountRoutes.view(st.rowsNewestFirst("moneyLogs", m -> J.same(m, "userId", userId)
                    && (type.isEmpty() || type.equals(J.str(m, "type"))))), r);
        };
        s.route("/api/djMoneyLog/list", true, moneyLogs);
        s.route("/api/driver/findDriverMoneyLog", true, moneyLogs);
        s.route("/api/driverAccount/getTbPenaltyRecord", true, r -> {
            long driverId = r.driver("drivers", "driverId");
            String type = r.s("status");
            return table(st.rowsNewestFirst("moneyLogs", m -> J.same(m, "userId", driverId) && J.dbl(m, "money", 0) < 0
                    && (type.isEmpty() || type.equals(J.str(m, "type")))).stream().map(m -> {
                        JsonObject row = J.view(m);
                        row.addProperty("driverId", driverId);
                        row.addProperty("status", J.integer(m, "type", 0));
                        row.addProperty("money", Math.abs(J.dbl(m, "money", 0)));
                        return row;
                    }).toList(), r);
        });

        // ---- promotion ----
        s.route("/api/driver/promotionCode", true, r -> {
            JsonObject d = st.driver(r.driver("id"));
            String code = J.str(d, "promotionCodeMine");
            return ok(J.obj("promotionCode", code, "url", st.baseUrl + "/invite", "image", ""));
        });
        s.route("/api/driver/promoteBonusRule", true, r -> ok(array(AccountRoutes.view(st.rows("bonusRules", b -> true)))));
        s.route("/api/driver/promoteRuleTxt", true, r -> ok(J.obj("content", st.configs.get("promote.rule.text"))));
        s.route("/api/driver/promoteBonusDetail", true, r -> {
            long driverId = r.driver("id");
            String month = r.s("month");
            return table(AccountRoutes.view(st.rowsNewestFirst("bonuses", b -> J.same(b, "driverId", driverId)
                    && J.str(b, "createTime").startsWith(month))), r);
        });
        s.route("/api/driver/updateOrderCount", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            d.addProperty("_shareCount", J.integer(d, "_shareCount", 0) + 1);
            // Sharing earns one free order a day (the "share.win.gifts" rule).
            if (!StubStore.today().equals(J.str(d, "_lastShareGift"))) {
                d.addProperty("_lastShareGift", StubStore.today());
                d.addProperty("_freeOrderCnt", J.integer(d, "_freeOrderCnt", 0) + 1);
            }
            return ok(J.obj("freeOrderCnt", J.integer(d, "_freeOrderCnt", 0), "shareCount", J.integer(d, "_shareCount", 0)));
        });

        // ---- share and help ----
        s.route("/api/djShare/inviteInfo", true, r -> ok(J.view(st.first("campaigns", c -> true))));
        s.route("/api/djShare/addShare", true, r -> {
            long sharer = r.driver("shareUserId");
            JsonObject share = st.insert("shares", J.obj("shareUserId", sharer, "shareUserType", r.i("shareUserType", 0),
                    "shareArea", r.s("shareArea"), "createTime", StubStore.now(),
                    "endTime", LocalDateTime.now().plusDays(1).format(StubStore.DATE_TIME)));
            return ok(J.lng(share, "id"));
        });
        s.route("/api/djShare/addHelp", false, r -> {
            JsonObject share = st.require("shares", r.requireLong("shareId", "缺少分享ID"), "分享不存在");
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("请输入正确的手机号");
            }
            JsonObject sharer = st.get("drivers", J.lng(share, "shareUserId"));
            if (sharer != null && phone.equals(J.str(sharer, "phone"))) {
                throw new Fail("不能为自己助力");
            }
            if (st.first("helps", h -> J.same(h, "shareId", J.lng(share, "id")) && phone.equals(J.str(h, "phone"))) != null) {
                throw new Fail("您已助力过");
            }
            st.insert("helps", J.obj("shareId", J.lng(share, "id"), "phone", phone, "createTime", StubStore.now()));
            return okMsg("助力成功");
        });
        s.route("/api/hand/reply", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject share = st.insert("shares", J.obj("shareUserId", driverId, "shareUserType", 0, "shareArea", "help",
                    "createTime", StubStore.now(), "endTime", LocalDateTime.now().plusDays(1).format(StubStore.DATE_TIME)));
            return ok(J.lng(share, "id"));
        });
        s.route("/api/hand/can", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject share = st.rowsNewestFirst("shares", x -> J.same(x, "shareUserId", driverId)).stream().findFirst().orElse(null);
            JsonArray helpers = new JsonArray();
            if (share != null) {
                for (JsonObject h : st.rows("helps", h -> J.same(h, "shareId", J.lng(share, "id")))) {
                    JsonObject helper = st.driverByPhone(J.str(h, "phone"));
                    String phone = J.str(h, "phone");
                    helpers.add(J.obj("phone", phone, "avatar", helper == null ? "" : J.str(helper, "touxiang"),
                            "realName", helper != null && !J.str(helper, "realName").isEmpty() ? J.str(helper, "realName")
                                    : phone.substring(0, 3) + "****" + phone.substring(7)));
                }
            }
            JsonObject data = J.obj("shareId", share == null ? null : J.lng(share, "id"),
                    "endTime", share == null ? "" : J.str(share, "endTime"), "helpCount", helpers.size());
            data.add("detailVos", helpers);
            return ok(data);
        });
    }

    /** The membership in force for the driver (the latest one not yet expired), or null. */
    static JsonObject activeMember(StubStore st, Long driverId) {
        String now = StubStore.now();
        JsonObject best = null;
        for (JsonObject m : st.rows("memberRecords", m -> J.same(m, "driverId", driverId))) {
            if (J.str(m, "expirationTime").compareTo(now) > 0 && J.str(m, "effectiveDate").compareTo(now) <= 0
                    && (best == null || J.str(m, "expirationTime").compareTo(J.str(best, "expirationTime")) > 0)) {
                best = m;
            }
        }
        return best;
    }

    private static List<JsonObject> invitees(StubStore st, JsonObject d) {
        String code = J.str(d, "promotionCodeMine");
        return st.rows("drivers", x -> !code.isEmpty() && code.equalsIgnoreCase(J.str(x, "promotionCodeFrom")));
    }

    /** The highest bonus level whose invitee count the driver has reached, or "". */
    private static String promoteLevel(StubStore st, JsonObject d) {
        int invited = invitees(st, d).size();
        String level = "";
        for (JsonObject rule : st.rows("bonusRules", b -> true)) {
            if (invited >= J.integer(rule, "personNum", Integer.MAX_VALUE)) {
                level = J.str(rule, "levelName");
            }
        }
        return level;
    }
}
