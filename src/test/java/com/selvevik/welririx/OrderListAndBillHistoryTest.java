/*
 * Takes a driver's own order through the backend to the finished state, then checks how the order
 * list and the daily takings screen show it. Each test signs in with its own phone number, so its
 * orders stay separate from the other tests' orders. One test leaves the list before its answer
 * arrives. Another switches the takings to the same day a year earlier and expects an empty
 * result.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.model.DjOrderModel;
import com.selvevik.welririx.order.ActivityBillHistory;
import com.selvevik.welririx.ui.NewMyOrderActivity;
import com.selvevik.welririx.utils.Constants;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A finished order shows in the order list and in today's takings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OrderListAndBillHistoryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Creates an order for the signed-in driver and steps it through statuses 2, 3 and 5, one
     * request each, then returns its id. Every step must answer code 0.
     */
    private String finishedOrder() throws Exception {
        Map<String, String> order = new HashMap<>();
        order.put("driverId", Constants.getUserId());
        order.put("startAddr", "北京市东城区东华门街道");
        order.put("endAddr", "北京市朝阳区三里屯");
        order.put("startIp", "116.397128,39.916527");
        order.put("endIp", "116.455,39.937");
        JSONObject created = backend.post("/api/djOrder/sijiadd", order);
        String id = created.getJSONObject("data").optString("id");
        for (String status : new String[]{"2", "3", "5"}) {
            Map<String, String> change = new HashMap<>();
            change.put("id", id);
            change.put("orderStatus", status);
            // The amount of 58 is sent only with the final status 5. The takings screen later
            // shows it as 58.00.
            if ("5".equals(status)) {
                change.put("orderMoney", "58");
            }
            assertEquals(0, backend.post("/api/djOrder/editOrder", change).getInt("code"));
        }
        return id;
    }

    @Test
    public void finishedOrderIsListedAndCounted() throws Exception {
        backend.signIn("13800000021", "abc123");
        String id = finishedOrder();

        NewMyOrderActivity orders = Robolectric.buildActivity(NewMyOrderActivity.class).setup().get();
        // The list fills after its request returns, so the test polls the adapter's item count
        // instead of reading it right after setup.
        BackendRule.waitUntil("the order list", () -> {
            RecyclerView list = orders.findViewById(R.id.rv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = orders.findViewById(R.id.rv);
        // Row 0 is this driver's only order, so its id and start address must match the order just
        // created.
        DjOrderModel row = (DjOrderModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals(id, String.valueOf(row.getId()));
        assertEquals("北京市东城区东华门街道", row.getStartAddr());

        ActivityBillHistory bills = Robolectric.buildActivity(ActivityBillHistory.class).setup().get();
        BackendRule.waitUntil("today's takings", () -> {
            TextView count = bills.findViewById(R.id.order_num);
            return count != null && count.getText().length() > 0;
        });
        // One finished order worth 58 gives a count of 1 and a day total formatted to two
        // decimals.
        assertEquals("流水明细 共 1 单", ((TextView) bills.findViewById(R.id.order_num)).getText().toString());
        assertEquals("58.00", ((TextView) bills.findViewById(R.id.day_total_money)).getText().toString());
    }

    @Test
    public void leavingTheOrderListBeforeItLoadsIsSafe() throws Exception {
        backend.signIn("13800000022", "abc123");
        finishedOrder();

        ActivityController<NewMyOrderActivity> controller = Robolectric.buildActivity(NewMyOrderActivity.class).setup();
        // Idling the main looper runs the work that setup posted before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.rv);
        assertNotNull(list);
        // The driver leaves at once; the list's request still goes out and its answer arrives.
        controller.pause().stop().destroy();
        // The list view was captured before destroy. The test passes if the late answer still
        // lands in its adapter without an exception.
        BackendRule.waitUntil("the list's answer", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
    }

    @Test
    public void aDayWithoutTakingsListsNoRows() throws Exception {
        backend.signIn("13800000023", "abc123");
        finishedOrder();

        ActivityBillHistory bills = Robolectric.buildActivity(ActivityBillHistory.class).setup().get();
        BackendRule.waitUntil("today's takings", () -> {
            TextView count = bills.findViewById(R.id.order_num);
            return count != null && count.getText().length() > 0;
        });
        RecyclerView rows = bills.findViewById(R.id.recyc_day);
        // Today holds the one finished order, so there is one row before the date changes.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());

        // The driver picks the same day a year back, when nothing was taken.
        bills.findViewById(R.id.day_select).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 of the picker dialog's view is taken as the year picker. Lowering it by one
        // leaves month and day as they were.
        NumberPicker year = (NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        year.setValue(year.getValue() - 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The other day's data needs another request, so the test waits for the exact zero-count
        // text before checking that the rows were cleared.
        BackendRule.waitUntil("that day's takings", () ->
                "流水明细 共 0 单".equals(((TextView) bills.findViewById(R.id.order_num)).getText().toString()));
        assertEquals(0, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());
    }
}
