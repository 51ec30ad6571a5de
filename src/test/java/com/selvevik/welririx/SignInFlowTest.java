/*
 * Drives the sign-in screens under Robolectric against the backend that BackendRule provides, by
 * typing into views and clicking them as a user would. Each test builds an activity, fills its
 * fields and clicks, then reads the outcome from the activity's shadow (the next started intent),
 * from the latest toast or dialog, and from shared state: SPUtils keys "has_auth" and
 * "login_token", OkHttp3Utils.token and Constants. Checks that follow a request go through
 * BackendRule.waitUntil. Checks on input refused before any request (phone format, unticked
 * agreement, code for another phone) assert straight after the click. backend.register and
 * backend.server supply accounts, driver ids and the SMS codes the backend sent.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.login.ActivityBandPhone;
import com.selvevik.welririx.login.ActivitySetPassWord;
import com.selvevik.welririx.login.LoginPassWordActivity;
import com.selvevik.welririx.login.LoginPhoneActivity;
import com.selvevik.welririx.login.LoginPhoneNextActivity;
import com.selvevik.welririx.model.UserInfoMsgModel;
import com.selvevik.welririx.ui.ActivityRegister;
import com.selvevik.welririx.ui.ActivityWelcome;
import com.selvevik.welririx.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.function.Function;

/**
 * The way in: welcome → consent → password sign-in → home, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SignInFlowTest {

    /**
     * A JUnit rule field, so each test method gets its own BackendRule, with the accounts and sent
     * codes that test made.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Opens the SMS sign-in for a phone, waits for its code to be sent, types the code {@code codeFor}
     * gives and signs in.
     */
    private LoginPhoneNextActivity signInBySms(String phone, Function<String, String> codeFor) {
        // The phone goes in under the "phone" extra, which the code screen reads. The screen is
        // started with it rather than typed into.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LoginPhoneNextActivity.class)
                .putExtra("phone", phone);
        LoginPhoneNextActivity activity = start(LoginPhoneNextActivity.class, intent);
        TextView resend = activity.findViewById(R.id.code_time);
        // The code is taken from the backend only once the resend label shows its countdown
        // suffix, which marks that the send request was answered.
        BackendRule.waitUntil("the code sent", () -> resend.getText().toString().endsWith("后重新获取"));
        // The four-box code field takes one key at a time.
        EditText codeInput = activity.findViewById(R.id.code_et);
        // Each setText replaces the field's text with a single character, so for a code "4821" the
        // field sees "4", "8", "2" and "1" in turn, as it would from typed keys.
        for (char digit : codeFor.apply(phone).toCharArray()) {
            codeInput.setText(String.valueOf(digit));
        }
        // Clicked only after every digit has gone in.
        activity.findViewById(R.id.code_login_btn).performClick();
        return activity;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * start-up work has run by the time it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void welcomeConsentPasswordSignInReachesHome() throws Exception {
        // The account exists on the backend before the UI starts, so the password typed later
        // matches.
        backend.register("13800000001", "abc123");

        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        // getLatestDialog returns the most recently shown dialog, here the consent prompt the
        // welcome screen opens on a first start.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("first start asks for consent", consent);
        // Confirming both stores "has_auth" and starts the phone login screen; the two asserts
        // that follow check each effect.
        consent.findViewById(R.id.tv_sure).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("has_auth"));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only activities started after this one.
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginPhoneActivity phoneLogin = start(LoginPhoneActivity.class, toLogin);
        // This view leads to the password screen, as the assert below checks.
        phoneLogin.findViewById(R.id.login_pass_forget).performClick();
        Intent toPassword = shadowOf(phoneLogin).getNextStartedActivity();
        assertEquals(LoginPassWordActivity.class.getName(), toPassword.getComponent().getClassName());

        LoginPassWordActivity passwordLogin = start(LoginPassWordActivity.class, toPassword);
        // Ticks the agreement box. Without this click, sign-in is refused with a toast, as
        // signInNeedsTheAgreementTicked shows.
        passwordLogin.findViewById(R.id.login_sport3).performClick();
        ((EditText) passwordLogin.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) passwordLogin.findViewById(R.id.login_pass)).setText("abc123");
        passwordLogin.findViewById(R.id.login_btn).performClick();

        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // next line still returns it.
        BackendRule.waitUntil("the home screen", () -> shadowOf(passwordLogin).peekNextStartedActivity() != null);
        Intent toHome = shadowOf(passwordLogin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        // The saved token must be non-empty and equal to OkHttp3Utils.token. The user id must be
        // the backend's driver id for this phone, as a string.
        String token = SPUtils.getInstance().getString("login_token");
        assertFalse(token.isEmpty());
        assertEquals(token, OkHttp3Utils.token);
        assertEquals(String.valueOf(backend.server.driverIdByPhone("13800000001")), Constants.getUserId());

        // Home loads the driver's profile from the backend and keeps it for the other screens.
        start(MainActivity.class, toHome);
        // Constants.getUserInfo stays null until the profile request that home starts has been
        // answered.
        BackendRule.waitUntil("the driver's profile", () -> Constants.getUserInfo() != null);
        UserInfoMsgModel info = Constants.getUserInfo();
        assertEquals("13800000001", info.getPhone());
    }

    @Test
    public void smsCodeSignInReachesHome() {
        // The code typed is exactly the last one the backend sent to this phone.
        LoginPhoneNextActivity activity = signInBySms("13800000004", backend.server::lastSmsCode);
        BackendRule.waitUntil("the home screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPUtils.getInstance().getString("login_token").isEmpty());
    }

    @Test
    public void smsSignInWithAWrongCodeIsRefusedByTheBackend() {
        // The typed code never matches the sent one: if "0000" was sent, "1111" is typed;
        // otherwise "0000" is typed.
        LoginPhoneNextActivity activity = signInBySms("13800000005",
                phone -> "0000".equals(backend.server.lastSmsCode(phone)) ? "1111" : "0000");
        // After the refusal, no activity may have started, and the token may not have been stored.
        BackendRule.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SPUtils.getInstance().getString("login_token").isEmpty());
    }

    @Test
    public void wrongPasswordStaysOnSignIn() throws Exception {
        // The account exists, so the refusal comes from the password and not from an unknown
        // phone.
        backend.register("13800000002", "abc123");
        LoginPassWordActivity activity = Robolectric.buildActivity(LoginPassWordActivity.class).setup().get();
        activity.findViewById(R.id.login_sport3).performClick();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.login_pass)).setText("wrong99");
        activity.findViewById(R.id.login_btn).performClick();
        BackendRule.waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SPUtils.getInstance().getString("login_token").isEmpty());
    }

    @Test
    public void invalidPhoneIsRejectedBeforeAnyRequest() {
        // "12345" has only five digits. The toast is asserted right after the click with no wait,
        // so it must come from the screen's own check.
        LoginPassWordActivity activity = Robolectric.buildActivity(LoginPassWordActivity.class).setup().get();
        activity.findViewById(R.id.login_sport3).performClick();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("12345");
        ((EditText) activity.findViewById(R.id.login_pass)).setText("abc123");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInNeedsTheAgreementTicked() {
        // The agreement box is never clicked, so it stays unticked while both fields hold valid
        // input.
        LoginPassWordActivity activity = Robolectric.buildActivity(LoginPassWordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800000003");
        ((EditText) activity.findViewById(R.id.login_pass)).setText("abc123");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请先勾选此协议！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneBoundAfterWechatSignInStaysSignedIn() throws Exception {
        // What the welcome screen does once the user agrees.
        SPUtils.getInstance().put("has_auth", true);
        ((BaseApplication) ApplicationProvider.getApplicationContext()).init();
        // The extras the WeChat sign-in answer page passes on for an account with no phone yet.
        Intent toBind = new Intent(ApplicationProvider.getApplicationContext(), ActivityBandPhone.class)
                .putExtra("openId", "wx-open-13800000004").putExtra("userName", "微信司机").putExtra("headImg", "");
        // Started directly with the extras set above, skipping the WeChat step.
        ActivityBandPhone bind = start(ActivityBandPhone.class, toBind);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000004");
        TextView getCode = bind.findViewById(R.id.get_code_tv);
        // The code request is sent for the phone typed into et_phone, and the code is read once
        // the countdown suffix shows.
        getCode.performClick();
        BackendRule.waitUntil("the code sent", () -> getCode.getText().toString().contains("后重新获取"));
        ((EditText) bind.findViewById(R.id.et_code)).setText(backend.server.lastSmsCode("13800000004"));
        bind.findViewById(R.id.tv_confirm).performClick();

        // Success is judged by a started MainActivity and a stored token that equals
        // OkHttp3Utils.token.
        BackendRule.waitUntil("the home screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent toHome = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        String token = SPUtils.getInstance().getString("login_token");
        assertFalse(token.isEmpty());
        assertEquals(token, OkHttp3Utils.token);

        // Home's first signed-in call is accepted: the driver's profile arrives.
        start(MainActivity.class, toHome);
        BackendRule.waitUntil("the driver's profile", () -> Constants.getUserInfo() != null);
        assertEquals("13800000004", Constants.getUserInfo().getPhone());
    }

    @Test
    public void registrationCodeHoldsOnlyForItsPhone() {
        // register_sport3 ticks this screen's agreement box before the phone is typed.
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        register.findViewById(R.id.register_sport3).performClick();
        EditText phone = register.findViewById(R.id.register_phones);
        phone.setText("13800000007");
        TextView getCode = register.findViewById(R.id.register_get_code);
        getCode.performClick();
        BackendRule.waitUntil("the code sent", () -> getCode.getText().toString().contains("后重新获取"));
        ((EditText) register.findViewById(R.id.register_code)).setText(backend.server.lastSmsCode("13800000007"));
        // The number is edited after the code was sent to it.
        phone.setText("13800000008");
        // The code was sent to the number ending 07 but the field now holds the one ending 08. The
        // toast is asserted without a wait, and no next screen may start.
        register.findViewById(R.id.register_btn_next).performClick();
        assertEquals("验证码有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void refusedPasswordResetTakesTheProgressAway() {
        // 13800000009 is never registered in this test, so the reset is expected to be refused.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ActivitySetPassWord.class)
                .putExtra("phone", "13800000009");
        ActivitySetPassWord reset = start(ActivitySetPassWord.class, intent);
        ((EditText) reset.findViewById(R.id.set_pass)).setText("abc123");
        ((EditText) reset.findViewById(R.id.set_pass_again)).setText("abc123");
        reset.findViewById(R.id.set_btn).performClick();
        BackendRule.waitUntil("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the progress shown while the reset request ran; after the refusal
        // it must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
