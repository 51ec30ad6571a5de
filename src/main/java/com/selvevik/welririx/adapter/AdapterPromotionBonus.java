/*
 * Lists invitation bonus records with phone, charge amount, bonus amount and time, striping the
 * rows by position.
 */
package com.selvevik.welririx.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.PromotionBonusModel;

/**
 * 推广订单(邀请奖金)
 */
public class AdapterPromotionBonus extends BaseQuickAdapter<PromotionBonusModel, BaseViewHolder> {

    public AdapterPromotionBonus(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionBonusModel item) {
        helper.setText(R.id.phone_tv, item.getPhone());
        helper.setText(R.id.charge_money, item.getChargeMoney());
        helper.setText(R.id.bonus_money, item.getBonusMoney());
        helper.setText(R.id.time, item.getCreateTime());
        // Even layout positions get the light grey 0xFFF8F8F8 and odd ones white, so positions 0,
        // 2 and 4 are grey. Layout position includes any header rows, so adding a header shifts
        // the stripes.
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.itemView, 0xFFF8F8F8);
        } else {
            helper.setBackgroundColor(R.id.itemView, Color.WHITE);
        }
    }
}
