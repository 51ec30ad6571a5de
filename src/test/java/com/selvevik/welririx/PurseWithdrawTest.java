/*
 * Checks the purse and withdrawal screens against the test backend. The withdrawal form's own
 * checks come first: collection codes must be present and the amount must be at least 10. The
 * backend then refuses an amount above the balance. Another test earns a 20 commission through a
 * second driver's finished order and withdraws part of it. The helpers upload the codes the way
 * the upload screen would, and fill in and submit the withdrawal form.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.ui.ActivityMyPurse;
import com.selvevik.welririx.ui.ActivityMyQrcode;
import com.selvevik.welririx.ui.ActivityTxPager;
import com.selvevik.welririx.ui.ActivityUploadQrcode;
import com.selvevik.welririx.utils.Constants;
import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The purse shows the balance from the backend; a withdrawal is checked on the phone, then by the
 * backend against the balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PurseWithdrawTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** What the upload screen does with the two collection codes: tell the backend, keep them locally. */
    private void uploadCollectionCodes() throws Exception {
        // The cached user info is read before the uploads and written back with both code URLs, so
        // the copy stored under user_info_s carries the same codes as the backend.
        UserInfoMsgModel info = Constants.getUserInfo();
        // Each code is sent in its own request that names only that key, and each request must
        // answer code 0.
        for (String key : new String[]{"wxCollQr", "zfbCollQr"}) {
            Map<String, String> code = new HashMap<>();
            code.put("id", Constants.getUserId());
            code.put(key, backend.server.baseUrl() + "/files/" + key + ".png");
            assertEquals(0, backend.post("/api/driver/uploadCollectionQrCode", code).getInt("code"));
        }
        info.setWxCollQr(backend.server.baseUrl() + "/files/wxCollQr.png");
        info.setZfbCollQr(backend.server.baseUrl() + "/files/zfbCollQr.png");
        SPUtils.getInstance().put("user_info_s", GsonUtils.toJson(info));
    }

    /**
     * Name, card number and bank are always the same fixed values, so only the amount differs
     * between calls. The helper then taps submit.
     */
    private static void fill(ActivityTxPager tx, String amount) {
        ((EditText) tx.findViewById(R.id.et_input)).setText(amount);
        ((EditText) tx.findViewById(R.id.et_name)).setText("张三");
        ((EditText) tx.findViewById(R.id.et_num_ka)).setText("6222000000000000");
        ((EditText) tx.findViewById(R.id.et_kaihu)).setText("工商银行");
        tx.findViewById(R.id.btn_pay).performClick();
    }

    @Test
    public void withdrawalIsCheckedThenRefusedOverTheBalance() throws Exception {
        backend.signIn("13800000031", "abc123");

        ActivityMyPurse purse = Robolectric.buildActivity(ActivityMyPurse.class).setup().get();
        TextView balance = purse.findViewById(R.id.user_money);
        BackendRule.waitUntil("the balance", () -> balance.getText().length() > 0);
        // A newly signed-in driver with no earnings has a balance of 0.
        assertEquals(0.0, Double.parseDouble(balance.getText().toString()), 0.001);

        purse.findViewById(R.id.purse_tx).performClick();
        Intent toWithdraw = shadowOf(purse).getNextStartedActivity();
        assertEquals(ActivityTxPager.class.getName(), toWithdraw.getComponent().getClassName());
        ActivityTxPager tx = Robolectric.buildActivity(ActivityTxPager.class, toWithdraw).setup().get();

        // No collection codes yet: the driver is sent to upload them first.
        fill(tx, "20");
        // Both results are asserted at once, with no waiting: the toast and the upload screen the
        // driver is sent to.
        assertEquals("请先上传收款码", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityUploadQrcode.class.getName(), shadowOf(tx).getNextStartedActivity().getComponent().getClassName());

        uploadCollectionCodes();

        fill(tx, "5");
        // With the codes in place, the minimum applies: 5 is below 10 and is refused at once.
        assertEquals("提现金额必须大于或等于10元", ShadowToast.getTextOfLatestToast());

        fill(tx, "20");
        // 20 passes both form checks, so this refusal comes from the backend, which quotes the
        // 0.00 balance.
        BackendRule.waitUntil("the backend's answer", () -> ShadowToast.getTextOfLatestToast().startsWith("提现金额超过"));
        assertEquals("提现金额超过可提现余额（0.00 元）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCollectionCodesMyCodeOffersTheUpload() throws Exception {
        backend.signIn("13800000034", "abc123");
        ActivityMyQrcode code = Robolectric.buildActivity(ActivityMyQrcode.class).setup().get();
        TextView prompt = code.findViewById(R.id.text2);
        // With no codes uploaded, text2 shows the upload prompt, and tapping it opens the upload
        // screen.
        assertEquals("请上传收款码", prompt.getText().toString());
        prompt.performClick();
        assertEquals(ActivityUploadQrcode.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commissionEarnedIsWithdrawn() throws Exception {
        // Driver A dispatches an order with a fixed 20 yuan commission; driver B takes and
        // finishes it, which moves the commission into A's balance.
        JSONObject dispatcher = backend.signIn("13800000032", "abc123");
        Map<String, String> dispatch = new HashMap<>();
        dispatch.put("driverId", Constants.getUserId());
        dispatch.put("startAddr", "北京市东城区东华门街道");
        dispatch.put("orderAmount", "100");
        // commType 2 with bili 20 is the fixed-commission case: the dispatcher earns 20 on the 100
        // order.
        dispatch.put("commType", "2");
        dispatch.put("bili", "20");
        String dispatchId = backend.post("/api/djSendOrderDriver/driverPaiDanAdd", dispatch).getJSONObject("data").optString("id");
        backend.signIn("13800000033", "abc123");
        Map<String, String> grab = new HashMap<>();
        grab.put("driverId", Constants.getUserId());
        grab.put("sendOrderId", dispatchId);
        // qiangdan gives the dispatched order to the second driver and returns the new order's id.
        // Status 5 then finishes that order.
        String orderId = backend.post("/api/djOrder/qiangdan", grab).getJSONObject("data").optString("id");
        Map<String, String> done = new HashMap<>();
        done.put("id", orderId);
        done.put("orderStatus", "5");
        assertEquals(0, backend.post("/api/djOrder/editOrder", done).getInt("code"));

        backend.useSession(dispatcher);
        uploadCollectionCodes();
        ActivityMyPurse purse = Robolectric.buildActivity(ActivityMyPurse.class).setup().get();
        TextView balance = purse.findViewById(R.id.user_money);
        BackendRule.waitUntil("the balance", () -> balance.getText().length() > 0);
        // The 20 commission is the dispatcher's whole balance.
        assertEquals(20.0, Double.parseDouble(balance.getText().toString()), 0.001);

        // The withdrawal screen is opened directly with a type extra of 7, not through the purse
        // button.
        Intent withdraw = new Intent(purse, ActivityTxPager.class).putExtra("type", "7");
        ActivityTxPager tx = Robolectric.buildActivity(ActivityTxPager.class, withdraw).setup().get();
        fill(tx, "15");
        // 15 of 20 passes the form's checks and the backend's. On success the screen shows a toast
        // and finishes.
        BackendRule.waitUntil("the submission", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, tx.isFinishing());

        ActivityMyPurse after = Robolectric.buildActivity(ActivityMyPurse.class).setup().get();
        TextView left = after.findViewById(R.id.user_money);
        BackendRule.waitUntil("the new balance", () -> left.getText().length() > 0);
        // A fresh purse screen reads the balance again: 20 − 15 leaves 5.
        assertEquals(5.0, Double.parseDouble(left.getText().toString()), 0.001);
    }
}
