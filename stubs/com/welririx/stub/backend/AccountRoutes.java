// Stands in for the app's real backend, which can't be had here: accounts (SMS codes, register,
// sign-in, password, phone), driver profile and certification, uploads and stored files, app
// configuration and content (agreements, notices, messages, help, learning, feedback).
package com.welririx.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welririx.stub.backend.DriverBackendStubServer.Fail;
import com.welririx.stub.backend.DriverBackendStubServer.J;
import com.welririx.stub.backend.DriverBackendStubServer.Raw;
import com.welririx.stub.backend.DriverBackendStubServer.Req;

import java.util.List;
import java.util.Map;

import static com.welririx.stub.backend.DriverBackendStubServer.array;
import static com.welririx.stub.backend.DriverBackendStubServer.log;
import static com.welririx.stub.backend.DriverBackendStubServer.ok;
import static com.welririx.stub.backend.DriverBackendStubServer.okMsg;
import static com.welririx.stub.backend.DriverBackendStubServer.table;

/**
 * Holds no state of its own: register adds every account, file, configuration and content handler
 * to the server, and all of them read and change the one StubStore that the server owns.
 */
final class AccountRoutes {

    /** How long an SMS code stays good. */
    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;
    /**
     * 50 MB is 52,428,800 bytes. checkSize lets exactly that size through and refuses one byte
     * more.
     */
    private static final long MAX_UPLOAD_BYTES = 50L * 1024 * 1024;

    private AccountRoutes() {
    }

    /**
     * Must run once on a server whose store is already set, because each handler captures st here
     * and keeps using that same store.
     */
    static void register(DriverBackendStubServer s) {
        StubStore st = s.store;

        // ---- SMS ----
        // The code goes to the phone alone; the endpoints acting on the phone check the code sent back.
        s.route("/api/djUser/send-message", false, r -> {
            String phone = requirePhone(r);
            // A four-digit code is made for each send. put replaces any earlier code for the
            // phone, so only the newest code works and the ten-minute window starts again from
            // this send.
            String code = StubStore.randomDigits(4);
            st.smsCodes.put(phone, new StubStore.SmsCode(code, System.currentTimeMillis()));
            log("SMS to " + phone + ": 验证码 " + code);
            return okMsg("验证码已发送");
        });
        // These notice routes send no code; notice only checks the phone and logs the text.
        s.route("/api/djUser/send-messageNotice", false, r -> notice(r, "司机已为您创建订单，请留意来电。"));
        s.route("/api/djUser/send-messageNoticeTimer", false,
                r -> notice(r, "您的预约已确认" + (r.has("name") ? "，生效时间 " + r.s("name") : "") + "。"));
        s.route("/api/djUser/send-messagePrivilegedMember", false, r -> notice(r, "您的尊享会员权益已生效。"));

        // ---- sign-in ----
        s.route("/api/driver/login", false, r -> {
            String phone = requirePhone(r);
            JsonObject d = st.driverByPhone(phone);
            if (d == null) {
                throw new Fail("账号不存在，请先注册");
            }
            // A driver created by SMS or WeChat sign-in has an empty stored password, so it can
            // never sign in here with a password until one is set through passwordBack or
            // editpassword.
            if (J.str(d, "_password").isEmpty() || !J.str(d, "_password").equals(r.s("password"))) {
                throw new Fail("账号或密码错误");
            }
            TeamRoutes.enterAgent(st, d, r);
            return signedIn(st, d, "登录成功");
        });
        DriverBackendStubServer.Handler register = r -> {
            String phone = requirePhone(r);
            if (st.driverByPhone(phone) != null) {
                throw new Fail("该手机号已注册，请直接登录");
            }
            String password = r.s("password");
            if (password.length() < 6) {
                throw new Fail("密码长度不能少于6位");
            }
            String from = r.s("promotionCodeFrom");
            // The promotion code is matched case-insensitively against every driver's own code. An
            // empty code skips the check.
            if (!from.isEmpty() && st.first("drivers", d -> from.equalsIgnoreCase(J.str(d, "promotionCodeMine"))) == null) {
                throw new Fail("推广码不存在");
            }
            // The SMS code is used up only after every other check has passed, so a refused
            // registration leaves the code usable for a second try.
            consumeSmsCode(st, phone, r.first("smsCode", "code"));
            JsonObject d = st.newDriver(phone, password);
            d.addProperty("promotionCodeFrom", from);
            TeamRoutes.enterAgent(st, d, r);
            return signedIn(st, d, "注册成功");
        };
        // Both routes share one handler; registerInvite does nothing different.
        s.route("/api/driver/register", false, register);
        s.route("/api/driver/registerInvite", false, register);
        s.route("/api/driver/phonelogin", false, r -> {
            String phone = requirePhone(r);
            consumeSmsCode(st, phone, r.first("smsCode", "code"));
            JsonObject d = st.driverByPhone(phone);
            if (d == null) {
                // An unknown phone gets a new account on the spot, with an empty password, so SMS
                // sign-in doubles as registration.
                d = st.newDriver(phone, "");
            }
            TeamRoutes.enterAgent(st, d, r);
            return signedIn(st, d, "登录成功");
        });
        s.route("/api/driver/passwordBack", false, r -> {
            String phone = requirePhone(r);
            JsonObject d = st.driverByPhone(phone);
            if (d == null) {
                throw new Fail("该手机号未注册");
            }
            String password = r.s("password");
            if (password.length() < 6) {
                throw new Fail("密码长度不能少于6位");
            }
            // As in registration, the code is used up only after the account and password checks
            // pass.
            consumeSmsCode(st, phone, r.first("smsCode", "code"));
            d.addProperty("_password", password);
            // A reset ends every session of the account; the clients sign in again with the new password.
            long id = J.lng(d, "id");
            // tokens maps each token to a driver id, so removing by value drops every token this
            // driver holds, on any device.
            st.tokens.values().removeIf(driverId -> driverId == id);
            return okMsg("密码已重置");
        });
        s.route("/api/driver/weixinlogin", false, r -> {
            String openId = r.require("openId", "缺少微信 openId");
            JsonObject d = st.first("drivers", x -> openId.equals(J.str(x, "_openId")));
            if (d == null) {
                if (!r.has("phone")) {
                    // The clients ask for the phone number on exactly this message.
                    throw new Fail("首次微信登录请获取手机号后绑定");
                }
                String phone = requirePhone(r);
                d = st.driverByPhone(phone);
                // A phone whose account already carries a WeChat openId cannot be bound a second
                // time. An existing account with no openId is bound to this one.
                if (d != null && !J.str(d, "_openId").isEmpty()) {
                    throw new Fail("该手机号已绑定其他微信");
                }
                // Binding a phone to a WeChat account needs the phone's SMS code, as signing in by SMS does.
                consumeSmsCode(st, phone, r.first("smsCode", "code"));
                if (d == null) {
                    d = st.newDriver(phone, "");
                }
                d.addProperty("_openId", openId);
            }
            // The WeChat name and photo only fill fields that are empty, so a nickname or avatar
            // the driver set earlier is kept.
            if (J.str(d, "nickName").isEmpty()) {
                d.addProperty("nickName", r.s("username"));
            }
            if (J.str(d, "touxiang").isEmpty()) {
                d.addProperty("touxiang", r.s("photo"));
            }
            TeamRoutes.enterAgent(st, d, r);
            return signedIn(st, d, "登录成功");
        });

        // ---- the signed-in driver ----
        DriverBackendStubServer.Handler info = r -> ok(st.driverView(st.driver(r.driver("id"))));
        s.route("/api/driver/info", true, info);
        s.prefixRoute("/api/driver/getDriver/", true, r -> {
            String tail = r.path.substring("/api/driver/getDriver/".length());
            // A tail made only of digits picks that driver by id. Any other tail, such as an empty
            // one, falls back to the signed-in driver.
            return ok(st.driverView(st.driver(tail.matches("\\d+") ? Long.parseLong(tail) : r.driver())));
        });
        s.route("/api/driver/edit", true, r -> editProfile(st, r));
        s.route("/api/driver/edit1", true, r -> editProfile(st, r));
        s.route("/api/driver/editpassword", true, r -> {
            JsonObject d = st.driver(r.driver("id"));
            String old = J.str(d, "_password");
            // When no password is stored, for example on an account made by SMS sign-in, the
            // old-password check is skipped, so the first password can be set without one.
            if (!old.isEmpty() && !old.equals(r.s("oldpassword"))) {
                throw new Fail("原密码错误");
            }
            String password = r.s("newpassword");
            if (password.length() < 6) {
                throw new Fail("新密码长度不能少于6位");
            }
            d.addProperty("_password", password);
            return okMsg("密码修改成功");
        });
        s.route("/api/driver/editphone", true, r -> {
            JsonObject d = st.driver(r.driver("id"));
            String phone = requirePhone(r);
            // Checked before the SMS code is used up, so a refused change leaves the code valid.
            if (phone.equals(J.str(d, "phone"))) {
                throw new Fail("新手机号与当前手机号相同");
            }
            if (st.driverByPhone(phone) != null) {
                throw new Fail("该手机号已被其他账号使用");
            }
            consumeSmsCode(st, phone, r.first("smsCode", "code"));
            d.addProperty("phone", phone);
            return okMsg("手机号修改成功");
        });
        s.route("/api/driver/signOut", true, r -> {
            long id = r.driver("id");
            st.tokens.values().removeIf(driverId -> driverId == id);
            // Sign-out ends every session of the driver, not only the calling one, and then stops
            // the driver listening for work.
            WorkRoutes.stopListening(st, st.driver(id));
            return okMsg("已退出登录");
        });
        s.route("/api/driver/uploadCollectionQrCode", true, r -> {
            JsonObject d = st.driver(r.driver("id"));
            // At least one of the two codes must be sent. Each one is stored only when present, so
            // sending one leaves the other as it was.
            if (!r.has("wxCollQr") && !r.has("zfbCollQr")) {
                throw new Fail("请上传收款码");
            }
            if (r.has("wxCollQr")) {
                d.addProperty("wxCollQr", r.s("wxCollQr"));
            }
            if (r.has("zfbCollQr")) {
                d.addProperty("zfbCollQr", r.s("zfbCollQr"));
            }
            return okMsg("收款码已保存");
        });
        // Both certification routes feed the same certify step. They differ only in the parameter
        // names each client uses for name, ID number and photos.
        s.route("/api/authentication/legacy/save", true, r -> certify(st, r, st.driver(r.driver("driverId")),
                r.s("realName"), r.s("identityNumber"),
                List.of(r.s("frontID"), r.s("reverseID"), r.s("handID")),
                List.of(r.s("drivinglicense"), r.s("secondarydes"))));
        s.route("/api/member/driverRealNameAuth", true, r -> certify(st, r, st.driver(r.driver("driverId")),
                r.s("driverName"), r.s("idCard"),
                List.of(r.s("identityFront"), r.s("identityBack")),
                List.of(r.s("deriverLicense"), r.s("minorLicense"))));

        // ---- uploads and stored files ----
        s.route("/common/upload2", false, r -> {
            // Only the first uploaded part is stored; any further parts are ignored.
            if (r.files.isEmpty()) {
                throw new Fail("请选择要上传的文件");
            }
            Req.Part part = r.files.get(0);
            checkSize(part.bytes().length);
            String url = st.storeFile(part.fileName(), part.contentType(), part.bytes());
            String name = url.substring(url.lastIndexOf('/') + 1);
            // The same URL is given under several keys so that clients reading different fields
            // all find it. newFileName is the part after the last slash.
            return J.obj("code", 0, "msg", "上传成功", "url", url, "fileName", url, "newFileName", name,
                    "originalFilename", part.fileName(), "data", url);
        });
        DriverBackendStubServer.Handler ticket = r -> {
            String fileName = r.first("fileName");
            if (fileName.isEmpty()) {
                throw new Fail("缺少文件名");
            }
            // fileSize is the client's own claim (0 when absent). The real byte count is checked
            // again when the PUT arrives.
            checkSize(r.i("fileSize", 0));
            String mimeType = r.first("mimeType").isEmpty() ? StubStore.guessType(fileName) : r.s("mimeType");
            // The stored file's key and the upload key are two separate random values, so the
            // upload address does not reveal the file's public address, and the other way round.
            String fileKey = java.util.UUID.randomUUID().toString().replace("-", "") + StubStore.extension(fileName);
            String putKey = java.util.UUID.randomUUID().toString().replace("-", "");
            st.uploadTickets.put(putKey, new StubStore.UploadTicket(fileKey, mimeType));
            return ok(J.obj("uploadUrl", st.baseUrl + "/oss/" + putKey, "fileUrl", st.fileUrl(fileKey),
                    "mimeType", mimeType, "contentTypeBound", false, "expireSeconds", 900));
        };
        s.route("/api/driver/ossUploadTicket", true, ticket);
        s.route("/api/driver/audioUploadTicket", true, ticket);
        s.prefixRoute("/oss/", false, r -> {
            if (!"PUT".equals(r.method)) {
                return new Raw(405, "text/plain", DriverBackendStubServer.utf8("PUT only"));
            }
            // A ticket is good for one upload, like a signed object-store URL.
            StubStore.UploadTicket t = st.uploadTickets.remove(r.path.substring("/oss/".length()));
            if (t == null) {
                return new Raw(403, "text/plain", DriverBackendStubServer.utf8("upload ticket unknown or used"));
            }
            checkSize(r.body.length);
            st.files.put(t.fileKey(), new StubStore.StoredFile(
                    r.rawContentType == null || "null".equals(r.rawContentType) ? t.mimeType() : r.rawContentType, r.body));
            return new Raw(200, "text/plain", new byte[0]);
        });
        s.prefixRoute("/files/", false, r -> {
            // Files are looked up by the key after "/files/". An unknown key answers a plain 404
            // rather than an error object.
            StubStore.StoredFile f = st.files.get(r.path.substring("/files/".length()));
            return f == null
                    ? new Raw(404, "text/plain", DriverBackendStubServer.utf8("not found"))
                    : new Raw(200, f.contentType(), f.bytes());
        });

        // ---- configuration and startup ----
        s.route("/api/driver/allConfigs", true, r -> {
            JsonObject data = new JsonObject();
            for (Map.Entry<String, String> e : st.configs.entrySet()) {
                // Configuration keys starting with "promote." are left out of the answer. Every
                // other key is returned as a string.
                if (!e.getKey().startsWith("promote.")) {
                    data.addProperty(e.getKey(), e.getValue());
                }
            }
            return ok(data);
        });
        // No map keys exist here; they can be given to the stand-in as system properties.
        s.route("/api/gaodeConfig/using/2", false, r -> ok(J.obj(
                "appKey", System.getProperty("stub.amap.appKey", ""),
                "sid", System.getProperty("stub.amap.sid", ""),
                "webKey", System.getProperty("stub.amap.webKey", ""),
                "device", 2)));
        // The welcome picture is returned as a file URL built from the store. The store must hold
        // a file under that key for the URL to serve anything.
        s.route("/api/djStart/startInfo", false, r -> ok(J.obj("id", 1, "driver", st.fileUrl("welcome.png"))));
        s.route("/api/djXiyi/info", false, r -> {
            String title = r.require("title", "缺少协议标题");
            // The agreement is found by exact title; the first matching row wins.
            JsonObject doc = st.first("agreements", a -> title.equals(J.str(a, "title")));
            if (doc == null) {
                throw new Fail("未找到协议：" + title);
            }
            return ok(J.view(doc));
        });
        s.route("/api/djAppEdition/upgrade", false, r -> {
            int device = r.i("device", 1);
            int versionType = r.i("versionType", 0);
            JsonObject latest = null;
            for (JsonObject e : st.rows("editions", e -> J.integer(e, "device", 1) == device
                    && J.integer(e, "versionType", 0) == versionType)) {
                // Keeps the highest editionNo among editions for this device and versionType
                // (defaults 1 and 0). With equal numbers the row seen first is kept, because the
                // comparison is strict.
                if (latest == null || J.lng(e, "editionNo", 0) > J.lng(latest, "editionNo", 0)) {
                    latest = e;
                }
            }
            // "3.0.72(30072)" and "30072" both compare by their last number.
            String[] numbers = r.s("current").replaceAll("[^0-9]+", " ").trim().split(" ");
            // An empty or digit-free current becomes 0 here, so every stored edition counts as
            // newer.
            long current = numbers[0].isEmpty() ? 0 : Long.parseLong(numbers[numbers.length - 1]);
            // An equal edition number counts as up to date. Only a strictly higher number is
            // offered as an upgrade.
            if (latest == null || J.lng(latest, "editionNo", 0) <= current) {
                return okMsg("当前已是最新版本");
            }
            return ok(J.view(latest));
        });
        s.route("/api/djnPromote/info", true, r -> ok(J.view(st.first("promotes", p -> true))));
        // Areas whose parentId is 0 form the top level. selectById lists the children of the given
        // area.
        s.route("/api/hqsArea/list", false, r -> areas(st, 0L));
        s.route("/api/hqsArea/selectById", false, r -> areas(st, r.requireLong("id", "缺少地区ID")));

        // ---- messages ----
        s.route("/api/djMsg/list", true, r -> {
            long userId = r.driver("userId");
            int type = r.i("type", 0);
            // type 0 means every type. A message with no type counts as type 1.
            return table(view(st.rowsNewestFirst("messages", m -> J.same(m, "userId", userId)
                    && (type == 0 || J.integer(m, "type", 1) == type))), r);
        });
        s.route("/api/djMsg/info", true, r -> {
            JsonObject m = ownMessage(st, r, r.requireLong("id", "缺少消息ID"));
            // Opening a message marks it read and stamps the time, so no separate read call is
            // needed after info.
            m.addProperty("status", 1);
            m.addProperty("updateTime", StubStore.now());
            return ok(J.view(m));
        });
        s.route("/api/djMsg/read", true, r -> markRead(st, r, List.of(r.require("id", "缺少消息ID"))));
        // ids is a comma-separated list. Blank entries from doubled or trailing commas are skipped
        // in markRead.
        s.route("/api/djMsg/yidu", true, r -> markRead(st, r, List.of(r.require("ids", "缺少消息ID").split(","))));
        DriverBackendStubServer.Handler removeMessages = r -> {
            for (String id : r.require("ids", "缺少消息ID").split(",")) {
                if (!id.isBlank()) {
                    // Each id is checked for ownership as it is reached, so ids earlier in the
                    // list are already deleted when a later one fails.
                    st.remove("messages", J.lng(ownMessage(st, r, Long.parseLong(id.trim())), "id"));
                }
            }
            return okMsg("删除成功");
        };
        s.route("/api/djMsg/remove", true, removeMessages);
        s.route("/api/djMsg/delete", true, removeMessages);

        // ---- notices ----
        s.route("/api/djnNotice/list", true, r -> {
            long driverId = r.driver("driverId");
            // Every notice is listed for every driver. Only the read flags in noticeView differ
            // per driver.
            return table(st.rowsNewestFirst("notices", n -> true).stream()
                    .map(n -> noticeView(n, driverId)).toList(), r);
        });
        s.route("/api/djnNotice/count", true, r -> {
            long driverId = r.driver("driverId");
            // The count is of notices this driver has not read yet.
            return ok(st.rows("notices", n -> !readBy(n, driverId)).size());
        });
        s.route("/api/djnNotice/info", true, r -> {
            long driverId = r.driver("driverId");
            JsonObject n = st.require("notices", r.requireLong("id", "缺少公告ID"), "公告不存在");
            if (!readBy(n, driverId)) {
                // The driver's id is added only if it is not there already, so _readBy holds each
                // reader once and the unread count drops by one.
                J.arr(n, "_readBy").add(driverId);
            }
            return ok(noticeView(n, driverId));
        });

        // ---- help, learning, feedback, error logs ----
        s.route("/api/djProblem/typeList", true, r -> ok(array(view(st.rows("problemTypes", t -> true)))));
        s.route("/api/djProblem/problemList", true, r -> {
            long typeId = r.requireLong("typeId", "缺少问题分类");
            return ok(array(view(st.rows("problems", p -> J.same(p, "typeId", typeId)))));
        });
        s.route("/api/djLearn/learnList", true, r -> {
            int type = r.i("type", 0);
            List<JsonObject> all = view(st.rowsNewestFirst("learning", l -> type == 0 || J.integer(l, "type", 0) == type));
            // The Java study tabs ask for one type each and read the page as data.total and data.rows; the
            // Kotlin learning centre asks for every type (0) and reads data as the list. The Java tabs take the
            // file size as a byte count ("157"), the Kotlin page shows the stored label ("157B").
            if (type != 0) {
                // The "B" is stripped only from the labels in the returned list. For example
                // "157B" becomes "157" for the Java tabs.
                all.forEach(l -> l.addProperty("fileSize", J.str(l, "fileSize").replace("B", "")));
                JsonObject page = table(all, r);
                return ok(J.obj("total", page.get("total"), "rows", page.get("rows")));
            }
            // pageNum is at least 1, and a pageSize of 0 or less returns every row. With 25 rows
            // and pageSize 10: page 3 gives rows 20 to 24, and page 4 starts at min(25, 30) = 25
            // and gives an empty list.
            int pageNum = Math.max(1, r.i("pageNum", 1));
            int pageSize = r.i("pageSize", 0);
            if (pageSize > 0) {
                int from = Math.min(all.size(), (pageNum - 1) * pageSize);
                all = all.subList(from, Math.min(all.size(), from + pageSize));
            }
            return ok(array(all));
        });
        s.route("/api/djLearn/learnBrowseNum", true, r -> {
            JsonObject l = st.require("learning", r.requireLong("id", "缺少资料ID"), "资料不存在");
            // Each call adds one to the view count, starting from 0 when the field is missing, and
            // returns the new total.
            l.addProperty("nums", J.integer(l, "nums", 0) + 1);
            return ok(J.integer(l, "nums", 0));
        });
        s.route("/api/djnYijian/add", true, r -> {
            String content = r.require("content", "请填写反馈内容");
            // length counts UTF-16 chars, so 500 Chinese characters are allowed and 501 are
            // refused.
            if (content.length() > 500) {
                throw new Fail("反馈内容不能超过500字");
            }
            // New feedback starts at status 0 with empty reply fields.
            st.insert("feedback", J.obj("driverId", r.driver("driverId"), "content", content, "status", 0,
                    "createTime", StubStore.now(), "huifuren", "", "huifushijian", "", "huifuneirong", ""));
            return okMsg("反馈已提交");
        });
        s.route("/api/djnYijian/list", true, r -> {
            long driverId = r.driver("driverId");
            return table(view(st.rowsNewestFirst("feedback", f -> J.same(f, "driverId", driverId))), r);
        });
        s.route("/api/djOrder/recordErrorLog", true, r -> {
            JsonObject entry = J.obj("driverId", r.driver("driverId"), "appVersion", r.s("appVersion"),
                    "deviceId", r.s("deviceId"), "errorCode", r.s("errorCode"),
                    "errorMessage", r.s("errorMessage"), "createTime", StubStore.now());
            st.insert("errorLogs", entry);
            // The entry is stored and also logged, so it can be seen without querying the store.
            log("client error log " + entry);
            return okMsg("已记录");
        });
    }

    // ---- helpers ----

    static List<JsonObject> view(List<JsonObject> rows) {
        return rows.stream().map(J::view).toList();
    }

    private static String requirePhone(Req r) {
        String phone = r.s("phone");
        // Eleven digits with a leading 1. Anything else, including an empty value, is refused
        // before any lookup.
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return phone;
    }

    /**
     * A code must have been sent to the phone in the last ten minutes, and the client must send that
     * code; then it is used up.
     */
    private static void consumeSmsCode(StubStore st, String phone, String sent) {
        StubStore.SmsCode code = st.smsCodes.get(phone);
        // A code sent at time t still works at t + 600,000 ms and fails one millisecond later. An
        // expired code stays stored until it is replaced or used.
        if (code == null || System.currentTimeMillis() - code.sentAtMillis() > SMS_VALID_MILLIS) {
            throw new Fail("请先获取验证码");
        }
        if (!sent.equals(code.code())) {
            throw new Fail("验证码错误");
        }
        // Removed only on a match, so a wrong code can be retried until the ten minutes run out.
        st.smsCodes.remove(phone);
    }

    /** A notice SMS to a customer: logged instead of sent. */
    private static JsonObject notice(Req r, String text) {
        // Only the phone's format is checked; no account or code is needed.
        String phone = requirePhone(r);
        log("SMS to " + phone + ": " + text);
        return okMsg("短信已发送");
    }

    /** The sign-in answer both clients read: token, djDriver (and the same under data), agent fields. */
    static JsonObject signedIn(StubStore st, JsonObject d, String msg) {
        long id = J.lng(d, "id");
        // Each sign-in issues a new token. Tokens issued earlier stay valid until sign-out or a
        // password reset removes them.
        String token = st.issueToken(id);
        JsonObject driver = st.driverView(d);
        // data is a deep copy, so adding the token there does not also put it inside djDriver.
        JsonObject data = driver.deepCopy();
        data.addProperty("token", token);
        JsonObject answer = J.obj("code", 0, "msg", msg, "token", token, "djDriver", driver, "data", data);
        // The agent fields are added last to the full answer, beside code, msg and token.
        TeamRoutes.putAgentState(st, d, answer);
        return answer;
    }

    private static void checkSize(long size) {
        if (size > MAX_UPLOAD_BYTES) {
            throw new Fail("文件过大，单个文件不能超过50MB");
        }
    }

    private static JsonObject editProfile(StubStore st, Req r) {
        JsonObject d = st.driver(r.driver("id"));
        for (String key : new String[] {"realName", "city", "jinjiphone", "touxiang", "nickName"}) {
            // A key that is sent is written even when its value is empty, which lets a client
            // clear a field. Keys that are not sent keep their stored value.
            if (r.params.containsKey(key)) {
                d.addProperty(key, r.s(key));
            }
        }
        if (r.has("drivingYears")) {
            d.addProperty("drivingYears", r.i("drivingYears", 0));
        }
        boolean certification = false;
        // Sending any of the ID number or photo fields turns the save into a certification and
        // runs review on the merged profile.
        for (String key : new String[] {"cardNum", "photo", "photo1"}) {
            if (r.params.containsKey(key)) {
                d.addProperty(key, r.s(key));
                certification = true;
            }
        }
        if (!certification) {
            return okMsg("资料已保存");
        }
        // Review uses the stored values after the merge, so certification fields sent earlier
        // count together with these. An empty photo field splits to a single blank entry and is
        // then reported as missing.
        return review(st, d, J.str(d, "realName"), J.str(d, "cardNum"),
                List.of(J.str(d, "photo").split(",")), List.of(J.str(d, "photo1").split(",")));
    }

    private static JsonObject certify(StubStore st, Req r, JsonObject d, String realName, String idNumber,
                                      List<String> idPhotos, List<String> licensePhotos) {
        d.addProperty("realName", realName);
        d.addProperty("cardNum", idNumber);
        // Blank photo entries are dropped from the stored comma lists. Review still gets the
        // unfiltered lists, and those blanks count as absent there too.
        d.addProperty("photo", String.join(",", idPhotos.stream().filter(p -> !p.isBlank()).toList()));
        d.addProperty("photo1", String.join(",", licensePhotos.stream().filter(p -> !p.isBlank()).toList()));
        JsonObject record = J.obj("driverId", J.lng(d, "id"), "createTime", StubStore.now());
        // The record keeps every submitted parameter as sent, next to the driver id and time.
        r.params.forEach(record::addProperty);
        st.insert("certifications", record);
        return review(st, d, realName, idNumber, idPhotos, licensePhotos);
    }

    /**
     * The review a person would do, as rules: a real name, an 18-character ID number, an ID photo and
     * a licence photo. Status 1 passes, 2 is rejected with the reason in a message.
     */
    private static JsonObject review(StubStore st, JsonObject d, String realName, String idNumber,
                                     List<String> idPhotos, List<String> licensePhotos) {
        StringBuilder missing = new StringBuilder();
        // The name must be non-blank and at most 20 characters.
        if (realName.isBlank() || realName.length() > 20) {
            missing.append("真实姓名；");
        }
        // Seventeen digits followed by a digit or an X in either case, so 18 characters in all.
        if (!idNumber.matches("\\d{17}[\\dXx]")) {
            missing.append("18位身份证号；");
        }
        // allMatch on an empty or all-blank list is true, so at least one non-blank photo is
        // needed in each group.
        if (idPhotos.stream().allMatch(String::isBlank)) {
            missing.append("身份证照片；");
        }
        if (licensePhotos.stream().allMatch(String::isBlank)) {
            missing.append("驾驶证照片；");
        }
        long id = J.lng(d, "id");
        // Every rule that fails adds its own label, so one rejection lists everything missing. The
        // same text goes into the remark, the driver's message and the answer.
        if (missing.length() == 0) {
            d.addProperty("status", 1);
            d.addProperty("_reviewRemark", "");
            st.message(id, "实名认证通过", "您的实名认证资料已审核通过。");
            return okMsg("认证资料已提交，审核通过");
        }
        d.addProperty("status", 2);
        d.addProperty("_reviewRemark", "资料不完整：" + missing);
        st.message(id, "实名认证未通过", "资料不完整，请补充：" + missing);
        return okMsg("认证资料已提交，审核未通过：请补充" + missing);
    }

    private static JsonArray areas(StubStore st, long parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject a : st.rows("areas", a -> J.same(a, "parentId", parentId))) {
            list.add(J.view(a));
        }
        return list;
    }

    private static JsonObject ownMessage(StubStore st, Req r, long id) {
        JsonObject m = st.require("messages", id, "消息不存在");
        // A message of another driver gets the same answer as one that does not exist, so its id
        // gives nothing away.
        if (!J.same(m, "userId", r.driverId)) {
            throw new Fail("消息不存在");
        }
        return m;
    }

    private static JsonObject markRead(StubStore st, Req r, List<String> ids) {
        for (String id : ids) {
            if (!id.isBlank()) {
                // Marking read only sets status 1. Unlike info, it leaves updateTime as it was.
                ownMessage(st, r, Long.parseLong(id.trim())).addProperty("status", 1);
            }
        }
        return okMsg("已读");
    }

    private static boolean readBy(JsonObject notice, long driverId) {
        for (var e : J.arr(notice, "_readBy")) {
            if (e.getAsLong() == driverId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject noticeView(JsonObject n, long driverId) {
        JsonObject view = J.view(n);
        // The same 0/1 flag is written under three field names, and summary is the full notice
        // text.
        int read = readBy(n, driverId) ? 1 : 0;
        view.addProperty("readStatus", read);
        view.addProperty("read", read);
        view.addProperty("status", read);
        view.addProperty("summary", J.str(n, "noticeContent"));
        return view;
    }
}
