/*
 * Exercises the dispatch creation screen and the board of the driver's own dispatches. The first
 * test seeds commission mode index 1 and a navigation start point in preferences, opens the screen
 * with the extras it reads, and confirms. It picks the order choice in the dialog and reads the
 * posted dispatch back to check commission type and amount. The second test creates a dispatch
 * assigned to another driver and shows it on the board. That driver refuses it under its own
 * token, and the open tab should empty once the board resumes. rowsOf and count find a tab's list
 * and its row count for the waits.
 */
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.ui.ActivityMyDispatch;
import com.selvevik.welririx.ui.CreateDispatchActivity;
import com.selvevik.welririx.widget.DialogOrderSelect;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * A dispatch posted to the order pool with the commission mode the screen restored from the last
 * dispatch; the board of the driver's own dispatches.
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
        // The label proves the screen restored the mode before anything is typed.
        assertEquals("按金额", ((TextView) dispatch.findViewById(R.id.tvSelectCommissionModel)).getText().toString());
        ((EditText) dispatch.findViewById(R.id.edtRakeRatio)).setText("15");
        ((EditText) dispatch.findViewById(R.id.edtContactInfo)).setText("13900000000");
        dispatch.findViewById(R.id.tvConfirm).performClick();
        // Waits specifically for a DialogOrderSelect to be the latest dialog, since confirm shows
        // it only after its own step finishes.
        BackendRule.waitUntil("the dispatch choices", () -> ShadowDialog.getLatestDialog() instanceof DialogOrderSelect);
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.dialog_tv_orders).performClick();
        // The screen finishing is the sign that the dispatch was posted.
        BackendRule.waitUntil("the dispatch", dispatch::isFinishing);

        // Row 0 is the only dispatch this fresh driver has made.
        JSONObject posted = backend.post("/api/djSendOrderDriver/listByDispatchUserId", Map.of())
                .getJSONArray("rows").getJSONObject(0);
        assertEquals(2, posted.getInt("commType"));
        // In the amount mode, the 15 typed into edtRakeRatio must come back as commissionAmount
        // 15.0, not as a ratio.
        assertEquals(15.0, posted.getDouble("commissionAmount"), 0.001);
    }

    /** The list of the board's tab for this dispatch status ("" for all), once its page is shown. */
    private static RecyclerView rowsOf(ActivityMyDispatch board, String status) {
        // Pages are matched by the "type" argument each one carries. A page with no view is
        // skipped, so null means that tab is not shown yet.
        for (Fragment page : board.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && status.equals(page.getArguments().getString("type")) && page.getView() != null) {
                return page.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /**
     * Returns -1 when the list or its adapter is missing, so a wait for 0 cannot pass before the
     * tab is actually built.
     */
    private static int count(RecyclerView rows) {
        return rows == null || rows.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    @Test
    public void aDispatchNoLongerOpenLeavesTheOpenTab() throws Exception {
        backend.signIn("13800000062", "abc123");
        JSONObject other = backend.register("13800000063", "abc123");
        String otherId = other.getJSONObject("djDriver").getString("id");
        String id = backend.post("/api/djSendOrderDriver/driverPaiDanAdd",
                Map.of("startAddr", "北京市东城区东华门街道", "assignDriverId", otherId)).getJSONObject("data").getString("id");

        // The controller is kept so the board can be paused and resumed after the refusal.
        ActivityController<ActivityMyDispatch> controller = Robolectric.buildActivity(ActivityMyDispatch.class).setup();
        ActivityMyDispatch board = controller.get();
        ((ViewPager2) board.findViewById(R.id.pager)).setCurrentItem(2, false);
        // After switching to page 2, the tab with type "0" is expected to hold the new dispatch as
        // its only row.
        BackendRule.waitUntil("the open dispatch", () -> count(rowsOf(board, "0")) == 1);

        // The driver it was assigned to refuses it; the board is shown again.
        String mine = OkHttp3Utils.token;
        // backend.post sends OkHttp3Utils.token as its token header, so swapping it signs the
        // refusal as the assigned driver. It is restored right after so later calls act as the
        // first driver again.
        OkHttp3Utils.token = other.getString("token");
        assertEquals(0, backend.post("/api/djSendOrderDriver/refuse", Map.of("id", id)).getInt("code"));
        OkHttp3Utils.token = mine;
        // Pausing and resuming shows the board again; the open tab must reload and drop the
        // refused dispatch.
        controller.pause().resume();
        BackendRule.waitUntil("the open tab emptied", () -> count(rowsOf(board, "0")) == 0);
    }
}
