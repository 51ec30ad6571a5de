package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.ui.ActivityMyPurse;
import com.selvevik.welririx.ui.ActivityTxPager;
import com.selvevik.welririx.ui.ActivityUploadQrcode;
import com.selvevik.welririx.utils.Constants;
import com.blankj.utilcode.util.GsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The purse shows the balance from the backend; a withdrawal is checked on the phone, then by the
 * backend against the balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PurseWithdrawTest {

    @Rule
    public BackendRule backend = new BackendRule();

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
        assertEquals(0.0, Double.parseDouble(balance.getText().toString()), 0.001);

        purse.findViewById(R.id.purse_tx).performClick();
        Intent toWithdraw = shadowOf(purse).getNextStartedActivity();
        assertEquals(ActivityTxPager.class.getName(), toWithdraw.getComponent().getClassName());
        ActivityTxPager tx = Robolectric.buildActivity(ActivityTxPager.class, toWithdraw).setup().get();

        // No collection codes yet: the driver is sent to upload them first.
        fill(tx, "20");
        assertEquals("请先上传收款码", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityUploadQrcode.class.getName(), shadowOf(tx).getNextStartedActivity().getComponent().getClassName());

        // Codes uploaded (stored as the upload screen stores them).
        UserInfoMsgModel info = Constants.getUserInfo();
        info.setWxCollQr(backend.server.baseUrl() + "/files/wx.png");
        info.setZfbCollQr(backend.server.baseUrl() + "/files/zfb.png");
        SPUtils.getInstance().put("user_info_s", GsonUtils.toJson(info));

        fill(tx, "5");
        assertEquals("提现金额必须大于或等于10元", ShadowToast.getTextOfLatestToast());

        fill(tx, "20");
        BackendRule.waitUntil("the backend's answer", () -> ShadowToast.getTextOfLatestToast().startsWith("提现金额超过"));
        assertEquals("提现金额超过可提现余额（0.00 元）", ShadowToast.getTextOfLatestToast());
    }
}
