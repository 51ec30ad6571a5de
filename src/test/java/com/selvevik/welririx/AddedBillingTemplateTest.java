/*
 * Signs in a newly registered driver, fills the template name, round-trip fee and weather fee on
 * the add screen, and taps confirm with no looper idle in between. It then reads the driver's
 * single stored template back from the backend and checks that both typed fees arrived.
 */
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
        // The screen starting another activity marks that the save answer was handled; waitUntil
        // pumps the main looper, where that answer arrives, for up to 15 seconds.
        BackendRule.waitUntil("the template list", () -> shadowOf(added).peekNextStartedActivity() != null);

        JSONObject template = backend.onlyTemplate();
        // "30" and "5" typed above must come back as 30 and 5.
        assertEquals(30, template.getJSONObject("djFancheng").getInt("money"));
        assertEquals(5, template.getJSONObject("djTianqi").getInt("weatherFee"));
    }
}
