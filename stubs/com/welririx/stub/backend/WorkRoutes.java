// Stands in for the app's real backend, which can't be had here: a driver's working day — clock in
// and out, listening on and off, location reports, drivers listening nearby, today's figures and
// revenue, and the session-loading lookups.
package com.welririx.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welririx.stub.backend.DriverBackendStubServer.Fail;
import com.welririx.stub.backend.DriverBackendStubServer.J;
import com.welririx.stub.backend.StubStore.Money;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.welririx.stub.backend.DriverBackendStubServer.array;
import static com.welririx.stub.backend.DriverBackendStubServer.ok;
import static com.welririx.stub.backend.DriverBackendStubServer.okMsg;
import static com.welririx.stub.backend.DriverBackendStubServer.table;

/**
 * Registers route handlers that read and change rows in the server's shared StubStore, keeping a
 * driver's state as underscore-prefixed fields on the driver row. A clock row stays open while its
 * endTime is empty, so clocking in returns it rather than adding one, and clocking out stamps
 * endTime, stores elapsed seconds and sets _isListening to 0. presence() builds each reply row,
 * busy meaning an active order or _driverStatus 1. Listings measure great-circle distance between
 * "longitude,latitude" texts on a 6371 km sphere and sort rows with no distance last. Today's work
 * time is reported in whole minutes, seconds divided by 60.
 */
final class WorkRoutes {

    private WorkRoutes() {
    }

    static void register(DriverBackendStubServer s) {
        StubStore st = s.store;

        s.route("/api/djnDriverClock/shangxian", true, r -> {
            long driverId = r.driver("driverId");
            st.driver(driverId);
            JsonObject open = openClock(st, driverId);
            if (open != null) {
                return ok(J.view(open));
            }
            String now = StubStore.now();
            return ok(J.view(st.insert("clocks", J.obj("driverId", driverId,
                    "clockDate", r.has("clockDate") ? r.s("clockDate") : StubStore.today(),
                    "startTime", now, "createTime", now, "endTime", "", "seconds", 0))));
        });
        s.route("/api/djnDriverClock/xiaxian", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject clock = r.has("id") ? st.get("clocks", r.l("id")) : openClock(st, driverId);
            if (clock == null || !J.same(clock, "driverId", driverId)) {
                throw new Fail("未找到上线记录");
            }
            if (!J.str(clock, "endTime").isEmpty()) {
                throw new Fail("该班次已下线");
            }
            LocalDateTime start = StubStore.parseTime(J.str(clock, "startTime"));
            clock.addProperty("endTime", StubStore.now());
            clock.addProperty("seconds", start == null ? 0 : Duration.between(start, LocalDateTime.now()).getSeconds());
            stopListening(st, st.driver(driverId));
            return ok(J.view(clock));
        });

        s.route("/api/djJiedan/add", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            d.addProperty("_isListening", 1);
            if (r.has("addrIp")) {
                locate(d, r.s("addrIp"), r.s("addr"));
            }
            return ok(J.obj("driverId", J.lng(d, "id"), "status", 0, "addrIp", J.str(d, "_addrIp"),
                    "addr", J.str(d, "_addr"), "createTime", StubStore.now()));
        });
        s.route("/api/djJiedan/quxiao", true, r -> {
            stopListening(st, st.driver(r.driver("driverId")));
            return okMsg("已停止听单");
        });
        s.route("/api/djJiedan/sijiweizhi", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            locate(d, r.require("addrIp", "缺少位置"), r.s("addr"));
            if (r.has("isListening")) {
                d.addProperty("_isListening", r.i("isListening", 0));
            }
            if (r.has("driverStatus")) {
                d.addProperty("_driverStatus", r.i("driverStatus", 0));
            }
            if (r.has("currentOrderId")) {
                d.addProperty("_currentOrderId", r.l("currentOrderId"));
            } else {
                d.remove("_currentOrderId");
            }
            if (r.has("driverAppVersion")) {
                d.addProperty("_driverAppVersion", r.s("driverAppVersion"));
            }
            if (r.has("onlineSecondsToday")) {
                d.addProperty("_onlineSecondsToday", r.l("onlineSecondsToday"));
            }
            JsonObject data = presence(st, d);
            JsonObject team = TeamRoutes.teamOf(st, J.lng(d, "id"));
            JsonArray mates = new JsonArray();
            if (team != null) {
                for (JsonObject m : TeamRoutes.joinedMembers(st, J.lng(team, "id"))) {
                    if (!J.same(m, "driverId", J.lng(d, "id"))) {
                        JsonObject mate = presence(st, st.driver(J.lng(m, "driverId")));
                        mate.addProperty("role", J.integer(m, "role", 2));
                        mates.add(mate);
                    }
                }
            }
            data.add("teamMembers", mates);
            return ok(data);
        });
        s.route("/api/djJiedan/list", true, r -> {
            String from = r.s("addrIp");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : listeningDrivers(st, r.driverId)) {
                JsonObject row = presence(st, d);
                Double km = distanceKm(from, J.str(d, "_addrIp"));
                if (km != null) {
                    row.addProperty("distance", Money.round(km));
                }
                found.add(row);
            }
            found.sort(Comparator.comparingDouble(x -> J.dbl(x, "distance", Double.MAX_VALUE)));
            return table(found, r);
        });
        s.route("/api/djJiedan/nearbyDrivers", true, r -> {
            long me = r.driver("driverId");
            String from = r.has("longitude") && r.has("latitude") ? r.s("longitude") + "," + r.s("latitude") : "";
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : listeningDrivers(st, me)) {
                JsonObject row = presence(st, d);
                Double km = distanceKm(from, J.str(d, "_addrIp"));
                if (km != null) {
                    row.addProperty("distance", Money.round(km));
                }
                row.add("djDriver", J.obj("id", J.lng(d, "id"), "realName", J.str(d, "realName"),
                        "phone", J.str(d, "phone"), "touxiang", J.str(d, "touxiang")));
                found.add(row);
            }
            found.sort(Comparator.comparingDouble(x -> J.dbl(x, "distance", Double.MAX_VALUE)));
            return ok(array(found));
        });

        s.route("/api/driver/today", true, r -> {
            long driverId = r.driver("id");
            List<JsonObject> done = OrderRoutes.completedOn(st, driverId, StubStore.today());
            return ok(J.obj("orderNum", done.size(), "money", Money.text(OrderRoutes.sum(done)),
                    "time", workSecondsToday(st, driverId) / 60));
        });
        s.route("/api/driver/revenue", true, r -> {
            long driverId = r.driver("id");
            List<JsonObject> all = OrderRoutes.completedOn(st, driverId, "");
            List<JsonObject> month = OrderRoutes.completedOn(st, driverId, StubStore.today().substring(0, 7));
            List<JsonObject> today = OrderRoutes.completedOn(st, driverId, StubStore.today());
            return ok(J.obj("totalMoney", Money.text(OrderRoutes.sum(all)), "monthMoney", Money.text(OrderRoutes.sum(month)),
                    "todayMoney", Money.text(OrderRoutes.sum(today)), "totalOrderNum", all.size(),
                    "monthOrderNum", month.size(), "todayOrderNum", today.size()));
        });

        // Looked up while a session loads.
        s.prefixRoute("/api/onlineStatus/driver/", true, r -> {
            String tail = r.path.substring("/api/onlineStatus/driver/".length());
            JsonObject d = st.driver(tail.matches("\\d+") ? Long.parseLong(tail) : r.driver());
            JsonObject clock = openClock(st, J.lng(d, "id"));
            return ok(J.obj("driverId", J.lng(d, "id"), "status", J.integer(d, "_isListening", 0),
                    "isListening", J.integer(d, "_isListening", 0), "clockedIn", clock != null));
        });
        s.route("/api/driverClient/checkin/status", true, r -> {
            JsonObject clock = openClock(st, r.driver("driverId"));
            return ok(J.obj("checkedIn", clock != null, "clockId", clock == null ? null : J.lng(clock, "id"),
                    "startTime", clock == null ? null : J.str(clock, "startTime")));
        });
        s.route("/api/workOrder/listAll", true, r -> {
            long driverId = r.driver("driverId");
            return ok(array(st.rowsNewestFirst("orders", o -> J.same(o, "driverId", driverId)).stream()
                    .map(OrderRoutes::orderView).toList()));
        });
        s.route("/api/incentive/listAward", true, r -> {
            long driverId = r.driver("driverId");
            return ok(array(AccountRoutes.view(st.rowsNewestFirst("awards", a -> J.same(a, "driverId", driverId)))));
        });
    }

    static JsonObject openClock(StubStore st, long driverId) {
        return st.first("clocks", c -> J.same(c, "driverId", driverId) && J.str(c, "endTime").isEmpty());
    }

    static void stopListening(StubStore st, JsonObject d) {
        d.addProperty("_isListening", 0);
    }

    private static void locate(JsonObject d, String addrIp, String addr) {
        d.addProperty("_addrIp", addrIp);
        if (!addr.isBlank()) {
            d.addProperty("_addr", addr);
        }
        d.addProperty("_locationTime", StubStore.now());
    }

    /** Seconds clocked in today, the open shift counted up to now. */
    static long workSecondsToday(StubStore st, long driverId) {
        long seconds = 0;
        String today = StubStore.today();
        for (JsonObject c : st.rows("clocks", c -> J.same(c, "driverId", driverId)
                && J.str(c, "startTime").startsWith(today))) {
            if (J.str(c, "endTime").isEmpty()) {
                LocalDateTime start = StubStore.parseTime(J.str(c, "startTime"));
                seconds += start == null ? 0 : Duration.between(start, LocalDateTime.now()).getSeconds();
            } else {
                seconds += J.lng(c, "seconds", 0);
            }
        }
        return seconds;
    }

    private static List<JsonObject> listeningDrivers(StubStore st, Long except) {
        return st.rows("drivers", d -> J.integer(d, "_isListening", 0) == 1 && !J.str(d, "_addrIp").isEmpty()
                && !J.same(d, "id", except));
    }

    /** Where a driver is and what they are doing, in the field names the location readers use. */
    static JsonObject presence(StubStore st, JsonObject d) {
        long id = J.lng(d, "id");
        JsonObject active = OrderRoutes.activeOrder(st, id);
        JsonObject team = TeamRoutes.teamOf(st, id);
        int listening = J.integer(d, "_isListening", 0);
        int busy = active != null || J.integer(d, "_driverStatus", 0) == 1 ? 1 : 0;
        String name = J.str(d, "realName").isEmpty() ? J.str(d, "nickName") : J.str(d, "realName");
        JsonObject p = J.obj(
                "driverId", id,
                "realName", name,
                "driverName", name,
                "phone", J.str(d, "phone"),
                "driverPhone", J.str(d, "phone"),
                "addrIp", J.str(d, "_addrIp"),
                "coordinate", J.str(d, "_addrIp"),
                "addr", J.str(d, "_addr"),
                "status", busy,
                "driverStatus", busy,
                "isListening", listening,
                "workStatus", busy == 1 ? "服务中" : listening == 1 ? "听单中" : J.str(d, "_addrIp").isEmpty() ? "离线" : "在线",
                "driverAppVersion", J.str(d, "_driverAppVersion"),
                "appVersion", J.str(d, "_driverAppVersion"),
                "createTime", J.str(d, "_locationTime"));
        if (active != null) {
            p.addProperty("currentOrderId", J.lng(active, "id"));
        }
        if (team != null) {
            p.addProperty("teamId", J.lng(team, "id"));
            p.addProperty("djTeamId", J.lng(team, "id"));
            p.addProperty("teamName", J.str(team, "teamName"));
            p.addProperty("djTeamName", J.str(team, "teamName"));
        }
        return p;
    }

    /** Great-circle distance between two "longitude,latitude" texts, or null when either is unreadable. */
    static Double distanceKm(String a, String b) {
        double[] p = coordinate(a);
        double[] q = coordinate(b);
        if (p == null || q == null) {
            return null;
        }
        double dLat = Math.toRadians(q[1] - p[1]);
        double dLng = Math.toRadians(q[0] - p[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static double[] coordinate(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lng = Double.parseDouble(parts[0].trim());
            double lat = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lng, lat} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
