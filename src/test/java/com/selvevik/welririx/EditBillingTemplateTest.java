/*
 * Seeds one full fare template for a new driver with a JSON post. It opens the edit screen on that
 * template's id, waits for the loaded name to appear, overwrites the round-trip and weather fees,
 * and taps save with no looper idle in between. It then reads the one stored template back and
 * expects 25 and 4 where the seed had 20 and 2. postJson sends the same token header as
 * BackendRule.post, but with a raw JSON body for the nested template.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.ui.EditBillingTemplateActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An edited fare template saves the fees the driver typed, even when save is tapped right after
 * typing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EditBillingTemplateTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void editedTemplateSavesTheFeesJustTyped() throws Exception {
        backend.signIn("13800000052", "abc123");
        // Seeded round-trip money 20 and weather fee 2 differ from what is typed later, so a save
        // that lost the typing would keep them and fail the asserts.
        postJson("/api/billingTemplate/add", "{\"templateName\":\"白天\","
                + "\"qibus\":[{\"timeInter\":\"00:00-24:00\",\"startTime\":\"00:00\",\"endTime\":\"24:00\",\"money\":\"30\",\"bhgl\":5.0,\"mcggls\":1,\"ccgl\":\"3\"}],"
                + "\"denghou\":{\"freeTime\":\"10\",\"overtimeMinutes\":1,\"money\":\"1\"},"
                + "\"djFancheng\":{\"status\":1,\"startDistance\":1,\"endDistance\":1,\"money\":20},"
                + "\"djTianqi\":{\"weatherFee\":2}}");
        // onlyTemplate also asserts that the seed produced exactly one template.
        String templateId = backend.onlyTemplate().getString("templateId");

        Intent open = new Intent(ApplicationProvider.getApplicationContext(), EditBillingTemplateActivity.class)
                .putExtra("templateId", templateId);
        EditBillingTemplateActivity edit = Robolectric.buildActivity(EditBillingTemplateActivity.class, open).setup().get();
        EditText name = edit.findViewById(R.id.billing_template_et_fee_name);
        // A non-empty name means the loaded template has been applied, so the fees typed next come
        // after what the load filled in.
        BackendRule.waitUntil("the template", () -> name.getText().length() > 0);
        ((EditText) edit.findViewById(R.id.edtRoundTripCharge)).setText("25");
        ((EditText) edit.findViewById(R.id.edtWeatherFee)).setText("4");
        // Tapped right after setText, with no idle between typing and saving.
        edit.findViewById(R.id.tvSave).performClick();
        BackendRule.waitUntil("the template list", () -> shadowOf(edit).peekNextStartedActivity() != null);

        JSONObject template = backend.onlyTemplate();
        assertEquals(25, template.getJSONObject("djFancheng").getInt("money"));
        assertEquals(4, template.getJSONObject("djTianqi").getInt("weatherFee"));
    }

    /**
     * HttpURLConnection.getInputStream throws on an error status, so a rejected seed fails the
     * test here instead of later.
     */
    private JSONObject postJson(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("token", OkHttp3Utils.token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
