/*
 * Shows a tabbed pager of four fragments: video, audio, picture and document. initView builds the
 * fragment list in the same order as titles, hands both to FragmentPagerAdapters, and links the
 * tab layout to the pager so tabs and pages stay in step. Tapping the title bar closes the screen.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.FragmentPagerAdapters;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityStudyPagerBinding;
import com.selvevik.welririx.fragment.FragmentFile;
import com.selvevik.welririx.fragment.FragmentPicture;
import com.selvevik.welririx.fragment.FragmentVideo;
import com.selvevik.welririx.fragment.FragmentVoice;
import com.selvevik.welririx.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityStudyPager extends StatusBarActivity implements View.OnClickListener {
    private List<Fragment> fragmentList;
    private FragmentPagerAdapters adapters;
    ActivityStudyPagerBinding binding;
    /**
     * Entry i labels fragmentList entry i, so adding or reordering a fragment needs the same
     * change here.
     */
    private String[] titles = {"视频", "音频", "图片", "文档"};


    @Override
    protected void setLayout() {
        binding = ActivityStudyPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.studyTitle);
    }

    @Override
    protected void initView() {
        binding.studyTitle.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentVideo());
        fragmentList.add(new FragmentVoice());
        fragmentList.add(new FragmentPicture());
        fragmentList.add(new FragmentFile());

        adapters = new FragmentPagerAdapters(getSupportFragmentManager(), fragmentList, titles);
        binding.viewPager.setAdapter(adapters);
        // Called after setAdapter so that the tabs are built from the pager's adapter and its
        // titles.
        binding.studyTab.setupWithViewPager(binding.viewPager);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.study_title) {
            finish();
        }
    }
}
