/*
 * Signs in and opens the learning screen, then switches its pager to page 3 and takes that page's
 * fragment from the adapter. It waits first for the page's view and then for its list adapter to
 * fill, and checks the first item's title. Two waits are needed because the view exists only once
 * the page is created, and its rows arrive from the backend afterwards on the main looper.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.ui.ActivityStudyPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The learning screen: its tabs list the platform's learning material by kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LearningStudyPagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void documentTabListsTheGuide() throws Exception {
        backend.signIn("13800000081", "abc123");
        ActivityStudyPager study = Robolectric.buildActivity(ActivityStudyPager.class).setup().get();
        ViewPager pager = study.findViewById(R.id.view_pager);
        pager.setCurrentItem(3);
        Fragment documents = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        BackendRule.waitUntil("the documents tab", () -> documents.getView() != null);
        // Looked up only after the first wait, since getView is null until then.
        RecyclerView list = documents.getView().findViewById(R.id.recyc);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        BackendRule.waitUntil("the documents", () -> !adapter.getData().isEmpty());
        // The first row of this tab is expected to be the driver service guide.
        assertEquals("司机服务指南", ((StudyModel) adapter.getData().get(0)).getTitle());
    }
}
