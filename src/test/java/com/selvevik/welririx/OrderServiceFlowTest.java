/*
 * Runs the driver's order screens against the test backend. A self-made order goes from creation
 * through the service screen's arrive, drive and settle steps to the end and paid screens. Other
 * tests cover the taken-order map page's first step, the map page's call button, and two
 * end-screen cases for an already settled order with a fixed amount. Screens are built one at a
 * time from the intents the previous screen started, and every backend-driven change is awaited
 * with waitUntil. Backend state, such as the start fare and the order status, is set with direct
 * posts before the screens open.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.order.ActivityOrderEnd;
import com.selvevik.welririx.order.ActivityOrderPaySucess;
import com.selvevik.welririx.order.ActivityOrdersMapView;
import com.selvevik.welririx.order.ActivityOrdersMapViewPro;
import com.selvevik.welririx.ui.CreateOrderActivity;
import com.selvevik.welririx.ui.GoToServiceActivity;
import com.selvevik.welririx.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * An order the driver makes for a customer, taken through the service screen (arrive, drive,
 * settle) to the end screen, where the driver confirms the payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OrderServiceFlowTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void createdOrderGoesThroughServiceToItsEnd() throws Exception {
        backend.signIn("13800000011", "abc123");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Where the home screen's location fix would have put the driver.
        SPUtils.getInstance().put("navi_start_s", "116.397128,39.916527");
        SPUtils.getInstance().put("local_city_s", "北京市");
        // A start fare of 40 covering the whole day, 00:00 to 24:00, so any run time falls inside
        // it. This is the 40 the service screen shows.
        backend.post("/api/driver/addQibu", Map.of("timeInter", "00:00-24:00", "money", "40"));

        // Extras for CreateOrderActivity: the customer's address, an empty member name and a count
        // of 3.
        Bundle bundle = new Bundle();
        bundle.putString("address", "北京市东城区东华门街道");
        bundle.putString("memberName", "");
        bundle.putInt("count", 3);
        Intent create = new Intent(ApplicationProvider.getApplicationContext(), CreateOrderActivity.class).putExtras(bundle);
        CreateOrderActivity createOrder = Robolectric.buildActivity(CreateOrderActivity.class, create).setup().get();
        createOrder.findViewById(R.id.btnCreateOrder).performClick();
        // Creating the order is a backend round trip, so the started activity is polled with peek.
        // Peek leaves it queued for getNextStartedActivity below.
        BackendRule.waitUntil("the new order", () -> shadowOf(createOrder).peekNextStartedActivity() != null);
        Intent toService = shadowOf(createOrder).getNextStartedActivity();
        assertEquals(GoToServiceActivity.class.getName(), toService.getComponent().getClassName());
        // Code 1 goes with a just-taken order, whose only offered step is arriving at the start.
        assertEquals("1", toService.getStringExtra("code"));
        String orderId = toService.getStringExtra("id");
        assertFalse(orderId.isEmpty());

        // The intent CreateOrderActivity started is reused, so the service screen gets the same id
        // and code extras.
        GoToServiceActivity service = Robolectric.buildActivity(GoToServiceActivity.class, toService).setup().get();
        TextView origin = service.findViewById(R.id.tvOrigin);
        // The order's details load asynchronously, and a non-empty origin field shows they have
        // arrived.
        BackendRule.waitUntil("the order's details", () -> origin.getText().length() > 0);
        assertEquals("北京市东城区东华门街道", origin.getText().toString());
        // 原价 (the screen's default rate) is the start fare without a weather surcharge.
        assertEquals(40.0, amount(service.findViewById(R.id.tvOrderAmount)), 0.001);

        // 1 taken → 2 arrived: only "到达起点" is offered.
        View arrive = service.findViewById(R.id.btnWaitingStart);
        assertEquals(View.VISIBLE, arrive.getVisibility());
        arrive.performClick();
        View start = service.findViewById(R.id.btnService);
        // Each status change goes through the backend before the buttons switch, so every step
        // waits on the next button becoming visible.
        BackendRule.waitUntil("arrival", () -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, arrive.getVisibility());

        // 2 → 3 driving: waiting on the way and settling are offered.
        start.performClick();
        View settle = service.findViewById(R.id.btnSettle);
        BackendRule.waitUntil("the drive", () -> settle.getVisibility() == View.VISIBLE);
        assertEquals("代驾服务中", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());

        settle.performClick();
        // Settling first asks for confirmation in an AlertDialog. Only its positive button goes on
        // to the end screen.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BackendRule.waitUntil("the end screen", () -> shadowOf(service).peekNextStartedActivity() != null);
        Intent toEnd = shadowOf(service).getNextStartedActivity();
        assertEquals(ActivityOrderEnd.class.getName(), toEnd.getComponent().getClassName());
        // The end screen receives the order id under the extra name ids, not id.
        assertEquals(orderId, toEnd.getStringExtra("ids"));

        // The driver confirms the customer paid: the order is completed.
        ActivityOrderEnd end = Robolectric.buildActivity(ActivityOrderEnd.class, toEnd).setup().get();
        end.findViewById(R.id.order_pay_btn).performClick();
        // The payment reminder is a plain Dialog with a yes view, so it is found through
        // ShadowDialog, not ShadowAlertDialog.
        Dialog remind = ShadowDialog.getLatestDialog();
        remind.findViewById(R.id.yes).performClick();
        BackendRule.waitUntil("the paid screen", () -> shadowOf(end).peekNextStartedActivity() != null);
        assertEquals(ActivityOrderPaySucess.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenOrderMapPageMovesOnFromArrival() throws Exception {
        backend.signIn("13800000012", "abc123");
        // The order is created directly with sijiadd for the signed-in driver and carries only a
        // start address and point.
        String orderId = backend.post("/api/djOrder/sijiadd", Map.of("startAddr", "北京市东城区东华门街道",
                "startIp", "116.397128,39.916527")).getJSONObject("data").getString("id");

        // As the incoming-order page opens it once the driver has taken the order.
        Intent toMap = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrdersMapViewPro.class)
                .putExtra("id", orderId).putExtra("code", "1");
        ActivityOrdersMapViewPro map = Robolectric.buildActivity(ActivityOrdersMapViewPro.class, toMap).setup().get();
        TextView start = map.findViewById(R.id.order_msg_start);
        BackendRule.waitUntil("the order's details", () -> start.getText().length() > 0);
        Button progress = map.findViewById(R.id.dj_btn);
        assertEquals("司机已到达", progress.getText().toString());

        // The label changes as soon as the button is clicked, so it is asserted without waiting.
        // The backend's status 2 is polled separately through orderStatus.
        progress.performClick();
        assertEquals("开始代驾服务", progress.getText().toString());
        BackendRule.waitUntil("arrival at the backend", () -> orderStatus(orderId) == 2);
    }

    @Test
    public void mapPageCallButtonDialsTheCustomer() throws Exception {
        backend.signIn("13800000014", "abc123");
        String orderId = backend.post("/api/djOrder/sijiadd", Map.of("startAddr", "北京市东城区东华门街道",
                "startIp", "116.397128,39.916527", "phone", "13900000001")).getJSONObject("data").getString("id");

        // The plain map page gets only the order id and loads the customer's phone from the
        // backend.
        Intent toMap = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrdersMapView.class).putExtra("id", orderId);
        ActivityOrdersMapView map = Robolectric.buildActivity(ActivityOrdersMapView.class, toMap).setup().get();
        TextView phone = map.findViewById(R.id.order_msg_phone);
        BackendRule.waitUntil("the order's details", () -> phone.getText().length() > 0);
        map.findViewById(R.id.phone_call).performClick();
        // The call button starts an activity whose data is a tel: URI built from the order's phone
        // number.
        assertEquals("tel:13900000001", shadowOf(map).getNextStartedActivity().getDataString());
    }

    /**
     * Reads an order's current status from the backend. Any failure is rethrown as an
     * AssertionError, so the method needs no throws clause and can be called inside a lambda.
     */
    private int orderStatus(String orderId) {
        try {
            return backend.post("/api/djOrder/info", Map.of("id", orderId)).getJSONObject("data").getInt("orderStatus");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fixedAmountStaysAfterThePaymentIsConfirmed() throws Exception {
        backend.signIn("13800000012", "abc123");
        backend.post("/api/driver/addQibu", Map.of("timeInter", "00:00-24:00", "money", "40"));
        // An order with its amount fixed at 150, settled and waiting for the payment.
        Map<String, String> order = new HashMap<>();
        order.put("driverId", Constants.getUserId());
        order.put("startAddr", "北京市东城区东华门街道");
        order.put("startIp", "116.397128,39.916527");
        // orderMoney sets the amount at creation. Status 4 then leaves the order settled and
        // waiting for payment, so the end screen can open on it directly.
        order.put("orderMoney", "150");
        String id = backend.post("/api/djOrder/sijiadd", order).getJSONObject("data").optString("id");
        backend.post("/api/djOrder/editOrder", Map.of("id", id, "orderStatus", "4"));

        Intent toEnd = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrderEnd.class).putExtra("ids", id);
        ActivityOrderEnd end = Robolectric.buildActivity(ActivityOrderEnd.class, toEnd).setup().get();
        TextView price = end.findViewById(R.id.price);
        BackendRule.waitUntil("the amount due", () -> price.getText().length() > 0);
        // The amount due is the fixed 150, shown with two decimals, not the 40 start fare set
        // above.
        assertEquals("150.00", price.getText().toString());
        end.findViewById(R.id.order_pay_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        BackendRule.waitUntil("the paid screen", () -> shadowOf(end).peekNextStartedActivity() != null);

        // The paid screen is built from the intent the end screen started, so it gets whatever
        // extras the end screen passed.
        ActivityOrderPaySucess paid = Robolectric.buildActivity(ActivityOrderPaySucess.class, shadowOf(end).getNextStartedActivity()).setup().get();
        TextView total = paid.findViewById(R.id.monry_all);
        BackendRule.waitUntil("the amount paid", () -> total.getText().length() > 0);
        assertEquals(150.0, amount(total), 0.001);
    }

    @Test
    public void endScreenSeesThePaymentAfterPriceDetails() throws Exception {
        backend.signIn("13800000013", "abc123");
        Map<String, String> order = new HashMap<>();
        order.put("driverId", Constants.getUserId());
        order.put("startAddr", "北京市东城区东华门街道");
        order.put("startIp", "116.397128,39.916527");
        order.put("orderMoney", "150");
        String id = backend.post("/api/djOrder/sijiadd", order).getJSONObject("data").optString("id");
        backend.post("/api/djOrder/editOrder", Map.of("id", id, "orderStatus", "4"));

        Intent toEnd = new Intent(ApplicationProvider.getApplicationContext(), ActivityOrderEnd.class).putExtra("ids", id);
        ActivityController<ActivityOrderEnd> controller = Robolectric.buildActivity(ActivityOrderEnd.class, toEnd).setup();
        ActivityOrderEnd end = controller.get();
        TextView price = end.findViewById(R.id.price);
        BackendRule.waitUntil("the amount due", () -> price.getText().length() > 0);
        // The driver looks at the price details and comes back; meanwhile the customer pays.
        end.findViewById(R.id.price_msg).performClick();
        controller.pause().stop();
        // The order is marked paid (status 5) while the end screen is stopped, so the screen can
        // only notice it after coming back.
        backend.post("/api/djOrder/editOrder", Map.of("id", id, "orderStatus", "5"));
        controller.restart().start().resume();
        // The test waits for the end screen to finish itself once it is back in the foreground.
        BackendRule.waitUntil("the paid order to close the end screen", end::isFinishing);
    }

    /** An amount as the screens show it, "40.0元". */
    private static double amount(TextView view) {
        // Removes the 元 suffix and parses the rest, so "40.0元" gives 40.0. Text with no number
        // throws NumberFormatException.
        return Double.parseDouble(view.getText().toString().replace("元", ""));
    }
}
