/*
 * Hub screen with three tappable views: the title closes it, one entry opens
 * AddedBillingTemplateActivity and the other opens ActivityMyChargingList. It keeps no state of
 * its own beyond the view binding.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityChargingSettingBinding;
import com.selvevik.welririx.utils.MyActivityUtil;

/**
 * 计费设置界面
 */
public class ActivityChargingSetting extends StatusBarActivity implements View.OnClickListener {
    ActivityChargingSettingBinding binding;

    @Override
    public void onClick(View v) {
        // All three views share this listener, so it dispatches by view id; any other id does
        // nothing.
        switch (v.getId()){
            case R.id.charging_titles:
                finish();
                break;
            case R.id.add_charging:
                MyActivityUtil.jumpActivity(this,AddedBillingTemplateActivity.class);
                break;
            case R.id.my_charging:
                MyActivityUtil.jumpActivity(this,ActivityMyChargingList.class);
                break;
        }
    }

    @Override
    protected void setLayout() {
        binding = ActivityChargingSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        binding.addCharging.setOnClickListener(this);
        binding.chargingTitles.setOnClickListener(this);
        binding.myCharging.setOnClickListener(this);

    }
}
