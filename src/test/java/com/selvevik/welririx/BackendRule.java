package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.utils.UrlUtlis;
import com.welririx.stub.backend.DriverBackendStubServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on a free loopback port for one test and points the Java part at it
 * (UrlUtlis.domain), the way a device build points it at the real backend.
 */
public class BackendRule extends ExternalResource {

    public DriverBackendStubServer server;

    @Override
    protected void before() throws Throwable {
        server = DriverBackendStubServer.start(0);
        UrlUtlis.domain = server.baseUrl();
        OkHttp3Utils.token = null;
        // SPUtils keeps its preferences in a static map, which outlives one test's application.
        SPUtils.getInstance().clear();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Creates a driver account the way the registration screens do (an SMS code, then POST /api/driver/register). */
    public JSONObject register(String phone, String password) throws Exception {
        post("/api/djUser/send-message", Map.of("phone", phone));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/api/driver/register").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "phone=" + phone + "&smsCode=" + server.lastSmsCode(phone)
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(body);
    }

    /** A signed-in call of the driver's own, for setting up what a test starts from. */
    public JSONObject post(String path, Map<String, String> params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("token", OkHttp3Utils.token);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The signed-in driver's one billing template as the backend keeps it. */
    public JSONObject onlyTemplate() throws Exception {
        JSONObject list = post("/api/billingTemplate/listByDriverId", Map.of());
        assertEquals(1, list.getJSONArray("data").length());
        String id = list.getJSONArray("data").getJSONObject(0).getString("templateId");
        return post("/api/billingTemplate/get", Map.of("templateId", id)).getJSONObject("data");
    }

    /** Registers a driver and stores the session as the sign-in screen does, for tests that start signed in. */
    public JSONObject signIn(String phone, String password) throws Exception {
        JSONObject answer = register(phone, password);
        useSession(answer);
        return answer;
    }

    /** Makes the driver of a sign-in answer the one signed in on the phone. */
    public void useSession(JSONObject answer) throws Exception {
        String token = answer.getString("token");
        SPUtils.getInstance().put("has_auth", true);
        // What the welcome screen does once the user agrees.
        ((BaseApplication) ApplicationProvider.getApplicationContext()).init();
        SPUtils.getInstance().put("login_info_s", answer.getJSONObject("djDriver").toString());
        SPUtils.getInstance().put("user_info_s", answer.getJSONObject("djDriver").toString());
        SPUtils.getInstance().put("is_login_s", 1);
        SPUtils.getInstance().put("login_token", token);
        OkHttp3Utils.token = token;
    }

    /** Runs the main looper until condition holds: the app's HTTP answers arrive on it. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Advances the main looper's clock too, so the screens' delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
