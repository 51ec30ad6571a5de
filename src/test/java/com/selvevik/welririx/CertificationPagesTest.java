/*
 * Exercises two certification screens against the backend. The first test submits real-name
 * certification with the same photo for ID and licence, opens the certified driver's page and
 * waits until it shows the submitted name. The second removes the cached user info that sign-in
 * stores, taps the certification row on the personal page, and expects the click to start no
 * activity and not throw.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.ui.ActivityPersonal;
import com.selvevik.welririx.ui.ActivityRzSucessPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The personal page's certification row and the certified driver's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CertificationPagesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void certifiedWithOnePhotoEachShowsTheDriver() throws Exception {
        backend.signIn("13800000061", "abc123");
        // Built from the server's base URL, so the photo resolves on the same loopback test
        // server.
        String photo = backend.server.baseUrl() + "/files/id.png";
        backend.post("/api/member/driverRealNameAuth", Map.of("driverName", "张三",
                "idCard", "110101199001011234", "identityFront", photo, "deriverLicense", photo));

        ActivityRzSucessPager page = Robolectric.buildActivity(ActivityRzSucessPager.class).setup().get();
        TextView name = page.findViewById(R.id.user_name_tv);
        // The name shows only after the page's request is answered on the main looper.
        BackendRule.waitUntil("the driver's details", () -> "张三".equals(name.getText().toString()));
    }

    @Test
    public void certificationRowBeforeUserInfoIsCachedDoesNotCrash() throws Exception {
        backend.signIn("13800000062", "abc123");
        // Signing in caches only the login info; the user info arrives later.
        SPUtils.getInstance().remove("user_info_s");

        ActivityPersonal personal = Robolectric.buildActivity(ActivityPersonal.class).setup().get();
        personal.findViewById(R.id.per_line_rz).performClick();
        // getNextStartedActivity gives null when the click started nothing.
        assertNull(shadowOf(personal).getNextStartedActivity());
    }
}
