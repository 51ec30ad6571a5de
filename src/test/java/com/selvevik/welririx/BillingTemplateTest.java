/*
 * Types a start fare and a start mileage into the first period row of the add-template screen's
 * list, then the name, and saves. It reads the stored template back and checks that period. The
 * test runs on a tall screen so that the list's first row gets laid out and bound, and it waits
 * for that view holder before typing into it. After the save it finds the template id through the
 * driver's template list and then fetches the full template by that id.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selvevik.welririx.ui.AddedBillingTemplateActivity;
import com.selvevik.welririx.utils.Constants;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/**
 * A new billing template, filled in on its screen and sent to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BillingTemplateTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    // Tall enough that the period list below the fee fields is laid out.
    @Config(qualifiers = "h2000dp")
    public void startFareAndMileageTypedOneAfterTheOtherAreBothSent() throws Exception {
        backend.signIn("13800000093", "abc123");
        AddedBillingTemplateActivity add = Robolectric.buildActivity(AddedBillingTemplateActivity.class).setup().get();
        RecyclerView periods = add.findViewById(R.id.rv);
        // The row's view holder exists only once the list has bound position 0.
        BackendRule.waitUntil("the first period", () -> periods.findViewHolderForAdapterPosition(0) != null);
        View period = periods.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) period.findViewById(R.id.edtStartPrice)).setText("50");
        ((EditText) period.findViewById(R.id.edtStartMile)).setText("8");
        ((EditText) add.findViewById(R.id.billing_template_et_fee_name)).setText("日间");
        // Advancing the looper clock by a second lets anything the screen posted after the typing
        // run before confirm is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        add.findViewById(R.id.confirm).performClick();
        BackendRule.waitUntil("the saved template", () -> shadowOf(add).peekNextStartedActivity() != null);
        // Index 0 is read because this driver was just registered and has saved only this one
        // template.
        long templateId = backend.post("/api/billingTemplate/listByDriverId", Map.of("driverId", Constants.getUserId()))
                .getJSONArray("data").getJSONObject(0).getLong("templateId");
        JSONObject firstPeriod = backend.post("/api/billingTemplate/get", Map.of("templateId", String.valueOf(templateId)))
                .getJSONObject("data").getJSONArray("qibus").getJSONObject(0);
        // 50 and 8 typed above come back as doubles in money and bhgl; the 0.001 delta absorbs the
        // number conversion.
        assertEquals(50.0, firstPeriod.getDouble("money"), 0.001);
        assertEquals(8.0, firstPeriod.getDouble("bhgl"), 0.001);
    }
}
