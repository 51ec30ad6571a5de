/*
 * Three tests of the member center against the backend. The first waits for the pager of
 * membership kinds and expects two, with the diamond kind first. It waits for the pay button's
 * agree-and-pay text with the cheapest price and for the monthly label of the package row. Tapping
 * pay must then show a toast and start the apply-driver screen, because this driver is not
 * certified. The second adds a page for a kind with no packages and taps pay, expecting nothing
 * stored under member_pram. The third destroys the activity right after adding a page and passes
 * if the late answer is handled without throwing.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.selvevik.welririx.fragment.FragmentMember;
import com.selvevik.welririx.ui.ActivityApplyDriver;
import com.selvevik.welririx.ui.ActivityMemberCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The member center lists the membership kinds and their packages; paying for one needs a
 * certified driver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MemberCenterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void packagesAreOfferedAndPayingNeedsCertification() throws Exception {
        backend.signIn("13800000041", "abc123");

        ActivityMemberCenter center = Robolectric.buildActivity(ActivityMemberCenter.class).setup().get();
        ViewPager pager = center.findViewById(R.id.member_view_pager);
        // The kinds come from the backend, so the adapter is null or empty until that answer runs
        // on the main looper.
        BackendRule.waitUntil("the membership kinds", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("钻石会员", pager.getAdapter().getPageTitle(0).toString());

        // The first kind's packages load into its page; the cheapest is chosen first.
        BackendRule.waitUntil("the packages", () -> {
            // Looked up on each check because the page's views may not exist yet.
            TextView pay = center.findViewById(R.id.pay);
            return pay != null && pay.getText().toString().startsWith("同意协议并支付");
        });
        TextView pay = center.findViewById(R.id.pay);
        // The message argument shows the actual button text when 30 is missing from it.
        assertTrue(pay.getText().toString(), pay.getText().toString().contains("30"));
        // The first package lasts 30 days: its row names the period as monthly.
        BackendRule.waitUntil("the package rows", () -> center.findViewById(R.id.member_type) != null);
        assertEquals("包月", ((TextView) center.findViewById(R.id.member_type)).getText().toString());

        pay.performClick();
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        // The click must both toast and send the driver to the apply screen.
        assertEquals(ActivityApplyDriver.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payingWithNoPackageOnOfferDoesNothing() throws Exception {
        backend.signIn("13800000042", "abc123");
        ActivityMemberCenter center = Robolectric.buildActivity(ActivityMemberCenter.class).setup().get();
        // A kind the backend offers no packages for.
        FragmentMember page = FragmentMember.getInstance(1, "普通会员");
        center.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The real sleep gives the page's HTTP answer time to return, and idle then runs it on the
        // main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        page.getView().findViewById(R.id.pay).performClick();
        // SPUtils.getString returns "" for a missing key, so "" means the click stored no package
        // choice.
        assertEquals("", SPUtils.getInstance().getString("member_pram"));
    }

    @Test
    public void leavingBeforeThePackagesArriveIsSafe() throws Exception {
        backend.signIn("13800000043", "abc123");
        ActivityController<ActivityMemberCenter> controller = Robolectric.buildActivity(ActivityMemberCenter.class).setup();
        FragmentMember page = FragmentMember.getInstance(2, "钻石会员");
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The driver leaves at once; the page's request still goes out and its answer arrives.
        controller.pause().stop().destroy();
        // The sleep and the idleFor let the answer reach a page whose activity is already
        // destroyed; with no assertion, the test fails only if that handling throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
