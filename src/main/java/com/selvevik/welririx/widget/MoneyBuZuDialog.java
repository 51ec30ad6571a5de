package com.selvevik.welririx.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.lxj.xpopup.core.BasePopupView;
import com.selvevik.welririx.databinding.DialogMoneyBuzuBinding;
import com.selvevik.welririx.ui.ActivityCzPager;

/**
 * 余额不足: tells the driver the balance is too low to take orders and offers the recharge screen.
 */
public class MoneyBuZuDialog extends BasePopupView {

    public MoneyBuZuDialog(Activity activity) {
        super(activity);
        DialogMoneyBuzuBinding binding = DialogMoneyBuzuBinding.inflate(LayoutInflater.from(activity), this, true);
        binding.ivClose.setOnClickListener(v -> dismiss());
        binding.btnChongzhi.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, ActivityCzPager.class));
            dismiss();
        });
    }
}
