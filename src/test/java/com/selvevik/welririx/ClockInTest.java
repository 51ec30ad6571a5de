package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Home: a certified driver clocks in; listening for orders then needs a diamond or supreme
 * membership, which this driver has not bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ClockInTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void certifiedDriverClocksInAndListeningNeedsPremium() throws Exception {
        backend.signIn("13800000081", "abc123");
        // Certified as the apply screen submits it (name, ID number, ID and licence photos).
        Map<String, String> apply = new HashMap<>();
        apply.put("id", Constants.getUserId());
        apply.put("realName", "李四");
        apply.put("cardNum", "110101199001011234");
        apply.put("photo", "https://files.example/id-front.png,https://files.example/id-back.png");
        apply.put("photo1", "https://files.example/licence-front.png,https://files.example/licence-back.png");
        assertEquals(0, backend.post("/api/driver/edit1", apply).getInt("code"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        BackendRule.waitUntil("the approved profile", () -> Constants.getUserInfo().getStatus() == 1);
        TextView button = home.findViewById(R.id.mainDk);
        assertEquals("开始听单", button.getText().toString());

        // Not clocked in yet: the button offers the clock-in first.
        button.performClick();
        Dialog clock = ShadowDialog.getLatestDialog();
        TextView timing = clock.findViewById(R.id.dialog_timing);
        assertEquals("上班打卡", timing.getText().toString());
        timing.performClick();
        BackendRule.waitUntil("the clock-in", () -> "上班打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下班打卡", SPUtils.getInstance().getString("is_start_work_s"));
        assertFalse(SPUtils.getInstance().getString("work_id").isEmpty());

        // Clocked in: listening is the next step, and it is for premium members only.
        button.performClick();
        assertEquals("听单功能仅限钻石会员和至尊会员使用,请先升级会员", ShadowToast.getTextOfLatestToast());
        assertEquals("开始听单", button.getText().toString());
    }
}
