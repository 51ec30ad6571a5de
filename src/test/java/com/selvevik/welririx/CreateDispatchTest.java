package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.ui.CreateDispatchActivity;
import com.selvevik.welririx.widget.DialogOrderSelect;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A dispatch posted to the order pool with the commission mode the screen restored from the last
 * dispatch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CreateDispatchTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void restoredAmountModeIsSentAsAnAmount() throws Exception {
        backend.signIn("13800000061", "abc123");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SPUtils.getInstance().put("navi_start_s", "116.397128,39.916527");
        // The last dispatch was made in the amount mode (按金额).
        SPUtils.getInstance("order_preferences").put("commission_mode_index", 1);

        Bundle bundle = new Bundle();
        bundle.putString("address", "北京市东城区东华门街道");
        bundle.putString("memberName", "尊享会员");
        bundle.putInt("count", 3);
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), CreateDispatchActivity.class).putExtras(bundle);
        CreateDispatchActivity dispatch = Robolectric.buildActivity(CreateDispatchActivity.class, open).setup().get();
        assertEquals("按金额", ((TextView) dispatch.findViewById(R.id.tvSelectCommissionModel)).getText().toString());
        ((EditText) dispatch.findViewById(R.id.edtRakeRatio)).setText("15");
        ((EditText) dispatch.findViewById(R.id.edtContactInfo)).setText("13900000000");
        dispatch.findViewById(R.id.tvConfirm).performClick();
        BackendRule.waitUntil("the dispatch choices", () -> ShadowDialog.getLatestDialog() instanceof DialogOrderSelect);
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.dialog_tv_orders).performClick();
        BackendRule.waitUntil("the dispatch", dispatch::isFinishing);

        JSONObject posted = backend.post("/api/djSendOrderDriver/listByDispatchUserId", Map.of())
                .getJSONArray("rows").getJSONObject(0);
        assertEquals(2, posted.getInt("commType"));
        assertEquals(15.0, posted.getDouble("commissionAmount"), 0.001);
    }
}
