/*
 * A fixed screen telling the applicant that the review is in progress. It shows the review-hours
 * text and a bundled image, and tapping the title closes it.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import com.bumptech.glide.Glide;
import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityShenhBinding;

public class ActivityApplyShenH extends StatusBarActivity {
    ActivityShenhBinding binding;
    @Override
    protected void setLayout() {
        binding = ActivityShenhBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.content.setText("审核时间为工作日9.00-12.00，14.00-17.30，如需加急，联系客服。");
        // Glide loads a local mipmap resource here, not a URL.
        Glide.with(this).load(R.mipmap.ico_verifying).into(binding.img);
    }
}
