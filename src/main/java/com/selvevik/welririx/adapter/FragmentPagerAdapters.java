/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment, and titles supplies each
 * page's tab text by the same index.
 */
package com.selvevik.welririx.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 描述：固定页面的 ViewPager 适配器, titles[i] is the tab title of fragments[i].
 */
public class FragmentPagerAdapters extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    /**
     * The list and the array are stored as passed, not copied. titles needs at least
     * fragments.size() entries, or getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    public FragmentPagerAdapters(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Only the fragment list sets the page count, so any extra titles are ignored.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
