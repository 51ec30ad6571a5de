/*
 * Security settings menu: the title bar goes back, and two rows open the change-password and
 * change-phone screens through MyActivityUtil. Clicks from all three views go through the one
 * onClick switch on view id.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivitySafeSettingBinding;
import com.selvevik.welririx.utils.MyActivityUtil;
import com.selvevik.welririx.utils.StatusBarUtils;

public class ActivitySafeSetting extends StatusBarActivity implements View.OnClickListener {
    ActivitySafeSettingBinding binding;

    @Override
    protected void setLayout() {
        binding = ActivitySafeSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this, binding.safeTitle);
    }

    @Override
    protected void initView() {
        binding.safeChangePhone.setOnClickListener(this);
        binding.safeTitle.setOnClickListener(this);
        binding.safeChangePwd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // An unmatched id does nothing. A new row needs both a setOnClickListener call in initView
        // and a case here.
        switch (v.getId()) {
            case R.id.safe_title:
                finish();
                break;
            case R.id.safe_change_pwd:
                MyActivityUtil.jumpActivity(this, ActivityUpdataPassword.class);
                break;
            case R.id.safe_change_phone:
                MyActivityUtil.jumpActivity(this, ActivityUpdataPhone.class);
                break;
        }

    }

}
