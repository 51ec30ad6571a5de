/*
 * Shows the income records screen as two swipeable pages, today and this month, each held by its
 * own fragment. A tab bar is kept in step with the pager whichever of the two the user touches.
 * initView reads the view binding that setLayout creates, so it depends on setLayout having run
 * first.
 */
package com.selvevik.welririx.order;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvevik.welririx.adapter.FragmentPagerAdapters;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityBillHistoryBinding;
import com.selvevik.welririx.fragment.FragmentBillHisDay;
import com.selvevik.welririx.fragment.FragmentBillHisMonth;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 收益记录
 */
public class ActivityBillHistory extends StatusBarActivity {
    private List<Fragment> fragmentList;
    private FragmentPagerAdapters adapters;
    ActivityBillHistoryBinding binding;

    /**
     * These labels are handed to the adapter by index, so their order must match fragmentList.
     * Adding a page means adding a title here as well.
     */
    private String[] titles = new String[]{"今日", "本月"};

    @Override
    protected void setLayout() {
        binding = ActivityBillHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.line);
    }

    @Override
    protected void initView() {
        FragmentBillHisDay fragmentBillHisDay = new FragmentBillHisDay();
        FragmentBillHisMonth fragmentBillHisMonth = new FragmentBillHisMonth();
        // Page order is tab order: index 0 is the day fragment and index 1 is the month fragment.
        fragmentList=new ArrayList<>();
        fragmentList.add(fragmentBillHisDay);
        fragmentList.add(fragmentBillHisMonth);

        // One empty tab is created per fragment, so the tab count follows the size of
        // fragmentList.
        for (int i = 0; i < fragmentList.size(); i++) {
            TabLayout.Tab tab = binding.billTab.newTab();
            binding.billTab.addTab(tab);
        }
        binding.billTab.setupWithViewPager(binding.viewPager);
        //设置适配器
        adapters=new FragmentPagerAdapters(getSupportFragmentManager(),fragmentList,titles);
        binding.viewPager.setAdapter(adapters);

        // A tab tap moves the pager to the same index, and the page listener below does the
        // reverse, so both widgets stay on one position.
        binding.billTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                binding.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getTabAt needs a tab at every page index, which holds as long as the tab and
                // page counts match.
                binding.billTab.getTabAt(position).select();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The title bar acts as a back button and closes this screen.
        binding.billTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
