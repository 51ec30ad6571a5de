package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.login.LoginPassWordActivity;
import com.selvevik.welririx.login.LoginPhoneActivity;
import com.selvevik.welririx.ui.ActivityWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SignInFlowTest {

    @Test
    public void welcomeAsksConsentThenOpensSignIn() {
        ActivityController<ActivityWelcome> controller = Robolectric.buildActivity(ActivityWelcome.class).setup();
        ActivityWelcome welcome = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", dialog);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("has_auth"));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void invalidPhoneIsRejected() {
        LoginPassWordActivity activity = Robolectric.buildActivity(LoginPassWordActivity.class).setup().get();
        activity.findViewById(R.id.login_sport3).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.login_phone)).setText("12345");
        ((android.widget.EditText) activity.findViewById(R.id.login_pass)).setText("abc123");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
