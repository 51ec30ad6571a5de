// Stands in for the app's real backend, which can't be had here: driver teams (create, name check,
// rename, dismiss, apply, approve, remove, quit, member lists and locations) and the closed-agent
// workbench (agent context, members, notices, policy and its acknowledgement, member sales).
package com.welririx.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welririx.stub.backend.DriverBackendStubServer.Fail;
import com.welririx.stub.backend.DriverBackendStubServer.J;
import com.welririx.stub.backend.DriverBackendStubServer.Req;

import java.util.ArrayList;
import java.util.List;

import static com.welririx.stub.backend.DriverBackendStubServer.array;
import static com.welririx.stub.backend.DriverBackendStubServer.ok;
import static com.welririx.stub.backend.DriverBackendStubServer.okMsg;
import static com.welririx.stub.backend.DriverBackendStubServer.table;

final class TeamRoutes {

    /** Team member roles and statuses: role 1 队长, 2 队员; status 0 待审核, 1 已加入. */
    private static final int LEADER = 1;
    private static final int MEMBER = 2;
    private static final int PENDING = 0;
    private static final int JOINED = 1;

    private TeamRoutes() {
    }

    static void register(DriverBackendStubServer s) {
        StubStore st = s.store;

        // ---- teams ----
        s.route("/api/djTeam/checkName", true, r -> {
            String name = r.require("teamName", "请输入小队名称");
            return ok(J.obj("exists", activeTeamNamed(st, name) != null));
        });
        s.route("/api/djTeam/create", true, r -> {
            long driverId = r.driver("driverId");
            String name = teamName(r);
            if (teamOf(st, driverId) != null) {
                throw new Fail("您已加入小队，请先退出当前小队");
            }
            if (activeTeamNamed(st, name) != null) {
                throw new Fail("小队名称已存在");
            }
            st.rows("teamMembers", m -> J.same(m, "driverId", driverId) && J.integer(m, "status", 0) == PENDING)
                    .forEach(m -> st.remove("teamMembers", J.lng(m, "id")));
            JsonObject team = st.insert("teams", J.obj("teamName", name, "leaderId", driverId, "status", 1,
                    "createTime", StubStore.now()));
            team.addProperty("teamQrCode", "TEAM:" + J.lng(team, "id") + ":" + name);
            st.insert("teamMembers", J.obj("teamId", J.lng(team, "id"), "driverId", driverId, "role", LEADER,
                    "status", JOINED, "createTime", StubStore.now(), "joinTime", StubStore.now()));
            return ok(teamView(st, team, driverId, "joined"));
        });
        s.route("/api/djTeam/myTeam", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject team = teamOf(st, driverId);
            if (team != null) {
                return ok(teamView(st, team, driverId, "joined"));
            }
            JsonObject pending = st.first("teamMembers", m -> J.same(m, "driverId", driverId) && J.integer(m, "status", 0) == PENDING);
            if (pending != null) {
                // An applicant has no team yet: without its id the current app shows none (and asks for no
                // members); the older team page shows the application from the remark, name and leader.
                JsonObject applied = teamView(st, st.get("teams", J.lng(pending, "teamId")), driverId, "pending");
                applied.remove("id");
                return ok(applied);
            }
            return okMsg("暂未加入小队");
        });
        s.route("/api/djTeam/rename", true, r -> {
            JsonObject team = ledTeam(st, r);
            String name = teamName(r);
            JsonObject other = activeTeamNamed(st, name);
            if (other != null && other != team) {
                throw new Fail("小队名称已存在");
            }
            team.addProperty("teamName", name);
            team.addProperty("teamQrCode", "TEAM:" + J.lng(team, "id") + ":" + name);
            return okMsg("小队名称已修改");
        });
        s.route("/api/djTeam/dismiss", true, r -> {
            JsonObject team = ledTeam(st, r);
            long teamId = J.lng(team, "id");
            for (JsonObject m : st.rows("teamMembers", m -> J.same(m, "teamId", teamId))) {
                if (!J.same(m, "driverId", J.lng(team, "leaderId"))) {
                    st.message(J.lng(m, "driverId"), "小队已解散", "小队“" + J.str(team, "teamName") + "”已被队长解散。");
                }
                st.remove("teamMembers", J.lng(m, "id"));
            }
            team.addProperty("status", 0);
            return okMsg("小队已解散");
        });
        // Applications are the leader's to see; any other member sees none.
        s.route("/api/djTeam/pendingCount", true, r -> {
            JsonObject team = memberTeam(st, r);
            return ok(!J.same(team, "leaderId", r.driverId) ? 0
                    : st.rows("teamMembers", m -> J.same(m, "teamId", J.lng(team, "id")) && J.integer(m, "status", 0) == PENDING).size());
        });
        s.route("/api/djTeam/memberLocations", true, r -> {
            JsonObject team = memberTeam(st, r);
            List<JsonObject> located = new ArrayList<>();
            for (JsonObject m : joinedMembers(st, J.lng(team, "id"))) {
                JsonObject p = WorkRoutes.presence(st, st.driver(J.lng(m, "driverId")));
                p.addProperty("role", J.integer(m, "role", MEMBER));
                located.add(p);
            }
            return ok(array(located));
        });
        s.route("/api/djTeamMember/apply", true, r -> {
            long driverId = r.driver("driverId");
            String name = teamName(r);
            JsonObject team = activeTeamNamed(st, name);
            if (team == null) {
                throw new Fail("小队不存在，请确认小队名称");
            }
            if (teamOf(st, driverId) != null) {
                throw new Fail("您已加入小队，请先退出当前小队");
            }
            if (st.first("teamMembers", m -> J.same(m, "driverId", driverId) && J.integer(m, "status", 0) == PENDING) != null) {
                throw new Fail("已提交申请，请等待队长审核");
            }
            st.insert("teamMembers", J.obj("teamId", J.lng(team, "id"), "driverId", driverId, "role", MEMBER,
                    "status", PENDING, "createTime", StubStore.now()));
            st.message(J.lng(team, "leaderId"), "新的入队申请",
                    displayName(st.driver(driverId)) + " 申请加入小队“" + J.str(team, "teamName") + "”。");
            return okMsg("申请已提交，等待队长审核");
        });
        s.route("/api/djTeamMember/approve", true, r -> {
            JsonObject m = st.require("teamMembers", r.requireLong("memberId", "缺少成员ID"), "申请不存在");
            JsonObject team = st.get("teams", J.lng(m, "teamId"));
            requireLeader(team, r.driver("driverId"));
            if (J.integer(m, "status", 0) != PENDING) {
                throw new Fail("该申请已处理");
            }
            boolean approved = r.i("approved", 0) == 1;
            long applicant = J.lng(m, "driverId");
            if (approved) {
                if (teamOf(st, applicant) != null) {
                    st.remove("teamMembers", J.lng(m, "id"));
                    throw new Fail("该司机已加入其他小队");
                }
                m.addProperty("status", JOINED);
                m.addProperty("joinTime", StubStore.now());
            } else {
                st.remove("teamMembers", J.lng(m, "id"));
            }
            st.message(applicant, approved ? "入队申请已通过" : "入队申请未通过",
                    "小队“" + J.str(team, "teamName") + "”" + (approved ? "已同意" : "未同意") + "您的入队申请。");
            return okMsg(approved ? "已同意" : "已拒绝");
        });
        s.route("/api/djTeamMember/remove", true, r -> {
            JsonObject m = st.require("teamMembers", r.requireLong("memberId", "缺少成员ID"), "成员不存在");
            JsonObject team = st.get("teams", J.lng(m, "teamId"));
            long leader = r.driver("driverId");
            requireLeader(team, leader);
            if (J.same(m, "driverId", leader)) {
                throw new Fail("队长不能移除自己");
            }
            st.remove("teamMembers", J.lng(m, "id"));
            st.message(J.lng(m, "driverId"), "已被移出小队", "您已被移出小队“" + J.str(team, "teamName") + "”。");
            return okMsg("已移除");
        });
        s.route("/api/djTeamMember/quit", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject team = teamOf(st, driverId);
            if (team == null || (r.has("teamId") && !J.same(team, "id", r.l("teamId")))) {
                throw new Fail("您不在该小队中");
            }
            if (J.same(team, "leaderId", driverId)) {
                throw new Fail("队长不能退出小队，请解散小队");
            }
            st.rows("teamMembers", m -> J.same(m, "driverId", driverId) && J.same(m, "teamId", J.lng(team, "id")))
                    .forEach(m -> st.remove("teamMembers", J.lng(m, "id")));
            return okMsg("已退出小队");
        });
        s.route("/api/djTeamMember/memberList", true, r -> {
            JsonObject team = memberTeam(st, r);
            return table(joinedMembers(st, J.lng(team, "id")).stream().map(m -> memberView(st, m, team)).toList(), r);
        });
        s.route("/api/djTeamMember/pendingList", true, r -> {
            JsonObject team = memberTeam(st, r);
            boolean leader = J.same(team, "leaderId", r.driverId);
            return table(st.rows("teamMembers", m -> leader && J.same(m, "teamId", J.lng(team, "id")) && J.integer(m, "status", 0) == PENDING)
                    .stream().map(m -> memberView(st, m, team)).toList(), r);
        });
        s.route("/api/dispatchTeam/list", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject team = teamOf(st, driverId);
            return ok(team == null ? new JsonArray() : array(List.of(teamView(st, team, driverId, "joined"))));
        });

        // ---- closed-agent workbench ----
        s.route("/api/agentWorkbench/context", true, r -> {
            JsonObject d = st.driver(r.driver("id", "driverId"));
            return ok(context(st, d, boundAgent(st, d)));
        });
        s.route("/api/agentWorkbench/policyAck", true, r -> {
            JsonObject d = st.driver(r.driver("id"));
            JsonObject agent = boundAgent(st, d);
            long version = r.requireLong("version", "缺少政策版本");
            if (version > J.lng(agent, "policyVersion", 0)) {
                throw new Fail("政策版本不存在");
            }
            JsonObject m = memberRow(st, agent, J.lng(d, "id"));
            m.addProperty("lastAckPolicyVersion", version);
            m.addProperty("lastAckTime", StubStore.now());
            return okMsg("已确认");
        });
        s.route("/api/agentWorkbench/policy", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            JsonObject agent = managedAgent(st, d);
            agent.addProperty("policyTitle", r.require("policyTitle", "请填写政策标题"));
            agent.addProperty("policyContent", r.require("policyContent", "请填写政策内容"));
            agent.addProperty("policyBanner", r.s("policyBanner"));
            agent.addProperty("policyVersion", J.lng(agent, "policyVersion", 0) + 1);
            agent.addProperty("policyUpdateTime", StubStore.now());
            return ok(context(st, d, agent));
        });
        s.route("/api/agentWorkbench/memberSales", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            JsonObject agent = managedAgent(st, d);
            int mode = r.i("memberSalesMode", -1);
            if (mode < 0 || mode > 3) {
                throw new Fail("会员销售方式不正确");
            }
            JsonArray plans = new JsonArray();
            for (JsonElement e : J.arr(J.obj("plans", r.s("memberPlanJson")), "plans")) {
                if (e.isJsonObject() && J.lng(e.getAsJsonObject(), "memberTypeId") != null) {
                    plans.add(e);
                }
            }
            if ((mode == 2 || mode == 3) && plans.isEmpty()) {
                throw new Fail("请至少配置一个会员套餐");
            }
            agent.addProperty("memberSalesMode", mode);
            agent.addProperty("memberContactText", r.s("memberContactText"));
            agent.addProperty("memberCenterVisible", mode == 2 || mode == 3);
            agent.add("memberPlans", plans);
            return ok(context(st, d, agent));
        });
        s.route("/api/agentWorkbench/members", true, r -> {
            JsonObject d = st.driver(r.driver("id", "driverId"));
            JsonObject agent = managedAgent(st, d);
            String keyword = r.s("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : st.rowsNewestFirst("agentMembers", m -> J.same(m, "agentId", J.lng(agent, "id")))) {
                JsonObject view = agentMemberView(st, m);
                if (keyword.isEmpty() || view.toString().contains(keyword)) {
                    rows.add(view);
                }
            }
            JsonObject data = J.obj("total", rows.size());
            data.add("rows", array(rows));
            return ok(data);
        });
        s.route("/api/agentWorkbench/bindDriver", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            JsonObject agent = managedAgent(st, d);
            return ok(agentMemberView(st, bindPhone(st, agent, r.s("phone"), "true".equals(r.s("forceReplace")))));
        });
        s.route("/api/agentWorkbench/importPhones", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            JsonObject agent = managedAgent(st, d);
            boolean force = "true".equals(r.s("forceReplace"));
            int success = 0;
            JsonArray failures = new JsonArray();
            for (String phone : r.require("phones", "请填写手机号").split("[,，\\s]+")) {
                if (phone.isBlank()) {
                    continue;
                }
                try {
                    bindPhone(st, agent, phone.trim(), force);
                    success++;
                } catch (Fail f) {
                    failures.add(phone.trim() + "：" + f.getMessage());
                }
            }
            JsonObject data = J.obj("successCount", success, "failureCount", failures.size(),
                    "memberCount", st.rows("agentMembers", m -> J.same(m, "agentId", J.lng(agent, "id"))).size());
            data.add("failures", failures);
            return ok(data);
        });
        s.route("/api/agentWorkbench/remove", true, r -> {
            JsonObject d = st.driver(r.driver("driverId"));
            JsonObject agent = managedAgent(st, d);
            JsonObject m = st.require("agentMembers", r.requireLong("memberId", "缺少成员ID"), "成员不存在");
            if (!J.same(m, "agentId", J.lng(agent, "id"))) {
                throw new Fail("成员不存在");
            }
            if (J.same(m, "driverId", J.lng(d, "id"))) {
                throw new Fail("不能移除自己");
            }
            JsonObject member = st.get("drivers", J.lng(m, "driverId"));
            if (member != null) {
                member.remove("_agentId");
            }
            st.remove("agentMembers", J.lng(m, "id"));
            return okMsg("已移除");
        });
        s.route("/api/agentWorkbench/notices", true, r -> {
            JsonObject agent = boundAgent(st, st.driver(r.driver("id", "driverId")));
            JsonObject data = new JsonObject();
            data.add("rows", noticeViews(st, agent));
            return ok(data);
        });
        s.route("/api/agentWorkbench/notice", true, r -> {
            JsonObject agent = managedAgent(st, st.driver(r.driver("driverId")));
            Long noticeId = r.l("noticeId");
            JsonObject n;
            if (noticeId != null && noticeId > 0) {
                n = st.require("agentNotices", noticeId, "公告不存在");
                if (!J.same(n, "agentId", J.lng(agent, "id"))) {
                    throw new Fail("公告不存在");
                }
            } else {
                n = st.insert("agentNotices", J.obj("agentId", J.lng(agent, "id"), "createTime", StubStore.now()));
            }
            n.addProperty("title", r.require("title", "请填写公告标题"));
            n.addProperty("content", r.require("content", "请填写公告内容"));
            n.addProperty("enabled", !"false".equals(r.s("enabled")));
            return ok(noticeView(n));
        });
        s.route("/api/agentWorkbench/notice/remove", true, r -> {
            JsonObject agent = managedAgent(st, st.driver(r.driver("driverId")));
            JsonObject n = st.require("agentNotices", r.requireLong("noticeId", "缺少公告ID"), "公告不存在");
            if (!J.same(n, "agentId", J.lng(agent, "id"))) {
                throw new Fail("公告不存在");
            }
            st.remove("agentNotices", J.lng(n, "id"));
            return okMsg("已删除");
        });
    }

    // ---- teams ----

    private static String teamName(Req r) {
        String name = r.require("teamName", "请输入小队名称");
        if (name.length() > 20) {
            throw new Fail("小队名称不能超过20个字");
        }
        return name;
    }

    private static JsonObject activeTeamNamed(StubStore st, String name) {
        return st.first("teams", t -> J.integer(t, "status", 1) == 1 && name.equals(J.str(t, "teamName")));
    }

    /** The active team the driver has joined (as leader or member), or null. */
    static JsonObject teamOf(StubStore st, long driverId) {
        JsonObject m = st.first("teamMembers", x -> J.same(x, "driverId", driverId) && J.integer(x, "status", 0) == JOINED);
        JsonObject team = m == null ? null : st.get("teams", J.lng(m, "teamId"));
        return team != null && J.integer(team, "status", 1) == 1 ? team : null;
    }

    static List<JsonObject> joinedMembers(StubStore st, long teamId) {
        return st.rows("teamMembers", m -> J.same(m, "teamId", teamId) && J.integer(m, "status", 0) == JOINED);
    }

    /** The caller's team when the caller leads it (teamId, when sent, must match). */
    private static JsonObject ledTeam(StubStore st, Req r) {
        long driverId = r.driver("driverId");
        JsonObject team = r.has("teamId") ? st.get("teams", r.l("teamId")) : teamOf(st, driverId);
        if (team == null || J.integer(team, "status", 1) != 1) {
            throw new Fail("小队不存在");
        }
        requireLeader(team, driverId);
        return team;
    }

    /** The team named by teamId when the caller belongs to it. */
    private static JsonObject memberTeam(StubStore st, Req r) {
        JsonObject team = teamOf(st, r.driverId);
        if (team == null || (r.has("teamId") && !J.same(team, "id", r.l("teamId")))) {
            throw new Fail("您不在该小队中");
        }
        return team;
    }

    private static void requireLeader(JsonObject team, long driverId) {
        if (team == null || !J.same(team, "leaderId", driverId)) {
            throw new Fail("只有队长可以操作");
        }
    }

    private static JsonObject teamView(StubStore st, JsonObject team, long driverId, String remark) {
        JsonObject view = J.view(team);
        view.addProperty("memberCount", joinedMembers(st, J.lng(team, "id")).size());
        view.addProperty("myRole", J.same(team, "leaderId", driverId) ? LEADER : MEMBER);
        view.addProperty("remark", remark);
        return view;
    }

    private static JsonObject memberView(StubStore st, JsonObject m, JsonObject team) {
        JsonObject d = st.driver(J.lng(m, "driverId"));
        JsonObject view = WorkRoutes.presence(st, d);
        long driverId = J.lng(d, "id");
        List<JsonObject> doneToday = OrderRoutes.completedOn(st, driverId, StubStore.today());
        view.addProperty("id", J.lng(m, "id"));
        view.addProperty("teamId", J.lng(team, "id"));
        view.addProperty("djTeamId", J.lng(team, "id"));
        view.addProperty("team_id", J.lng(team, "id"));
        view.addProperty("teamName", J.str(team, "teamName"));
        view.addProperty("role", J.integer(m, "role", MEMBER));
        view.addProperty("status", J.integer(m, "status", 0));
        view.addProperty("createTime", J.str(m, "createTime"));
        view.addProperty("joinTime", J.str(m, "joinTime"));
        view.addProperty("completedOrdersToday", doneToday.size());
        view.addProperty("todayIncomeYuan", OrderRoutes.sum(doneToday));
        view.addProperty("onlineMinutesToday", WorkRoutes.workSecondsToday(st, driverId) / 60);
        return view;
    }

    static String displayName(JsonObject d) {
        return J.str(d, "realName").isEmpty() ? J.str(d, "phone") : J.str(d, "realName");
    }

    // ---- agents ----

    static JsonObject agentOf(StubStore st, JsonObject d) {
        return st.get("agents", J.lng(d, "_agentId"));
    }

    private static JsonObject boundAgent(StubStore st, JsonObject d) {
        JsonObject agent = agentOf(st, d);
        if (agent == null) {
            throw new Fail("当前账号未加入代理");
        }
        return agent;
    }

    private static JsonObject managedAgent(StubStore st, JsonObject d) {
        JsonObject agent = boundAgent(st, d);
        if (!J.same(agent, "_managerDriverId", J.lng(d, "id"))) {
            throw new Fail("只有代理管理员可以操作");
        }
        return agent;
    }

    /**
     * A sign-in that carries agentId or agentCode binds the driver to that agent; the first driver to
     * enter an agent becomes its manager.
     */
    static void enterAgent(StubStore st, JsonObject d, Req r) {
        if (!r.has("agentId") && !r.has("agentCode")) {
            return;
        }
        JsonObject agent = r.has("agentId") ? st.get("agents", r.l("agentId"))
                : st.first("agents", a -> r.s("agentCode").equalsIgnoreCase(J.str(a, "agentCode")));
        if (agent == null) {
            throw new Fail("代理不存在，请确认邀请链接");
        }
        JsonObject current = agentOf(st, d);
        if (current != null && current != agent) {
            throw new Fail("该账号已绑定其他代理");
        }
        bind(st, agent, d, 1);
        if (!agent.has("_managerDriverId")) {
            agent.addProperty("_managerDriverId", J.lng(d, "id"));
        }
    }

    private static JsonObject bind(StubStore st, JsonObject agent, JsonObject d, int sourceType) {
        d.addProperty("_agentId", J.lng(agent, "id"));
        JsonObject m = st.first("agentMembers", x -> J.same(x, "agentId", J.lng(agent, "id")) && J.same(x, "driverId", J.lng(d, "id")));
        if (m == null) {
            m = st.insert("agentMembers", J.obj("agentId", J.lng(agent, "id"), "driverId", J.lng(d, "id"),
                    "phone", J.str(d, "phone"), "sourceType", sourceType, "status", 1, "lastAckPolicyVersion", 0,
                    "createTime", StubStore.now()));
        }
        return m;
    }

    private static JsonObject bindPhone(StubStore st, JsonObject agent, String phone, boolean force) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        JsonObject d = st.driverByPhone(phone);
        if (d == null) {
            throw new Fail("该手机号尚未注册司机");
        }
        JsonObject current = agentOf(st, d);
        if (current != null && current != agent) {
            if (!force) {
                throw new Fail("该司机已绑定其他代理");
            }
            st.rows("agentMembers", x -> J.same(x, "driverId", J.lng(d, "id")))
                    .forEach(x -> st.remove("agentMembers", J.lng(x, "id")));
        }
        return bind(st, agent, d, 2);
    }

    private static JsonObject memberRow(StubStore st, JsonObject agent, long driverId) {
        JsonObject m = st.first("agentMembers", x -> J.same(x, "agentId", J.lng(agent, "id")) && J.same(x, "driverId", driverId));
        return m != null ? m : bind(st, agent, st.driver(driverId), 1);
    }

    /** The agent fields of a sign-in answer's root (read there by the Kotlin account mapper). */
    static void putAgentState(StubStore st, JsonObject d, JsonObject answer) {
        JsonObject agent = agentOf(st, d);
        if (agent == null) {
            return;
        }
        for (var e : agentState(st, d, agent).entrySet()) {
            answer.add(e.getKey(), e.getValue());
        }
    }

    static JsonObject agentState(StubStore st, JsonObject d, JsonObject agent) {
        boolean manager = J.same(agent, "_managerDriverId", J.lng(d, "id"));
        JsonObject m = st.first("agentMembers", x -> J.same(x, "agentId", J.lng(agent, "id")) && J.same(x, "driverId", J.lng(d, "id")));
        long version = J.lng(agent, "policyVersion", 0);
        boolean needAck = !manager && (m == null || J.lng(m, "lastAckPolicyVersion", 0) < version);
        int mode = J.integer(agent, "memberSalesMode", 0);
        return J.obj("appVariant", "agent", "agentMode", "closed", "effectiveAgentId", J.lng(agent, "id"),
                "effectiveAgentName", J.str(agent, "agentName"), "effectiveAgentCode", J.str(agent, "agentCode"),
                "agentId", J.lng(agent, "id"), "agentName", J.str(agent, "agentName"), "agentCode", J.str(agent, "agentCode"),
                "isAgentManager", manager, "policyManageEnabled", manager, "memberManageEnabled", manager,
                "allowedCityNames", J.str(agent, "allowedCityNames"), "policyTitle", J.str(agent, "policyTitle"),
                "policyContent", J.str(agent, "policyContent"), "policyBanner", J.str(agent, "policyBanner"),
                "policyVersion", version, "policyNeedAcknowledge", needAck,
                "memberCenterVisible", mode == 2 || mode == 3, "memberInsuranceCardVisible", true,
                "memberSalesMode", mode, "memberContactText", J.str(agent, "memberContactText"));
    }

    private static JsonObject context(StubStore st, JsonObject d, JsonObject agent) {
        JsonObject c = agentState(st, d, agent);
        c.add("memberPlans", J.arr(agent, "memberPlans").deepCopy());
        c.add("notices", noticeViews(st, agent));
        c.addProperty("policyReviewStatus", 1);
        c.addProperty("memberSalesReviewStatus", 1);
        c.addProperty("memberCount", st.rows("agentMembers", m -> J.same(m, "agentId", J.lng(agent, "id"))).size());
        return c;
    }

    private static JsonArray noticeViews(StubStore st, JsonObject agent) {
        JsonArray list = new JsonArray();
        st.rowsNewestFirst("agentNotices", n -> J.same(n, "agentId", J.lng(agent, "id"))).forEach(n -> list.add(noticeView(n)));
        return list;
    }

    private static JsonObject noticeView(JsonObject n) {
        JsonObject view = J.view(n);
        view.addProperty("noticeId", J.lng(n, "id"));
        view.addProperty("status", "false".equals(J.str(n, "enabled")) ? 1 : 0);
        return view;
    }

    private static JsonObject agentMemberView(StubStore st, JsonObject m) {
        JsonObject d = st.get("drivers", J.lng(m, "driverId"));
        JsonObject active = d == null ? null : MoneyRoutes.activeMember(st, J.lng(d, "id"));
        return J.obj("memberId", J.lng(m, "id"), "driverId", J.lng(m, "driverId"), "phone", J.str(m, "phone"),
                "driverCity", d == null ? "" : J.str(d, "city"), "driverRealName", d == null ? "" : J.str(d, "realName"),
                "driverNickName", d == null ? "" : J.str(d, "nickName"), "membershipActive", active != null,
                "membershipName", active == null ? "" : J.str(active, "memberName"),
                "membershipExpireTime", active == null ? "" : J.str(active, "expirationTime"),
                "sourceType", J.integer(m, "sourceType", 0), "status", J.integer(m, "status", 1),
                "lastAckPolicyVersion", J.lng(m, "lastAckPolicyVersion", 0), "lastAckTime", J.str(m, "lastAckTime"),
                "createTime", J.str(m, "createTime"));
    }
}
