// Stands in for the app's real backend, which can't be had here: the in-memory state of the
// backend stand-in (tables of JSON rows, tokens, SMS codes, stored files) and its seed data.
package com.welririx.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welririx.stub.backend.DriverBackendStubServer.Fail;
import com.welririx.stub.backend.DriverBackendStubServer.J;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Rows are Gson objects holding exactly the field names the clients read; fields whose names start
 * with "_" are the store's own and never leave the server (see {@link J#view}). Every row has a
 * numeric "id". Access is guarded by the server, which locks this object around each call.
 */
final class StubStore {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter ORDER_NO_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    private static final SecureRandom RANDOM = new SecureRandom();

    record SmsCode(String code, long sentAtMillis) {
    }

    record StoredFile(String contentType, byte[] bytes) {
    }

    /** An upload ticket: the PUT to its key stores the bytes that its fileUrl then serves. */
    record UploadTicket(String fileKey, String mimeType) {
    }

    String baseUrl = "";
    private final Map<String, LinkedHashMap<Long, JsonObject>> tables = new HashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, UploadTicket> uploadTickets = new HashMap<>();
    final Map<String, String> configs = new LinkedHashMap<>();
    private int orderNoSequence;

    // ---- tables ----

    LinkedHashMap<Long, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new LinkedHashMap<>());
    }

    long nextId(String table) {
        long next = sequences.getOrDefault(table, 0L) + 1;
        sequences.put(table, next);
        return next;
    }

    /** Adds the row under a new id (or the id it already carries) and returns it. */
    JsonObject insert(String table, JsonObject row) {
        Long id = J.lng(row, "id");
        if (id == null) {
            id = nextId(table);
            row.addProperty("id", id);
        } else if (id > sequences.getOrDefault(table, 0L)) {
            sequences.put(table, id);
        }
        table(table).put(id, row);
        return row;
    }

    JsonObject get(String table, Long id) {
        return id == null ? null : table(table).get(id);
    }

    /** The row, or a failure with {@code missing} as its message. */
    JsonObject require(String table, Long id, String missing) {
        JsonObject row = get(table, id);
        if (row == null) {
            throw new Fail(missing);
        }
        return row;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table).values()) {
            if (filter.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Newest first (highest id first). */
    List<JsonObject> rowsNewestFirst(String table, Predicate<JsonObject> filter) {
        List<JsonObject> found = rows(table, filter);
        java.util.Collections.reverse(found);
        return found;
    }

    JsonObject first(String table, Predicate<JsonObject> filter) {
        for (JsonObject row : table(table).values()) {
            if (filter.test(row)) {
                return row;
            }
        }
        return null;
    }

    void remove(String table, Long id) {
        table(table).remove(id);
    }

    // ---- time ----

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static String today() {
        return LocalDate.now().format(DATE);
    }

    static LocalDateTime parseTime(String text) {
        try {
            String value = text.trim().replace('T', ' ');
            if (value.length() == 16) {
                value = value + ":00";
            }
            return LocalDateTime.parse(value.length() > 19 ? value.substring(0, 19) : value, DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A number the clients can read the creation time back from: prefix + yyyyMMddHHmmssSSS (Shanghai) + 3 digits. */
    String orderNo(String prefix) {
        orderNoSequence = (orderNoSequence + 1) % 1000;
        return prefix + LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(ORDER_NO_TIME)
                + String.format("%03d", orderNoSequence);
    }

    static String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    // ---- drivers and sessions ----

    JsonObject driverByPhone(String phone) {
        return first("drivers", d -> phone.equals(J.str(d, "phone")));
    }

    JsonObject driver(long id) {
        return require("drivers", id, "司机不存在");
    }

    JsonObject newDriver(String phone, String password) {
        JsonObject d = J.obj(
                "phone", phone,
                "nickName", "",
                "realName", "",
                "touxiang", "",
                "city", "",
                "drivingYears", 0,
                "cardNum", "",
                "jinjiphone", "",
                "photo", "",
                "photo1", "",
                "status", 0,
                "userMoney", 0,
                "promoteMoney", 0,
                "promotionCodeFrom", "",
                "createTime", now(),
                "_password", password == null ? "" : password,
                "_freeOrderCnt", 0);
        insert("drivers", d);
        // The invite code is the driver's own: "D" plus the id, padded, so it is unique and stable.
        d.addProperty("promotionCodeMine", String.format("D%05d", J.lng(d, "id")));
        message(J.lng(d, "id"), "欢迎加入", "账号注册成功，完善实名认证后即可上线接单。");
        return d;
    }

    String issueToken(long driverId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, driverId);
        return token;
    }

    /** What both clients read as the driver ("djDriver", /api/driver/info data). */
    JsonObject driverView(JsonObject d) {
        JsonObject view = J.view(d);
        JsonObject member = MoneyRoutes.activeMember(this, J.lng(d, "id"));
        view.addProperty("leaveName", member == null ? "普通用户" : J.str(member, "memberName"));
        JsonObject agent = TeamRoutes.agentOf(this, d);
        if (agent != null) {
            view.addProperty("agentId", J.lng(agent, "id"));
            view.addProperty("agentName", J.str(agent, "agentName"));
            view.addProperty("agentCode", J.str(agent, "agentCode"));
        }
        return view;
    }

    /** A system message to the driver's message list. */
    void message(Long driverId, String title, String content) {
        insert("messages", J.obj(
                "userId", driverId,
                "type", 1,
                "title", title,
                "content", content,
                "summary", content.length() > 30 ? content.substring(0, 30) : content,
                "status", 0,
                "createTime", now()));
    }

    /** A money movement in the driver's money log (types as the clients read them). */
    void moneyLog(long driverId, int type, double money, String content) {
        insert("moneyLogs", J.obj(
                "userId", driverId,
                "userType", 0,
                "type", type,
                "money", Money.round(money),
                "content", content,
                "createTime", now()));
    }

    // ---- files ----

    /** Keeps the bytes and returns the URL they are served from. */
    String storeFile(String fileName, String contentType, byte[] bytes) {
        String key = UUID.randomUUID().toString().replace("-", "") + extension(fileName);
        files.put(key, new StoredFile(contentType == null || contentType.isBlank() ? guessType(fileName) : contentType, bytes));
        return fileUrl(key);
    }

    String fileUrl(String key) {
        return baseUrl + "/files/" + key;
    }

    static String extension(String fileName) {
        String name = fileName == null ? "" : fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase() : "";
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : "";
    }

    static String guessType(String fileName) {
        return switch (extension(fileName)) {
            case ".png" -> "image/png";
            case ".jpg", ".jpeg" -> "image/jpeg";
            case ".mp4" -> "video/mp4";
            case ".m4a", ".aac" -> "audio/mp4";
            case ".mp3" -> "audio/mpeg";
            case ".txt" -> "text/plain;charset=utf-8";
            case ".pdf" -> "application/pdf";
            default -> "application/octet-stream";
        };
    }

    /** A solid-colour PNG, for the seeded pictures (welcome page, banner, learning picture). */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                compressed.write(buffer, 0, deflater.deflate(buffer));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", header.array());
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- seed ----

    /** What the app needs to be usable on an empty store; all of it neutral placeholder content. */
    void seed() {
        configs.put("order.compute.price", "30");
        configs.put("order.query.mileage", "60");
        configs.put("share.win.gifts", "每天首次分享给好友，可获得 1 次免费派单短信。");

        files.put("welcome.png", new StoredFile("image/png", png(90, 160, 0x2E7D32)));
        files.put("banner.png", new StoredFile("image/png", png(160, 60, 0x1565C0)));
        files.put("learn-picture.png", new StoredFile("image/png", png(120, 90, 0xF9A825)));
        files.put("learn-guide.txt", new StoredFile("text/plain;charset=utf-8",
                "司机服务指南（测试环境占位文档）\n1. 接单前确认乘客上车地点。\n2. 服务中保持定位开启。\n3. 结束服务后核对费用。\n"
                        .getBytes(StandardCharsets.UTF_8)));

        for (String[] doc : new String[][] {
                {"用户协议", "<p>本协议为测试环境的占位文本，正式内容以平台发布为准。</p>"},
                {"隐私政策", "<p>测试环境仅在本机内存中保存数据，服务停止后全部清除。</p>"},
                {"会员协议", "<p>会员权益自开通之日起按所购天数计算，测试环境不提供支付。</p>"},
                {"保险内容", "<p>测试环境不提供保险服务，此处为占位说明。</p>"},
                {"常见问题", "<p>常见问题请在“帮助中心”按分类查看。</p>"},
        }) {
            insert("agreements", J.obj("title", doc[0], "content", doc[1], "createTime", now(), "updateTime", now()));
        }

        insert("memberTypes", J.obj("id", 2, "memberPackageName", "钻石会员", "memberName", "钻石会员",
                "memberDesc", "接单抽佣优惠，派单短信免费"));
        insert("memberTypes", J.obj("id", 3, "memberPackageName", "至尊会员", "memberName", "至尊会员",
                "memberDesc", "全部会员权益，优先客服"));
        Object[][] packages = {
                {21L, 2L, 30, 30.0, 0}, {22L, 2L, 90, 80.0, 1}, {31L, 3L, 30, 60.0, 0}, {32L, 3L, 365, 600.0, 2},
        };
        for (Object[] p : packages) {
            JsonObject type = get("memberTypes", (Long) p[1]);
            insert("memberPackages", J.obj(
                    // memberType is the plan's period (0 包月, 1 包季, 2 包年, 3 包半年), as the older member list reads it.
                    "id", p[0], "memberType", p[4], "memberId", p[1], "typeId", p[1],
                    "memberPackageName", J.str(type, "memberPackageName"),
                    "memberName", J.str(type, "memberName"),
                    "memberDays", p[2], "ktMoney", p[3], "ktPrice", p[3],
                    "serviceContent", J.str(type, "memberDesc"),
                    "favourDesc", p[2] + "天有效"));
        }

        insert("problemTypes", J.obj("id", 1, "name", "账号与认证"));
        insert("problemTypes", J.obj("id", 2, "name", "订单与计费"));
        insert("problemTypes", J.obj("id", 3, "name", "钱包与提现"));
        Object[][] problems = {
                {1L, "如何完成实名认证？", "在“我的-实名认证”上传身份证与驾驶证照片，资料齐全后自动审核。"},
                {2L, "计费模板如何生效？", "在“计费规则”中新增模板并设为当前模板，开单时按当前模板预估费用。"},
                {2L, "订单取消后还能恢复吗？", "已取消的订单无法恢复，请重新开单。"},
                {3L, "提现多久到账？", "提现申请提交后由财务审核，审核通过后安排打款。"},
        };
        for (Object[] p : problems) {
            JsonObject type = get("problemTypes", (Long) p[0]);
            insert("problems", J.obj("typeId", p[0], "typeName", J.str(type, "name"), "title", p[1],
                    "content", p[2], "createTime", now()));
        }

        insert("learning", J.obj("type", 4, "title", "司机服务指南", "content", fileUrl("learn-guide.txt"),
                "extension", "txt", "fileSize", files.get("learn-guide.txt").bytes().length + "B", "nums", 0,
                "createTime", now()));
        insert("learning", J.obj("type", 3, "title", "安全驾驶示意图", "content", fileUrl("learn-picture.png"),
                "extension", "png", "fileSize", files.get("learn-picture.png").bytes().length + "B", "nums", 0,
                "createTime", now()));

        insert("notices", J.obj("noticeTitle", "平台公告", "title", "平台公告",
                "noticeContent", "当前为测试环境，订单与资金数据仅保存在本机内存中。",
                "content", "当前为测试环境，订单与资金数据仅保存在本机内存中。", "createTime", now()));

        insert("promotes", J.obj("title", "平台活动", "name", "平台活动", "contentTitle", "平台活动",
                "content", "邀请好友注册成为司机，可在推广中心查看返佣。",
                "noticeContent", "邀请好友注册成为司机，可在推广中心查看返佣。",
                "photo", fileUrl("banner.png"), "image", fileUrl("banner.png"), "banner", fileUrl("banner.png")));

        insert("campaigns", J.obj("title", "邀新活动", "futitle", "分享推广码，好友注册后可获得返佣。",
                "rule", "好友通过你的推广码注册并充值后，按推广等级获得返佣。", "photo", fileUrl("banner.png"),
                "activityType", "邀新活动", "areaName", "全国",
                "startTime", LocalDate.now().minusDays(7).format(DATE) + " 00:00:00",
                "endTime", LocalDate.now().plusDays(30).format(DATE) + " 23:59:59"));

        Object[][] bonusRules = {{"一星", 1, 100, "返佣 5%"}, {"二星", 5, 500, "返佣 8%"}, {"三星", 10, 1000, "返佣 10%"}};
        for (Object[] rule : bonusRules) {
            insert("bonusRules", J.obj("levelName", rule[0], "personNum", rule[1], "minCharge", rule[2], "rule", rule[3],
                    "rate", Double.parseDouble(((String) rule[3]).replaceAll("[^0-9]", "")) / 100.0));
        }
        configs.put("promote.rule.text", "推广规则：好友通过你的推广码注册并充值，按你的推广等级获得返佣，返佣计入推广余额，可申请提现。");

        insert("editions", J.obj("editionNo", "30072", "versionName", "3.0.72", "device", 1, "versionType", 0,
                "content", "当前为最新版本。", "force", 0, "pkgUrl", ""));

        insert("agents", J.obj("id", 1, "agentName", "示例代理", "agentCode", "A0001", "allowedCityNames", "",
                "memberSalesMode", 2, "memberContactText", "", "policyTitle", "代理政策",
                "policyContent", "本代理为测试环境示例，政策内容仅供演示。", "policyBanner", "", "policyVersion", 1,
                "memberCenterVisible", true, "memberInsuranceCardVisible", true, "memberPlans", new JsonArray()));

        Object[][] areas = {
                {1L, 0L, "北京市"}, {2L, 1L, "北京市"}, {3L, 2L, "东城区"}, {4L, 2L, "朝阳区"}, {5L, 2L, "海淀区"},
                {6L, 0L, "上海市"}, {7L, 6L, "上海市"}, {8L, 7L, "黄浦区"}, {9L, 7L, "浦东新区"},
                {10L, 0L, "广东省"}, {11L, 10L, "广州市"}, {12L, 11L, "天河区"}, {13L, 11L, "越秀区"},
                {14L, 10L, "深圳市"}, {15L, 14L, "南山区"}, {16L, 14L, "福田区"},
        };
        for (Object[] area : areas) {
            insert("areas", J.obj("id", area[0], "parentId", area[1], "areaName", area[2]));
        }
    }

    /** Money rounding shared by the stand-in's calculations. */
    static final class Money {
        private Money() {
        }

        static double round(double value) {
            return java.math.BigDecimal.valueOf(value).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
        }

        static String text(double value) {
            return java.math.BigDecimal.valueOf(value).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        }
    }
}
