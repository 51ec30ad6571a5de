/*
 * Shows one network image full screen. setLayout inflates the binding and sets up the title bar.
 * initView then reads the "url" extra, loads it into the phone view through GlideUtils, and lets a
 * tap on the title close the screen.
 */
package com.selvevik.welririx.ui;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityPhoneViewBinding;
import com.selvevik.welririx.utils.GlideUtils;
import com.selvevik.welririx.utils.StatusBarUtils;

public class ActivityPhotoView extends StatusBarActivity {

    ActivityPhoneViewBinding binding;
    private String url;

    @Override
    protected void setLayout() {
        binding = ActivityPhoneViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.title);
    }

    @Override
    protected void initView() {
        // The launching Intent must carry a "url" extra, and setLayout must have run first so that
        // binding is already set.
        url = getIntent().getExtras().getString("url");
        GlideUtils.glideNetWorkBg(url, binding.phone);
        binding.phone.enable();
        binding.title.setOnClickListener(v -> {
            finish();
        });

    }
}
