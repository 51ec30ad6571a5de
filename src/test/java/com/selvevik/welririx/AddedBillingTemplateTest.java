package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.selvevik.welririx.ui.AddedBillingTemplateActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * A new fare template carries the fees the driver typed, even when confirm is tapped right after
 * typing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AddedBillingTemplateTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void newTemplateSendsTheFeesJustTyped() throws Exception {
        backend.signIn("13800000051", "abc123");

        AddedBillingTemplateActivity added = Robolectric.buildActivity(AddedBillingTemplateActivity.class).setup().get();
        ((EditText) added.findViewById(R.id.billing_template_et_fee_name)).setText("夜间");
        ((EditText) added.findViewById(R.id.edtRoundTripCharge)).setText("30");
        ((EditText) added.findViewById(R.id.edtWeatherFee)).setText("5");
        added.findViewById(R.id.confirm).performClick();
        BackendRule.waitUntil("the template list", () -> shadowOf(added).peekNextStartedActivity() != null);

        JSONObject template = onlyTemplate();
        assertEquals(30, template.getJSONObject("djFancheng").getInt("money"));
        assertEquals(5, template.getJSONObject("djTianqi").getInt("weatherFee"));
    }

    /** The signed-in driver's one template as the backend keeps it. */
    private JSONObject onlyTemplate() throws Exception {
        JSONObject list = backend.post("/api/billingTemplate/listByDriverId", Map.of());
        assertEquals(1, list.getJSONArray("data").length());
        String id = list.getJSONArray("data").getJSONObject(0).getString("templateId");
        return backend.post("/api/billingTemplate/get", Map.of("templateId", id)).getJSONObject("data");
    }
}
