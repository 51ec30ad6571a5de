// Stands in for the app's real backend, which can't be had here: orders through their statuses,
// tracks, proofs, settlement snapshots and batch imports; driver-to-driver dispatch and the grab hall;
// billing templates, the older start-fare rules and the fare estimate; daily and monthly takings.
package com.welririx.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welririx.stub.backend.DriverBackendStubServer.Fail;
import com.welririx.stub.backend.DriverBackendStubServer.J;
import com.welririx.stub.backend.DriverBackendStubServer.Req;
import com.welririx.stub.backend.StubStore.Money;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import static com.welririx.stub.backend.DriverBackendStubServer.array;
import static com.welririx.stub.backend.DriverBackendStubServer.ok;
import static com.welririx.stub.backend.DriverBackendStubServer.okMsg;
import static com.welririx.stub.backend.DriverBackendStubServer.table;

final class OrderRoutes {

    /** Order statuses as both clients label them. */
    static final int CANCELLED = -1;
    static final int WAITING_CUSTOMER = 0;
    static final int ACCEPTED = 1;
    static final int ARRIVED = 2;
    static final int SERVING = 3;
    static final int SETTLING = 4;
    static final int COMPLETED = 5;

    /** Dispatch statuses: 0 待处理, 1 已接单, 2 已取消, 3 已完成, 4 已拒接. */
    private static final int DISPATCH_OPEN = 0;
    private static final int DISPATCH_TAKEN = 1;
    private static final int DISPATCH_CANCELLED = 2;
    private static final int DISPATCH_DONE = 3;
    private static final int DISPATCH_REFUSED = 4;

    private static final String[] TEXT_FIELDS = {"phone", "realName", "customerName", "startAddr", "startAddr1",
            "endAddr", "endAddr1", "startIp", "endIp", "city", "remark", "gaodeAppKey", "gaodeSid", "gaodeWebKey"};

    private OrderRoutes() {
    }

    static void register(DriverBackendStubServer s) {
        StubStore st = s.store;

        // ---- orders ----
        s.route("/api/djOrder/sijiadd", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            r.require("startAddr", "请填写出发地");
            int orderType = r.i("orderType", 0);
            JsonObject o = newOrder(st, d, orderType == 2 ? WAITING_CUSTOMER : ACCEPTED);
            for (String key : TEXT_FIELDS) {
                if (r.has(key)) {
                    o.addProperty(key, r.s(key));
                }
            }
            o.addProperty("orderType", orderType);
            o.addProperty("type", r.i("type", 0));
            o.addProperty("msgSendStart", r.i("msgSendStart", 0));
            o.addProperty("msgSendEnd", r.i("msgSendEnd", 0));
            o.addProperty("startTime", r.has("startTime") ? r.s("startTime") : StubStore.now());
            o.addProperty("mileageNum", r.d("mileageNum", 0));
            o.addProperty("serviceDurationMinutes", r.i("serviceDurationMinutes", 0));
            // The Kotlin part (it sends clientRequestId) sends the surcharge itself, the Java screens the multiplier.
            o.addProperty("weatherMultiplier", r.has("clientRequestId") ? r.d("weatherMultiplier", 0) : javaWeatherSurcharge(r));
            JsonObject template = templateFor(st, J.lng(d, "id"), r.l("templateId"));
            if (template != null) {
                o.addProperty("templateId", J.lng(template, "id"));
                o.addProperty("templateName", J.str(template, "templateName"));
            }
            double given = r.d("orderMoney", 0);
            FareCalculator.Result estimate = estimateFor(st, o, r.s("startTime"), 0, List.of());
            if (estimate != null) {
                o.addProperty("yuguMoney", Money.text(estimate.total()));
                o.addProperty("feiyong", estimate.breakdown().toString());
            }
            o.addProperty("orderMoney", given > 0 ? Money.round(given) : estimate == null ? 0 : estimate.total());
            st.insert("orders", o);
            if (orderType == 2) {
                // What the customer's phone scans; there is no customer side here, see confirmWechatOrder.
                o.addProperty("wxOrderQrUrl", st.baseUrl + "/wxorder?orderNo=" + J.str(o, "orderNo"));
            }
            return ok(orderView(o));
        });
        s.route("/api/djOrder/driverWxOrder", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject o = st.rowsNewestFirst("orders", x -> J.same(x, "driverId", driverId)
                    && J.integer(x, "orderType", 0) == 2 && x.has("_wxConfirmed")
                    && J.integer(x, "orderStatus", 0) == ACCEPTED).stream().findFirst().orElse(null);
            return o == null ? okMsg("暂无微信订单") : ok(orderView(o));
        });
        s.route("/api/djOrder/list", true, r -> {
            long driverId = r.driver("driverId");
            List<String> statuses = r.has("orderStatus") ? List.of(r.s("orderStatus").split(",")) : List.of();
            return table(st.rowsNewestFirst("orders", o -> J.same(o, "driverId", driverId)
                    && (statuses.isEmpty() || statuses.contains(J.str(o, "orderStatus")))).stream()
                    .map(OrderRoutes::orderView).toList(), r);
        });
        s.route("/api/djOrder/info", true, r -> ok(detailView(st, ownOrder(st, r, "id"))));
        s.route("/api/djOrder/settlementSnapshotInfo", true, r -> {
            JsonObject o = ownOrder(st, r, "id");
            if (!o.has("_snapshot")) {
                throw new Fail("该订单暂无结算快照");
            }
            JsonObject data = J.obj("order", detailView(st, o), "settlementSnapshot", o.get("_snapshot").deepCopy());
            return ok(data);
        });
        s.route("/api/djOrder/info1", true, r -> {
            JsonObject o = ownOrder(st, r, "id");
            JsonObject data = orderView(o);
            JsonArray points = new JsonArray();
            StringBuilder guiji = new StringBuilder();
            for (JsonElement p : J.arr(o, "_points")) {
                JsonObject point = p.getAsJsonObject();
                points.add(point.toString());
                guiji.append(guiji.length() == 0 ? "" : ";").append(J.str(point, "longitude")).append(',')
                        .append(J.str(point, "latitude"));
            }
            data.add("points", points);
            data.addProperty("guiji", guiji.toString());
            return ok(data);
        });
        s.route("/api/djOrder/editOrder", true, r -> ok(orderView(changeStatus(st, r, ownOrder(st, r, "id")))));
        s.route("/api/djOrder/edit", true, r -> {
            JsonObject o = ownOrder(st, r, "id");
            if (J.integer(o, "orderStatus", 0) == CANCELLED) {
                throw new Fail("订单已取消，无法修改");
            }
            applyEdits(r, o);
            if (r.has("endAddr1")) {
                o.addProperty("endAddr1", r.s("endAddr1"));
            }
            return ok(orderView(o));
        });
        s.route("/api/djOrder/quxiao", true, r -> {
            JsonObject o = ownOrder(st, r, "id");
            cancel(st, o, r.has("quxiao") ? r.s("quxiao") : "司机取消");
            return okMsg("订单已取消");
        });
        s.route("/api/djOrder/gaode", true, r -> {
            JsonObject o = ownOrder(st, r, "id");
            for (String key : new String[] {"kaishishijian", "jieshushijian", "tid", "trid"}) {
                if (r.has(key)) {
                    o.addProperty(key, r.s(key));
                }
            }
            return ok(orderView(o));
        });
        s.route("/api/djOrder/realTimeTrack", true, r -> {
            JsonObject o = ownOrder(st, r, "orderId");
            if (WorkRoutes.coordinate(r.s("longitude") + "," + r.s("latitude")) == null) {
                throw new Fail("坐标不正确");
            }
            JsonArray points = J.arr(o, "_points");
            Long index = r.l("trackPointIndex");
            // A point resent with an index already stored replaces it instead of doubling it.
            if (index != null) {
                for (int i = 0; i < points.size(); i++) {
                    if (J.same(points.get(i).getAsJsonObject(), "trackPointIndex", index)) {
                        points.remove(i);
                        break;
                    }
                }
            }
            JsonObject point = J.obj("longitude", r.d("longitude", 0), "latitude", r.d("latitude", 0),
                    "timestampEpochMillis", r.l("clientTimestamp") == null ? System.currentTimeMillis() : r.l("clientTimestamp"),
                    "trackPointIndex", index);
            points.add(point);
            return ok(J.obj("orderId", J.lng(o, "id"), "pointCount", points.size()));
        });
        // The distance driven so far is the length of the track points the order has stored (the real
        // backend asks the map track service, which isn't here); the fare so far follows from it.
        s.route("/api/djOrder/searchDistance", true, r -> {
            JsonObject o = ownOrder(st, r, "id");
            JsonArray points = J.arr(o, "_points");
            double km = 0;
            for (int i = 1; i < points.size(); i++) {
                JsonObject a = points.get(i - 1).getAsJsonObject();
                JsonObject b = points.get(i).getAsJsonObject();
                Double leg = WorkRoutes.distanceKm(J.dbl(a, "longitude", 0) + "," + J.dbl(a, "latitude", 0),
                        J.dbl(b, "longitude", 0) + "," + J.dbl(b, "latitude", 0));
                km += leg == null ? 0 : leg;
            }
            JsonObject probe = J.obj("driverId", J.lng(o, "driverId"), "templateId", J.lng(o, "templateId"),
                    "mileageNum", Money.round(km), "weatherMultiplier", J.dbl(o, "weatherMultiplier", 0));
            FareCalculator.Result fare = estimateFor(st, probe, J.str(o, "kaishishijian"), 0, List.of());
            return ok(J.obj("distance", Money.text(Money.round(km)), "money", fare == null ? "" : Money.text(fare.total())));
        });
        s.route("/api/djOrder/orderAudio", true, r -> {
            JsonObject o = ownOrder(st, r, "orderId");
            J.arr(o, "_audios").add(J.obj("audioUrl", r.require("audioUrl", "缺少录音地址"), "createTime", StubStore.now()));
            return okMsg("录音已登记");
        });
        s.route("/api/djOrder/addJourneyImage", true, r -> {
            JsonObject o = ownOrder(st, r, "orderId");
            J.arr(o, "_images").add(J.obj("imageUrl", r.require("imageUrl", "缺少图片地址"),
                    "longitude", r.d("longitude", 0), "latitude", r.d("latitude", 0), "createTime", StubStore.now()));
            return okMsg("行程照片已保存");
        });
        for (String stage : new String[] {"orderRc", "orderSh", "orderDd", "addHyZp"}) {
            s.route("/api/driverOrder/" + stage, true, r -> proof(st, r, "zyid", stage));
        }
        s.route("/api/orderPhotos/add", true, r -> proof(st, r, "orderId", "beforeService"));
        s.route("/api/orderPhotos/end", true, r -> proof(st, r, "orderId", "beforeSettlement"));
        for (String path : new String[] {"/api/djOrder/batchImportSettlementSnapshots",
                "/api/djOrder/batchImportCompletedOrders", "/api/order/settlement/batchImport"}) {
            s.route(path, true, r -> importCompletedOrders(st, r));
        }
        for (String path : new String[] {"/api/djOrder/batchImportOrderAudios", "/api/order/audio/batchImport"}) {
            s.route(path, true, r -> importAudios(st, r));
        }

        // ---- fare estimate and takings ----
        s.route("/api/djOrder/yugufeiyong", true, r -> {
            long driverId = r.driver("userId", "driverId");
            JsonObject o = r.has("id") ? st.get("orders", r.l("id")) : null;
            // Only the Java screens ask for an estimate here.
            JsonObject probe = J.obj("driverId", driverId, "mileageNum", r.d("mileageNum", 0),
                    "weatherMultiplier", javaWeatherSurcharge(r));
            Long templateId = r.l("templateId");
            if (templateId == null && o != null) {
                templateId = J.lng(o, "templateId");
            }
            JsonObject template = templateFor(st, driverId, templateId);
            if (template != null) {
                probe.addProperty("templateId", J.lng(template, "id"));
            }
            FareCalculator.Result result = estimateFor(st, probe, r.s("startTime"), r.i("times", 0), charges(r));
            if (result == null) {
                throw new Fail("请先设置计费模板");
            }
            if (o != null && J.same(o, "driverId", driverId)) {
                o.addProperty("yuguMoney", Money.text(result.total()));
            }
            FareCalculator.Rules rules = rulesFor(st, driverId, template);
            JsonObject qibu = J.obj("timeInter", result.period().label(), "money", result.period().baseFare(),
                    "bhgl", result.period().includedKm(), "mcggls", result.period().stepKm(), "ccgl", result.period().stepPrice(),
                    "mfdhsj", rules.waitFreeMinutes(), "mcgsj", rules.waitStepMinutes(), "mcgsjjg", rules.waitStepPrice(),
                    "returnFreeBefore", rules.returnFreeKm(), "returnPerUnit", rules.returnStepKm(),
                    "returnFee", rules.returnStepPrice(), "weatherFee", rules.weatherPercent());
            JsonObject answer = J.obj("code", 0, "msg", "操作成功", "money", Money.text(result.total()), "qibu", qibu,
                    "feiyong", result.breakdown().toString());
            answer.add("data", J.obj("money", Money.text(result.total()), "breakdown", result.breakdown(),
                    "mileageCost", result.mileageCost(), "denghouMoney", result.waitingMoney(),
                    "returnAmount", result.returnAmount(), "weatherAmount", result.weatherAmount()));
            return answer;
        });
        s.route("/api/djDenghou/info", true, r -> {
            long driverId = r.driver("id", "driverId");
            FareCalculator.Rules rules = rulesFor(st, driverId, templateFor(st, driverId, null));
            if (rules == null) {
                throw new Fail("请先设置计费模板");
            }
            return ok(J.obj("freeTime", rules.waitFreeMinutes(), "overtimeMinutes", rules.waitStepMinutes(),
                    "money", Money.text(rules.waitStepPrice()), "status", 1));
        });
        s.route("/api/djnOrderLog/liushui", true, r -> takings(st, r));
        s.route("/api/djnOrderLog/liushuiyue", true, r -> takings(st, r));

        // ---- assignments (the older order-to-driver records) ----
        s.route("/api/djOrderDriver/paidan", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject o = st.first("orders", x -> J.same(x, "_assignedDriverId", driverId)
                    && J.integer(x, "orderStatus", 0) == WAITING_CUSTOMER);
            if (o == null) {
                throw new Fail("暂无派单");
            }
            return ok(assignmentRow(o, 0));
        });
        s.route("/api/djOrderDriver/jiedan", true, r -> {
            JsonObject o = st.require("orders", r.requireLong("id", "缺少订单ID"), "订单不存在");
            if (!J.same(o, "_assignedDriverId", r.driverId) || J.integer(o, "orderStatus", 0) != WAITING_CUSTOMER) {
                throw new Fail("该订单已被处理");
            }
            o.addProperty("orderStatus", ACCEPTED);
            o.addProperty("driverId", r.driverId);
            return ok(orderView(o));
        });
        s.route("/api/djOrderDriver/list", true, r -> {
            long driverId = r.driver("driverId");
            return table(st.rowsNewestFirst("orders", o -> J.same(o, "driverId", driverId)).stream()
                    .map(o -> assignmentRow(o, 1)).toList(), r);
        });

        // ---- dispatch between drivers ----
        s.route("/api/djSendOrderDriver/driverPaiDanAdd", true, r -> ok(dispatchView(st, createDispatch(st, r))));
        s.route("/api/djSendOrderDriver/sendOrderDriverList", true, r -> {
            long me = r.driver("driverId");
            String from = r.has("longitude") && r.has("latitude") ? r.s("longitude") + "," + r.s("latitude") : "";
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject x : st.rowsNewestFirst("dispatches", x -> openTo(st, x, me))) {
                JsonObject row = dispatchView(st, x);
                Double km = WorkRoutes.distanceKm(from, J.str(x, "startIp"));
                if (km != null) {
                    row.addProperty("mile", Money.round(km));
                }
                open.add(row);
            }
            open.sort(Comparator.comparingDouble(x -> J.dbl(x, "mile", Double.MAX_VALUE)));
            return table(open, r);
        });
        s.route("/api/djSendOrderDriver/info", true,
                r -> ok(dispatchView(st, st.require("dispatches", r.requireLong("id", "缺少派单ID"), "派单不存在"))));
        s.route("/api/djSendOrderDriver/popAssign", true, r -> {
            long me = r.driver("driverId");
            List<String> ids = st.rows("dispatches", x -> J.same(x, "assignDriverId", me)
                    && J.integer(x, "status", 0) == DISPATCH_OPEN).stream().map(x -> J.str(x, "id")).toList();
            // No "data" at all when nothing waits: the Java poll reads any data as an id list.
            return ids.isEmpty() ? okMsg("暂无指派订单") : ok(String.join(",", ids));
        });
        s.route("/api/djSendOrderDriver/refuse", true, r -> {
            JsonObject x = st.require("dispatches", r.requireLong("id", "缺少派单ID"), "派单不存在");
            if (!J.same(x, "assignDriverId", r.driverId)) {
                throw new Fail("该派单未指派给您");
            }
            if (J.integer(x, "status", 0) != DISPATCH_OPEN) {
                throw new Fail("该派单已被处理");
            }
            setDispatchStatus(x, DISPATCH_REFUSED);
            st.message(J.lng(x, "dispatchUserId"), "派单被拒接", "您指派的订单 " + J.str(x, "orderNo") + " 已被对方拒接。");
            return okMsg("已拒接");
        });
        s.route("/api/djOrder/qiangdan", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            long me = J.lng(d, "id");
            JsonObject x = st.require("dispatches", r.requireLong("sendOrderId", "缺少派单ID"), "派单不存在");
            if (J.same(x, "dispatchUserId", me)) {
                throw new Fail("不能接自己发布的派单");
            }
            if (!openTo(st, x, me)) {
                throw new Fail(J.integer(x, "status", 0) == DISPATCH_OPEN ? "该派单不对您开放" : "手慢了，该订单已被接走");
            }
            JsonObject o = newOrder(st, d, ACCEPTED);
            for (String key : TEXT_FIELDS) {
                if (x.has(key)) {
                    o.addProperty(key, J.str(x, key));
                }
            }
            for (String key : new String[] {"gaodeAppKey", "gaodeSid", "gaodeWebKey"}) {
                if (r.has(key)) {
                    o.addProperty(key, r.s(key));
                }
            }
            o.addProperty("orderType", J.integer(x, "orderType", 0));
            o.addProperty("type", J.integer(x, "type", 0));
            o.addProperty("startTime", J.str(x, "startTime"));
            o.addProperty("mileageNum", J.dbl(x, "mileageNum", 0));
            o.addProperty("orderMoney", J.dbl(x, "orderAmount", 0));
            o.addProperty("weatherMultiplier", J.dbl(x, "weatherMultiplier", 0));
            o.addProperty("msgSendStart", J.integer(x, "msgSendStart", 0));
            o.addProperty("msgSendEnd", J.integer(x, "msgSendEnd", 0));
            o.addProperty("sendOrderId", J.lng(x, "id"));
            JsonObject template = templateFor(st, me, null);
            if (template != null) {
                o.addProperty("templateId", J.lng(template, "id"));
                o.addProperty("templateName", J.str(template, "templateName"));
            }
            st.insert("orders", o);
            setDispatchStatus(x, DISPATCH_TAKEN);
            x.addProperty("driverId", me);
            x.addProperty("grabDriverId", me);
            x.addProperty("driverName", J.str(o, "driverName"));
            x.addProperty("orderId", J.lng(o, "id"));
            st.message(J.lng(x, "dispatchUserId"), "派单已被接单",
                    "您发布的订单 " + J.str(x, "orderNo") + " 已由 " + J.str(o, "driverName") + " 接单。");
            return ok(orderView(o));
        });
        s.route("/api/djSendOrderDriver/listByDispatchUserId", true, r -> {
            long me = r.driver("dispatchUserId", "grabDriverId");
            String status = r.s("orderStatus");
            return table(st.rowsNewestFirst("dispatches", x -> J.same(x, "dispatchUserId", me)
                    && (status.isEmpty() || status.equals(J.str(x, "status")))).stream()
                    .map(x -> dispatchView(st, x)).toList(), r);
        });

        // ---- billing templates ----
        s.route("/api/billingTemplate/listByDriverId", true, r -> {
            long driverId = r.driver("driverId");
            return ok(array(st.rows("templates", t -> J.same(t, "driverId", driverId)).stream().map(t -> J.obj(
                    "templateId", J.lng(t, "id"), "templateName", J.str(t, "templateName"),
                    "isSelected", J.integer(t, "isSelected", 0), "status", J.integer(t, "status", 1),
                    "createTime", J.str(t, "createTime"))).toList()));
        });
        s.route("/api/billingTemplate/get", true, r -> ok(templateView(ownTemplate(st, r))));
        s.route("/api/billingTemplate/add", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject body = requireTemplateBody(r);
            String name = r.require("templateName", "请填写模板名称");
            if (st.first("templates", t -> J.same(t, "driverId", driverId) && name.equals(J.str(t, "templateName"))) != null) {
                throw new Fail("模板名称已存在");
            }
            boolean first = st.first("templates", t -> J.same(t, "driverId", driverId) && J.integer(t, "isSelected", 0) == 1) == null;
            JsonObject t = st.insert("templates", J.obj("driverId", driverId, "templateName", name,
                    "isSelected", first ? 1 : 0, "status", 1, "createTime", StubStore.now()));
            fillTemplate(t, body);
            return ok(templateView(t));
        });
        s.route("/api/billingTemplate/edit", true, r -> {
            JsonObject t = ownTemplate(st, r);
            JsonObject body = requireTemplateBody(r);
            if (r.has("templateName")) {
                String name = r.s("templateName");
                if (st.first("templates", x -> J.same(x, "driverId", J.lng(t, "driverId")) && x != t
                        && name.equals(J.str(x, "templateName"))) != null) {
                    throw new Fail("模板名称已存在");
                }
                t.addProperty("templateName", name);
            }
            fillTemplate(t, body);
            return ok(templateView(t));
        });
        s.route("/api/billingTemplate/delete", true, r -> {
            JsonObject t = ownTemplate(st, r);
            st.remove("templates", J.lng(t, "id"));
            if (J.integer(t, "isSelected", 0) == 1) {
                st.rows("templates", x -> J.same(x, "driverId", J.lng(t, "driverId"))).stream().findFirst()
                        .ifPresent(x -> x.addProperty("isSelected", 1));
            }
            return okMsg("删除成功");
        });
        s.route("/api/billingTemplate/select", true, r -> {
            JsonObject t = ownTemplate(st, r);
            for (JsonObject x : st.rows("templates", x -> J.same(x, "driverId", J.lng(t, "driverId")))) {
                x.addProperty("isSelected", x == t ? 1 : 0);
            }
            return okMsg("已设为当前模板");
        });

        // ---- the older start-fare rules (Java screens) ----
        s.route("/api/driver/qibuList", true, r -> {
            long driverId = r.driver("driverId");
            return table(AccountRoutes.view(st.rows("startFares", q -> J.same(q, "driverId", driverId))), r);
        });
        s.route("/api/driver/detailQibu", true, r -> ok(J.view(ownStartFare(st, r))));
        s.route("/api/driver/addQibu", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject q = J.obj("driverId", driverId, "createTime", StubStore.now(), "type", 0);
            fillStartFare(st, q, r);
            st.insert("startFares", q);
            return okMsg("添加成功");
        });
        s.route("/api/driver/updateQibu", true, r -> {
            JsonObject q = ownStartFare(st, r);
            fillStartFare(st, q, r);
            return okMsg("修改成功");
        });
        s.route("/api/driver/deleteQibu", true, r -> {
            st.remove("startFares", J.lng(ownStartFare(st, r), "id"));
            return okMsg("删除成功");
        });
    }

    // ---- orders ----

    static JsonObject newOrder(StubStore st, JsonObject d, int status) {
        String now = StubStore.now();
        return J.obj("orderNo", st.orderNo("DJ"), "driverId", J.lng(d, "id"), "driverName", TeamRoutes.displayName(d),
                "driverPhone", J.str(d, "phone"), "orderStatus", status, "orderType", 0, "type", 0,
                "payStatus", 0, "pinlunStatus", 0, "pinlunStar", 0, "tousuStatus", 0, "createTime", now,
                "startTime", now, "orderMoney", 0, "mileageNum", 0.0, "times", 0, "feiyong", "[]", "quxiao", "");
    }

    /** An order as the list and detail readers take it (no nested objects where a Java model has a string). */
    static JsonObject orderView(JsonObject o) {
        JsonObject view = J.view(o);
        int status = J.integer(o, "orderStatus", 0);
        String label = switch (status) {
            case CANCELLED -> "已取消";
            case WAITING_CUSTOMER -> "待乘客确认";
            case ACCEPTED -> "已接单";
            case ARRIVED -> "已到达";
            case SERVING -> "服务中";
            case SETTLING -> "待结算";
            case COMPLETED -> "已完成";
            default -> "未知状态";
        };
        view.addProperty("orderStatusName", label);
        view.addProperty("status", status);
        view.addProperty("customerPhone", J.str(o, "phone"));
        view.addProperty("pickup", J.str(o, "startAddr"));
        view.addProperty("destination", J.str(o, "endAddr"));
        if (!J.str(o, "realName").isEmpty()) {
            view.addProperty("customerName", J.str(o, "realName"));
        }
        return view;
    }

    /** The detail view adds the driver record the Java detail model reads as an object. */
    private static JsonObject detailView(StubStore st, JsonObject o) {
        JsonObject view = orderView(o);
        JsonObject d = st.get("drivers", J.lng(o, "driverId"));
        if (d != null) {
            view.add("djOrderDriver", J.obj("id", J.lng(o, "id"), "orderId", J.lng(o, "id"), "driverId", J.lng(d, "id"),
                    "status", 1, "type", J.integer(o, "type", 0), "createTime", J.str(o, "createTime"),
                    "djDriver", J.obj("id", J.lng(d, "id"), "realName", J.str(d, "realName"), "phone", J.str(d, "phone"),
                            "touxiang", J.str(d, "touxiang"))));
        }
        view.addProperty("audioCount", J.arr(o, "_audios").size());
        view.addProperty("imageCount", J.arr(o, "_images").size());
        return view;
    }

    private static JsonObject assignmentRow(JsonObject o, int status) {
        return J.obj("id", J.lng(o, "id"), "orderId", J.lng(o, "id"), "driverId", J.lng(o, "driverId"),
                "status", status, "type", J.integer(o, "type", 0), "createTime", J.str(o, "createTime"),
                "djOrder", orderView(o));
    }

    private static JsonObject ownOrder(StubStore st, Req r, String key) {
        JsonObject o = st.require("orders", r.requireLong(key, "缺少订单ID"), "订单不存在");
        if (!J.same(o, "driverId", r.driverId)) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    static JsonObject activeOrder(StubStore st, long driverId) {
        return st.first("orders", o -> J.same(o, "driverId", driverId)
                && J.integer(o, "orderStatus", 0) >= ACCEPTED && J.integer(o, "orderStatus", 0) < COMPLETED);
    }

    /** Completed orders of the driver finished on a day ("yyyy-MM-dd") or in a month ("yyyy-MM"); "" for all. */
    static List<JsonObject> completedOn(StubStore st, long driverId, String prefix) {
        return st.rows("orders", o -> J.same(o, "driverId", driverId) && J.integer(o, "orderStatus", 0) == COMPLETED
                && finishedAt(o).startsWith(prefix));
    }

    private static String finishedAt(JsonObject o) {
        for (String key : new String[] {"wanchengTime", "jieshushijian", "createTime"}) {
            if (!J.str(o, key).isEmpty()) {
                return J.str(o, key);
            }
        }
        return "";
    }

    static double sum(List<JsonObject> orders) {
        double total = 0;
        for (JsonObject o : orders) {
            total += J.dbl(o, "orderMoney", 0);
        }
        return Money.round(total);
    }

    private static void applyEdits(Req r, JsonObject o) {
        if (r.has("orderMoney")) {
            o.addProperty("orderMoney", Money.round(r.d("orderMoney", 0)));
        }
        if (r.has("mileageNum")) {
            o.addProperty("mileageNum", r.d("mileageNum", 0));
        }
        if (r.has("times")) {
            o.addProperty("times", r.i("times", 0));
        }
        for (String key : new String[] {"endIp", "endAddr", "parkingFee", "tollFee", "refuelingFee", "otherFee"}) {
            if (r.has(key)) {
                o.addProperty(key, r.s(key));
            }
        }
    }

    /**
     * Statuses only move forward through 1 已接单, 2 已到达, 3 服务中, 4 待结算, 5 已完成 (a repeat of the
     * current status just updates the fields); a cancelled order stays cancelled. Completing keeps the
     * order's amount (the one the client settled when it sends one) and records the fare's parts from its template.
     */
    private static JsonObject changeStatus(StubStore st, Req r, JsonObject o) {
        int current = J.integer(o, "orderStatus", 0);
        int next = r.i("orderStatus", current);
        if (current == CANCELLED) {
            throw new Fail("订单已取消，无法修改");
        }
        if (next < CANCELLED || next > COMPLETED) {
            throw new Fail("订单状态不正确");
        }
        if (current == COMPLETED && next != COMPLETED) {
            throw new Fail("订单已完成，无法修改状态");
        }
        if (next != CANCELLED && next < current) {
            throw new Fail("订单状态不能回退");
        }
        if (next == CANCELLED) {
            cancel(st, o, r.has("quxiao") ? r.s("quxiao") : "司机取消");
            return o;
        }
        applyEdits(r, o);
        for (String key : new String[] {"kaishishijian", "jieshushijian", "tid", "trid"}) {
            if (r.has(key)) {
                o.addProperty(key, r.s(key));
            }
        }
        if (r.has("videoUrl")) {
            o.addProperty("videoUrl", r.s("videoUrl"));
            J.arr(o, "_audios").add(J.obj("audioUrl", r.s("videoUrl"), "createTime", StubStore.now()));
        }
        if (next >= ARRIVED && current < ARRIVED) {
            o.addProperty("daodaTime", StubStore.now());
        }
        if (next >= SERVING && J.str(o, "kaishishijian").isEmpty()) {
            o.addProperty("kaishishijian", StubStore.now());
        }
        o.addProperty("orderStatus", next);
        if (next == COMPLETED && current != COMPLETED) {
            complete(st, o, charges(r));
        }
        return o;
    }

    private static void complete(StubStore st, JsonObject o, List<FareCalculator.Charge> charges) {
        String now = StubStore.now();
        o.addProperty("wanchengTime", now);
        if (J.str(o, "jieshushijian").isEmpty()) {
            o.addProperty("jieshushijian", now);
        }
        LocalDateTime start = StubStore.parseTime(J.str(o, "kaishishijian"));
        LocalDateTime end = StubStore.parseTime(J.str(o, "jieshushijian"));
        if (start != null && end != null && end.isAfter(start)) {
            o.addProperty("serviceDurationMinutes", (Duration.between(start, end).getSeconds() + 59) / 60);
        }
        FareCalculator.Result fare = estimateFor(st, o, J.str(o, "kaishishijian"), J.integer(o, "times", 0), charges);
        if (fare != null) {
            o.addProperty("feiyong", fare.breakdown().toString());
            o.addProperty("mileageCost", fare.mileageCost());
            o.addProperty("denghouMoney", fare.waitingMoney());
            o.addProperty("returnAmount", fare.returnAmount());
            o.addProperty("weatherAmount", fare.weatherAmount());
        }
        settleDispatch(st, o);
        st.message(J.lng(o, "driverId"), "订单已完成",
                "订单 " + J.str(o, "orderNo") + " 已完成，金额 " + Money.text(J.dbl(o, "orderMoney", 0)) + " 元。");
    }

    /**
     * A grabbed dispatch is done when its order is: the commission moves from the driver who served it
     * to the one who dispatched it, each movement in their money log.
     */
    private static void settleDispatch(StubStore st, JsonObject o) {
        JsonObject x = st.get("dispatches", J.lng(o, "sendOrderId"));
        if (x == null || J.integer(x, "status", 0) != DISPATCH_TAKEN) {
            return;
        }
        setDispatchStatus(x, DISPATCH_DONE);
        x.addProperty("income", Money.round(J.dbl(o, "orderMoney", 0) - J.dbl(x, "chouyongMoney", 0)));
        x.addProperty("mile", J.dbl(o, "mileageNum", 0));
        double commission = J.dbl(x, "chouyongMoney", 0);
        if (commission <= 0) {
            return;
        }
        JsonObject server = st.driver(J.lng(o, "driverId"));
        JsonObject dispatcher = st.driver(J.lng(x, "dispatchUserId"));
        server.addProperty("userMoney", Money.round(J.dbl(server, "userMoney", 0) - commission));
        dispatcher.addProperty("userMoney", Money.round(J.dbl(dispatcher, "userMoney", 0) + commission));
        st.moneyLog(J.lng(server, "id"), 2, -commission, "接单抽佣--" + J.str(x, "orderNo"));
        st.moneyLog(J.lng(dispatcher, "id"), 1, commission, "派单佣金--" + J.str(x, "orderNo"));
    }

    private static void cancel(StubStore st, JsonObject o, String reason) {
        int status = J.integer(o, "orderStatus", 0);
        if (status == CANCELLED) {
            throw new Fail("订单已取消");
        }
        if (status == COMPLETED) {
            throw new Fail("订单已完成，无法取消");
        }
        o.addProperty("orderStatus", CANCELLED);
        o.addProperty("quxiao", reason);
        o.addProperty("cancelReason", reason);
        JsonObject x = st.get("dispatches", J.lng(o, "sendOrderId"));
        if (x != null && J.integer(x, "status", 0) == DISPATCH_TAKEN) {
            setDispatchStatus(x, DISPATCH_CANCELLED);
            st.message(J.lng(x, "dispatchUserId"), "派单已取消", "您发布的订单 " + J.str(x, "orderNo") + " 已被接单司机取消。");
        }
    }

    /** The customer side of a WeChat order (see the server's test API). */
    static boolean confirmWechatOrder(StubStore st, long orderId, String phone, String name) {
        JsonObject o = st.get("orders", orderId);
        if (o == null || J.integer(o, "orderType", 0) != 2 || J.integer(o, "orderStatus", 0) != WAITING_CUSTOMER) {
            return false;
        }
        if (phone != null && !phone.isBlank()) {
            o.addProperty("phone", phone);
        }
        if (name != null && !name.isBlank()) {
            o.addProperty("realName", name);
        }
        o.addProperty("_wxConfirmed", true);
        o.addProperty("orderStatus", ACCEPTED);
        return true;
    }

    private static List<FareCalculator.Charge> charges(Req r) {
        List<FareCalculator.Charge> charges = new ArrayList<>();
        String[][] keys = {{"parkingFee", "停车费"}, {"tollFee", "过路费"}, {"refuelingFee", "加油费"}, {"otherFee", "其他费用"}};
        for (String[] key : keys) {
            double amount = r.d(key[0], 0);
            if (amount > 0) {
                charges.add(new FareCalculator.Charge(key[1], amount));
            }
        }
        return charges;
    }

    private static JsonObject proof(StubStore st, Req r, String idKey, String stage) {
        JsonObject o = ownOrder(st, r, idKey);
        JsonObject proofs = J.objOrEmpty(o, "_proofs");
        o.add("_proofs", proofs);
        JsonObject entry = J.objOrEmpty(proofs, stage);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals(idKey) && !e.getValue().isBlank()) {
                entry.addProperty(e.getKey(), e.getValue());
            }
        }
        entry.addProperty("updateTime", StubStore.now());
        proofs.add(stage, entry);
        return okMsg("凭证已保存");
    }

    /**
     * Orders the driver finished on the device: each one updates its order (by orderId, else orderNo)
     * or becomes a new completed order, with its fees, track and settlement snapshot. The whole batch is
     * checked before any of it is kept.
     */
    private static JsonObject importCompletedOrders(StubStore st, Req r) {
        JsonArray orders = J.arr(r.json, "orders");
        if (orders.isEmpty()) {
            throw new Fail("没有要导入的订单");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : orders) {
            if (!e.isJsonObject() || J.str(e.getAsJsonObject(), "orderNo").isEmpty()) {
                throw new Fail("订单号不能为空");
            }
            JsonObject item = e.getAsJsonObject();
            Long owner = J.lng(item, "driverId");
            if (owner != null && !owner.equals(r.driverId)) {
                throw new Fail("不能导入其他司机的订单");
            }
            items.add(item);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject item : items) {
            String orderNo = J.str(item, "orderNo");
            JsonObject o = st.get("orders", J.lng(item, "orderId"));
            if (o == null || !J.same(o, "driverId", r.driverId)) {
                o = st.first("orders", x -> J.same(x, "driverId", r.driverId) && orderNo.equals(J.str(x, "orderNo")));
            }
            if (o == null) {
                o = newOrder(st, st.driver(r.driverId), COMPLETED);
                o.addProperty("orderNo", orderNo);
                st.insert("orders", o);
            }
            for (String key : new String[] {"startAddr", "endAddr", "startIp", "endIp", "remark", "parkingFee",
                    "tollFee", "refuelingFee", "otherFee", "mileageCost", "returnAmount", "weatherAmount"}) {
                if (item.has(key) && !J.str(item, key).isEmpty()) {
                    o.addProperty(key, J.str(item, key));
                }
            }
            if (!J.str(item, "customerPhone").isEmpty()) {
                o.addProperty("phone", J.str(item, "customerPhone"));
            }
            if (!J.str(item, "customerName").isEmpty()) {
                o.addProperty("realName", J.str(item, "customerName"));
            }
            if (!J.str(item, "cityName").isEmpty()) {
                o.addProperty("city", J.str(item, "cityName"));
            }
            o.addProperty("orderMoney", Money.round(J.dbl(item, "orderMoney", J.dbl(o, "orderMoney", 0))));
            o.addProperty("mileageNum", J.dbl(item, "mileageNum", J.dbl(o, "mileageNum", 0)));
            o.addProperty("times", J.integer(item, "waitingDurationMinutes", J.integer(o, "times", 0)));
            o.addProperty("serviceDurationMinutes", J.integer(item, "serviceDurationMinutes", 0));
            o.addProperty("weatherMultiplier", J.dbl(item, "weatherMultiplier", 0));
            if (!J.str(item, "feiyongJson").isEmpty()) {
                o.addProperty("feiyong", J.str(item, "feiyongJson"));
            }
            Long started = J.lng(item, "serviceStartedAtEpochMillis");
            Long settled = J.lng(item, "settledAtEpochMillis");
            if (started != null && started > 0) {
                o.addProperty("kaishishijian", epochText(started));
            }
            if (settled != null && settled > 0) {
                o.addProperty("jieshushijian", epochText(settled));
                o.addProperty("wanchengTime", epochText(settled));
            }
            boolean wasDone = J.integer(o, "orderStatus", 0) == COMPLETED && o.has("_imported");
            o.addProperty("orderStatus", COMPLETED);
            o.addProperty("_imported", true);
            JsonArray points = J.arr(item, "trackPoints");
            if (!points.isEmpty() || item.has("replaceTrackPoints")) {
                o.add("_points", points.deepCopy());
            }
            o.add("_snapshot", snapshot(item, o));
            JsonObject imported = o;
            for (JsonObject a : st.rows("orphanAudios", a -> orderNo.equals(J.str(a, "orderNo")) && J.same(a, "driverId", r.driverId))) {
                J.arr(imported, "_audios").add(a);
                st.remove("orphanAudios", J.lng(a, "id"));
            }
            if (!wasDone) {
                settleDispatch(st, o);
            }
            ids.add(J.lng(o, "id"));
        }
        return ok(J.obj("importedCount", ids.size(), "orderIds", ids));
    }

    private static JsonObject snapshot(JsonObject item, JsonObject o) {
        JsonObject snap = J.obj(
                "snapshotVersion", J.str(item, "snapshotVersion"),
                "templateSnapshot", J.str(item, "templateSnapshot"),
                "runtimeSnapshot", J.str(item, "runtimeSnapshotJson"),
                "billingSnapshot", J.str(item, "billingSnapshotJson"),
                "displaySnapshot", J.obj("customerName", J.str(item, "customerName"),
                        "customerPhone", J.str(item, "customerPhone")).toString(),
                "trackSnapshot", J.obj("trackPointCount", J.arr(item, "trackPoints").size()).toString(),
                "evidenceSnapshot", J.objOrEmpty(o, "_proofs").toString(),
                "driverAppVersion", J.str(item, "driverAppVersion"),
                "collectionMethod", J.str(item, "collectionMethod"),
                "collectionQrChannel", J.str(item, "collectionQrChannel"));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(snap.toString().getBytes(StandardCharsets.UTF_8));
            snap.addProperty("snapshotHash", HexFormat.of().formatHex(digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return snap;
    }

    private static String epochText(long millis) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), java.time.ZoneId.systemDefault())
                .format(StubStore.DATE_TIME);
    }

    /** Recording segments uploaded on the device, registered against their orders by order number. */
    private static JsonObject importAudios(StubStore st, Req r) {
        JsonArray registered = new JsonArray();
        JsonArray pending = new JsonArray();
        for (JsonElement e : J.arr(r.json, "audios")) {
            JsonObject a = e.getAsJsonObject();
            String orderNo = J.str(a, "orderNo");
            JsonObject o = st.first("orders", x -> J.same(x, "driverId", r.driverId) && orderNo.equals(J.str(x, "orderNo")));
            if (J.str(a, "audioUrl").isEmpty() || orderNo.isEmpty()) {
                pending.add(J.str(a, "taskId"));
                continue;
            }
            JsonObject record = a.deepCopy();
            record.addProperty("createTime", StubStore.now());
            if (o != null) {
                J.arr(o, "_audios").add(record);
            } else {
                // The order may still be on its way (its import comes separately); keep the segment.
                record.addProperty("driverId", r.driverId);
                st.insert("orphanAudios", record);
            }
            registered.add(J.str(a, "taskId"));
        }
        JsonObject data = new JsonObject();
        data.add("registeredTaskIds", registered);
        data.add("pendingTaskIds", pending);
        return ok(data);
    }

    /** Takings of a day ("riqi" yyyy-MM-dd) or month (yyyy-MM): total a, fares b, service fees c, insurance d. */
    private static JsonObject takings(StubStore st, Req r) {
        long driverId = r.driver("driverId");
        String day = r.has("riqi") ? r.s("riqi") : r.path.endsWith("yue") ? StubStore.today().substring(0, 7) : StubStore.today();
        List<JsonObject> done = completedOn(st, driverId, day);
        JsonArray list = new JsonArray();
        for (JsonObject o : done) {
            list.add(J.obj("id", J.lng(o, "id"), "orderNo", J.str(o, "orderNo"), "type", J.integer(o, "orderType", 0),
                    "createTime", finishedAt(o), "chefei", Money.text(J.dbl(o, "orderMoney", 0)), "fuwufei", "0.00",
                    "baoxianfei", "0.00"));
        }
        // No platform service fee or insurance is charged here, so the fares are the whole takings.
        String total = Money.text(sum(done));
        JsonObject answer = J.obj("code", 0, "msg", "查询成功", "a", total, "b", total, "c", "0.00", "d", "0.00",
                "num", done.size());
        answer.add("list", list);
        return answer;
    }

    // ---- dispatch ----

    private static JsonObject createDispatch(StubStore st, Req r) {
        JsonObject me = st.driver(r.driver("driverId"));
        long myId = J.lng(me, "id");
        r.require("startAddr", "请填写出发地");
        Long assignTo = r.l("assignDriverId");
        if (assignTo != null && assignTo > 0) {
            if (assignTo == myId) {
                throw new Fail("不能指派给自己");
            }
            st.require("drivers", assignTo, "指派的司机不存在");
        } else {
            assignTo = null;
        }
        Long teamId = r.l("teamId");
        if (teamId != null && teamId > 0) {
            JsonObject team = TeamRoutes.teamOf(st, myId);
            if (team == null || !J.same(team, "id", teamId)) {
                throw new Fail("您不是该小队成员");
            }
        } else {
            teamId = null;
        }
        JsonObject x = J.obj("orderNo", st.orderNo("PD"), "dispatchUserId", myId,
                "dispatchUserName", J.str(me, "realName").isEmpty() ? J.str(me, "phone") : J.str(me, "realName"),
                "type", r.i("type", 0), "commType", r.i("commType", 1), "bili", r.d("bili", 0),
                "orderType", r.i("orderType", 0), "startTime", r.has("startTime") ? r.s("startTime") : StubStore.now(),
                "mileageNum", r.d("mileageNum", 0), "estimatedMile", r.d("mileageNum", 0),
                "msgSendStart", r.i("msgSendStart", 0), "msgSendEnd", r.i("msgSendEnd", 0),
                "weatherMultiplier", r.d("weatherMultiplier", 0), "assignDriverId", assignTo, "teamId", teamId,
                "status", DISPATCH_OPEN, "orderStatus", DISPATCH_OPEN, "createTime", StubStore.now());
        for (String key : TEXT_FIELDS) {
            if (r.has(key)) {
                x.addProperty(key, r.s(key));
            }
        }
        JsonObject template = templateFor(st, myId, r.l("templateId"));
        double amount = r.d("orderAmount", 0);
        if (template != null) {
            x.addProperty("templateId", J.lng(template, "id"));
            x.addProperty("templateName", J.str(template, "templateName"));
            if (amount <= 0) {
                JsonObject probe = J.obj("driverId", myId, "templateId", J.lng(template, "id"),
                        "mileageNum", r.d("mileageNum", 0), "weatherMultiplier", r.d("weatherMultiplier", 0));
                FareCalculator.Result fare = estimateFor(st, probe, J.str(x, "startTime"), 0, List.of());
                amount = fare == null ? 0 : fare.total();
            }
        }
        double bili = Math.max(0, r.d("bili", 0));
        // commType 1 takes bili as a percentage of the amount, any other as a fixed sum.
        double commission = Money.round(J.integer(x, "commType", 1) == 1 ? amount * bili / 100.0 : bili);
        if (commission > amount && amount > 0) {
            throw new Fail("佣金不能超过订单金额");
        }
        x.addProperty("orderAmount", Money.round(amount));
        x.addProperty("estimatedOrderAmount", Money.round(amount));
        x.addProperty("chouyongMoney", commission);
        x.addProperty("commissionAmount", commission);
        x.addProperty("estimatedCommissionAmount", commission);
        x.addProperty("expectedIncome", Money.round(amount - commission));
        st.insert("dispatches", x);
        if (assignTo != null) {
            x.addProperty("driverName", TeamRoutes.displayName(st.driver(assignTo)));
            st.message(assignTo, "您有新的指派订单", "司机 " + J.str(x, "dispatchUserName") + " 向您指派了订单 " + J.str(x, "orderNo") + "。");
        }
        return x;
    }

    /** Open to this driver: still open, not theirs, and either for anyone, for them, or for their team. */
    private static boolean openTo(StubStore st, JsonObject x, long driverId) {
        if (J.integer(x, "status", 0) != DISPATCH_OPEN || J.same(x, "dispatchUserId", driverId)) {
            return false;
        }
        Long assigned = J.lng(x, "assignDriverId");
        if (assigned != null) {
            return assigned == driverId;
        }
        Long teamId = J.lng(x, "teamId");
        if (teamId != null) {
            JsonObject team = TeamRoutes.teamOf(st, driverId);
            return team != null && J.same(team, "id", teamId);
        }
        return true;
    }

    private static void setDispatchStatus(JsonObject x, int status) {
        x.addProperty("status", status);
        x.addProperty("orderStatus", status);
        x.addProperty("updateTime", StubStore.now());
    }

    private static JsonObject dispatchView(StubStore st, JsonObject x) {
        JsonObject view = J.view(x);
        view.addProperty("pickup", J.str(x, "startAddr"));
        view.addProperty("destination", J.str(x, "endAddr"));
        view.addProperty("customerPhone", J.str(x, "phone"));
        view.addProperty("dispatchTypeLabel", J.lng(x, "assignDriverId") != null ? "指派订单"
                : J.lng(x, "teamId") != null ? "小队派单" : "抢单大厅");
        return view;
    }

    // ---- templates and fares ----

    private static JsonObject requireTemplateBody(Req r) {
        if (r.json == null) {
            throw new Fail("请以 JSON 提交计费模板");
        }
        return r.json;
    }

    private static void fillTemplate(JsonObject t, JsonObject body) {
        long id = J.lng(t, "id");
        if (body.has("qibus")) {
            JsonArray periods = new JsonArray();
            for (JsonElement e : J.arr(body, "qibus")) {
                if (e.isJsonObject()) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("templateId", id);
                    periods.add(p);
                }
            }
            if (periods.isEmpty()) {
                throw new Fail("请至少设置一个计费时段");
            }
            t.add("qibus", periods);
        } else if (!t.has("qibus")) {
            throw new Fail("请至少设置一个计费时段");
        }
        for (String key : new String[] {"denghou", "djTianqi", "djFancheng"}) {
            if (body.has(key) && body.get(key).isJsonObject()) {
                JsonObject part = body.getAsJsonObject(key).deepCopy();
                part.addProperty("templateId", id);
                t.add(key, part);
            }
        }
        t.addProperty("updateTime", StubStore.now());
    }

    private static JsonObject templateView(JsonObject t) {
        JsonObject view = J.view(t);
        view.addProperty("templateId", J.lng(t, "id"));
        return view;
    }

    private static JsonObject ownTemplate(StubStore st, Req r) {
        JsonObject t = st.require("templates", r.requireLong("templateId", "缺少模板ID"), "计费模板不存在");
        if (!J.same(t, "driverId", r.driverId)) {
            throw new Fail("计费模板不存在");
        }
        return t;
    }

    /** The named template when it is the driver's, else the driver's selected one (or null). */
    static JsonObject templateFor(StubStore st, long driverId, Long templateId) {
        JsonObject t = st.get("templates", templateId);
        if (t != null && J.same(t, "driverId", driverId)) {
            return t;
        }
        return st.first("templates", x -> J.same(x, "driverId", driverId) && J.integer(x, "isSelected", 0) == 1);
    }

    private static FareCalculator.Rules rulesFor(StubStore st, long driverId, JsonObject template) {
        if (template != null && !J.arr(template, "qibus").isEmpty()) {
            return FareCalculator.fromTemplate(template);
        }
        List<JsonObject> startFares = st.rows("startFares", q -> J.same(q, "driverId", driverId));
        return startFares.isEmpty() ? null : FareCalculator.fromStartFareRules(startFares);
    }

    /**
     * The surcharge an order keeps (0.2 for 20 %) from the multiplier a Java screen sends: 1.0 (原价) is none,
     * 1.2 is 20 %; none when it sends none.
     */
    private static double javaWeatherSurcharge(Req r) {
        return Money.round(Math.max(0, r.d("weatherMultiplier", 1) - 1));
    }

    /** The fare of an order (or probe) by its template, distance, waiting and weather; null without rules. */
    private static FareCalculator.Result estimateFor(StubStore st, JsonObject o, String startTime, int waitingMinutes,
                                                     List<FareCalculator.Charge> charges) {
        long driverId = J.lng(o, "driverId");
        FareCalculator.Rules rules = rulesFor(st, driverId, templateFor(st, driverId, J.lng(o, "templateId")));
        if (rules == null) {
            return null;
        }
        LocalDateTime now = LocalDateTime.now();
        int startMinute = FareCalculator.minuteOfDay(startTime, now.getHour() * 60 + now.getMinute());
        int weatherPercent = (int) Math.round(J.dbl(o, "weatherMultiplier", 0) * 100);
        return FareCalculator.calculate(rules, startMinute, J.dbl(o, "mileageNum", 0), waitingMinutes, weatherPercent, charges);
    }

    private static JsonObject ownStartFare(StubStore st, Req r) {
        JsonObject q = st.require("startFares", r.requireLong("id", "缺少规则ID"), "计费规则不存在");
        if (!J.same(q, "driverId", r.driverId)) {
            throw new Fail("计费规则不存在");
        }
        return q;
    }

    /** Fills a start-fare rule from the form; its time window must not overlap the driver's other rules. */
    private static void fillStartFare(StubStore st, JsonObject q, Req r) {
        String window = r.has("timeInter") ? r.s("timeInter") : J.str(q, "timeInter");
        if (!window.matches("\\d{1,2}:\\d{2}\\s*-\\s*\\d{1,2}:\\d{2}")) {
            throw new Fail("请选择正确的时间段");
        }
        String[] ends = window.split("-");
        int start = FareCalculator.minuteOfDay(ends[0], 0);
        int end = FareCalculator.minuteOfDay(ends[1], 24 * 60);
        long driverId = J.lng(q, "driverId");
        for (JsonObject other : st.rows("startFares", x -> J.same(x, "driverId", driverId) && x != q)) {
            String[] o = J.str(other, "timeInter").split("-");
            if (o.length == 2 && overlaps(start, end, FareCalculator.minuteOfDay(o[0], 0), FareCalculator.minuteOfDay(o[1], 24 * 60))) {
                throw new Fail("时间段与已有规则 " + J.str(other, "timeInter") + " 重叠");
            }
        }
        q.addProperty("timeInter", window.replace(" ", ""));
        q.addProperty("startTime", ends[0].trim());
        q.addProperty("endTime", ends[1].trim());
        for (String key : new String[] {"money", "ccgl", "mcgsjjg", "returnFee"}) {
            if (r.params.containsKey(key)) {
                q.addProperty(key, Money.text(r.d(key, 0)));
            }
        }
        for (String key : new String[] {"bhgl", "returnFreeBefore", "returnPerUnit", "weatherFee"}) {
            if (r.params.containsKey(key)) {
                q.addProperty(key, r.d(key, 0));
            }
        }
        for (String key : new String[] {"mcggls", "mfdhsj", "mcgsj", "clocknum"}) {
            if (r.params.containsKey(key)) {
                q.addProperty(key, r.i(key, 0));
            }
        }
        if (r.has("cityName")) {
            q.addProperty("cityName", r.s("cityName"));
        }
    }

    private static boolean overlaps(int aStart, int aEnd, int bStart, int bEnd) {
        for (int[] a : split(aStart, aEnd)) {
            for (int[] b : split(bStart, bEnd)) {
                if (a[0] < b[1] && b[0] < a[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A window across midnight as its two same-day parts. */
    private static int[][] split(int start, int end) {
        return end > start ? new int[][] {{start, end}} : new int[][] {{start, 24 * 60}, {0, end}};
    }
}
