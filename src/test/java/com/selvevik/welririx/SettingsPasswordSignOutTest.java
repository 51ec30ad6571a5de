/*
 * Walks the settings screens against the test backend. The path runs from settings through the
 * safety screen to the password form, where three bad attempts are refused, two on the phone and
 * one by the backend, before the change succeeds. Signing out then clears the token both in memory
 * and in storage. The password login refuses the old password and accepts the new one. A second
 * test publishes a forced update and checks that its offer stays on screen after the update tap.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.login.LoginPassWordActivity;
import com.selvevik.welririx.login.LoginPhoneActivity;
import com.selvevik.welririx.ui.ActivitySafeSetting;
import com.selvevik.welririx.ui.ActivitySetting;
import com.selvevik.welririx.ui.ActivityUpdataPassword;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: the password is changed (after the phone's checks and the backend's), the driver signs
 * out, and only the new password signs in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingsPasswordSignOutTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Fills in the old password, the new one and the repeat, then taps save. Each call replaces
     * all three fields.
     */
    private static void change(ActivityUpdataPassword screen, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.set_pass_before)).setText(old);
        ((EditText) screen.findViewById(R.id.set_pass_new)).setText(fresh);
        ((EditText) screen.findViewById(R.id.set_pass_new_again)).setText(again);
        screen.findViewById(R.id.save_btn).performClick();
    }

    @Test
    public void passwordChangeThenSignOutThenNewPasswordSignsIn() throws Exception {
        backend.signIn("13800000051", "abc123");

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.set_safe).performClick();
        Intent toSafe = shadowOf(settings).getNextStartedActivity();
        ActivitySafeSetting safe = Robolectric.buildActivity(ActivitySafeSetting.class, toSafe).setup().get();
        safe.findViewById(R.id.safe_change_pwd).performClick();
        Intent toPassword = shadowOf(safe).getNextStartedActivity();
        assertEquals(ActivityUpdataPassword.class.getName(), toPassword.getComponent().getClassName());
        ActivityUpdataPassword password = Robolectric.buildActivity(ActivityUpdataPassword.class, toPassword).setup().get();

        // A mismatched repeat is caught first. 12345678 matches its repeat but is all digits, so
        // it fails the rule of two kinds among digits, letters and symbols. Both toasts are
        // checked at once.
        change(password, "abc123", "xyz789", "xyz780");
        assertEquals("前后密码不一致", ShadowToast.getTextOfLatestToast());
        change(password, "abc123", "12345678", "12345678");
        assertEquals("必须包含数字,字母,符号中的两种", ShadowToast.getTextOfLatestToast());
        // A well-formed change with the wrong old password reaches the backend, so the test waits
        // for its refusal.
        change(password, "wrong1", "xyz789", "xyz789");
        BackendRule.waitUntil("the refusal", () -> "原密码有误".equals(ShadowToast.getTextOfLatestToast()));
        change(password, "abc123", "xyz789", "xyz789");
        BackendRule.waitUntil("the change", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change closes the password screen.
        assertTrue(password.isFinishing());

        // Sign-out starts from the settings screen built at the beginning, which stayed alive
        // under the screens opened after it.
        settings.findViewById(R.id.btn_login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();
        Intent toLogin = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), toLogin.getComponent().getClassName());
        // Signing out must clear both the token held in OkHttp3Utils and the copy stored under
        // login_token.
        assertNull(OkHttp3Utils.token);
        assertTrue(SPUtils.getInstance().getString("login_token").isEmpty());
        assertTrue(settings.isFinishing());

        LoginPassWordActivity login = Robolectric.buildActivity(LoginPassWordActivity.class).setup().get();
        login.findViewById(R.id.login_sport3).performClick();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000051");
        ((EditText) login.findViewById(R.id.login_pass)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        // The backend now refuses the old password. The same screen is reused with only the
        // password field changed.
        BackendRule.waitUntil("the old password's refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_pass)).setText("xyz789");
        login.findViewById(R.id.login_btn).performClick();
        BackendRule.waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // A successful sign-in opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateOfferStaysAfterTheUpdateTap() throws Exception {
        backend.signIn("13800000052", "abc123");
        // Publishes an edition flagged as forced (the true argument), with a download URL on the
        // test server.
        backend.server.publishEdition("99999", "9.9.99", "必须升级", true, backend.server.baseUrl() + "/files/driver-9.9.99.apk");

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.version_apk).performClick();
        // The offer appears only after a version request, so the test waits until the latest
        // AlertDialog exists and is showing.
        BackendRule.waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The update tap opens the download through an ACTION_VIEW intent, and the forced offer
        // stays open afterwards.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        assertTrue(offer.isShowing());
    }
}
