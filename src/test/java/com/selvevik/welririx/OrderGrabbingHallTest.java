/*
 * Checks the distance line in the order hall. One driver dispatches an order from a fixed start
 * point. A second driver, whose stored location is about 1.1 km east of it, opens the hall, and
 * the test reads the first row's distance text once the list has bound it.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.ui.OrderGrabbingHallActivity;
import com.selvevik.welririx.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The order hall lists the orders other drivers dispatch, each with its straight-line distance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OrderGrabbingHallTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void dispatchedOrderShowsItsDistanceInKilometres() throws Exception {
        backend.signIn("13800000091", "abc123");
        Map<String, String> dispatch = new HashMap<>();
        dispatch.put("driverId", Constants.getUserId());
        dispatch.put("startAddr", "北京市东城区东华门街道");
        dispatch.put("startIp", "116.397128,39.916527");
        dispatch.put("orderAmount", "100");
        // The dispatch is posted straight to the backend under the first driver's session, so it
        // belongs to another driver when the second one opens the hall.
        backend.post("/api/djSendOrderDriver/driverPaiDanAdd", dispatch);

        backend.signIn("13800000092", "abc123");
        // About 1.1 km east of the order's start.
        SPUtils.getInstance().put("navi_start_s", "116.410128,39.916527");
        OrderGrabbingHallActivity hall = Robolectric.buildActivity(OrderGrabbingHallActivity.class).setup().get();
        RecyclerView list = hall.findViewById(R.id.rv);
        // Rows are bound only after the hall's request returns, so the test polls for both the
        // view holder and its distance view before reading either.
        BackendRule.waitUntil("the hall's order", () -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDistance) != null);
        TextView distance = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDistance);
        String text = distance.getText().toString();
        // The pattern allows only 1.10 to 1.19 km. The two points are 0.013 degrees of longitude
        // apart at latitude 39.9, which is 0.013 × 111.3 × cos 39.9° ≈ 1.11 km.
        assertTrue(text, text.matches("距离您直线1\\.1\\d公里"));
    }
}
