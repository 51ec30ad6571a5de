/*
 * Binds one money-history record into a list row, showing its amount with a 元 suffix, its creation
 * time and its content text, each written only when the value is non-empty.
 */
package com.selvevik.welririx.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.MoneyHisModel;

public class AdapterBillDestails extends BaseQuickAdapter<MoneyHisModel, BaseViewHolder> {

    public AdapterBillDestails(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyHisModel item) {
        if (item != null) {
            // TextUtils.isEmpty treats null and "" the same, so either one leaves that view's
            // existing text untouched instead of clearing it.
            if (!TextUtils.isEmpty(item.getMoney())) {
                helper.setText(R.id.bill_price, item.getMoney() + "元");
            }
            if (!TextUtils.isEmpty(item.getCreateTime())) {
                helper.setText(R.id.bill_time, item.getCreateTime());
            }
            if (!TextUtils.isEmpty(item.getContent())) {
                helper.setText(R.id.bill_type, item.getContent());
            }
        }
    }

}
