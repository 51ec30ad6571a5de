/*
 * Pager adapter that gives each MemberListModel in the list its own FragmentMember page, built
 * from that model's id and package name, and uses the same package name as the tab title. The page
 * count is the list size, so positions run from 0 to size minus one.
 */
package com.selvevik.welririx.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvevik.welririx.fragment.FragmentMember;
import com.selvevik.welririx.model.MemberListModel;

import java.util.List;

/**
 * 描述：会员列表
 */
public class FragmentMemberAdapters extends FragmentPagerAdapter {
    private List<MemberListModel> models;

    public FragmentMemberAdapters(FragmentManager fm,List<MemberListModel> model) {
        super(fm);
        this.models=model;
    }

    @Override
    public Fragment getItem(int position) {
        // 根据position 返回对应的子 Fragment
        return FragmentMember.getInstance(models.get(position).getId(),models.get(position).getMemberPackageName());
    }

    @Override
    public int getCount() {
        // 返回要滑动的VIew 的个数
        return models.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return models.get(position).getMemberPackageName();
    }


}
