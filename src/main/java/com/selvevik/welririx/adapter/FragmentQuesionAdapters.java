/*
 * Turns a list of question categories into ViewPager pages. Each position gets a FragmentQusteion
 * built from that category's id, and the category's name becomes its tab title.
 */
package com.selvevik.welririx.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvevik.welririx.fragment.FragmentQusteion;
import com.selvevik.welririx.model.QuestionListModel;

import java.util.List;

/**
 * 描述：问题分类, one page of questions per category.
 */
public class FragmentQuesionAdapters extends FragmentPagerAdapter {
    private List<QuestionListModel> models;

    public FragmentQuesionAdapters(FragmentManager fm, List<QuestionListModel> model) {
        super(fm);
        this.models = model;
    }

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so a new
     * FragmentQusteion is built then and reused after that.
     */
    @Override
    public Fragment getItem(int position) {
        // The category id is what the question request sends.
        return FragmentQusteion.getInstance(models.get(position).getId());
    }

    @Override
    public int getCount() {
        // An empty category list gives no pages and no tabs.
        return models.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getItem and getPageTitle read the same list entry, so tab 2 shows the name of the
        // category whose id page 2 requests.
        return models.get(position).getName();
    }
}
