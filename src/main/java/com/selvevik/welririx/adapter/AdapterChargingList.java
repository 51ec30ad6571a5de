/*
 * Renders one charging-rule row. When the row holds a nested charging model, it shows the price,
 * the included kilometres, the free waiting minutes and the time range; otherwise it hides the
 * row's line view.
 */
package com.selvevik.welririx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.ChargingRowsModel;

public class AdapterChargingList extends BaseQuickAdapter<ChargingRowsModel, BaseViewHolder> {

    public AdapterChargingList(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargingRowsModel item) {
        if (item == null) {
            return;
        }
        // The nested model only decides visibility, and every text shown comes from the row's own
        // getters. Both branches set visibility, so a reused row takes on the current item's
        // state.
        if (item.getChargingModel() != null) {
            helper.getView(R.id.item_line_charging).setVisibility(View.VISIBLE);
            helper.setText(R.id.charging_money, item.getMoney());
            helper.setText(R.id.charging_bhgl, "包含公里" + item.getBhgl() + "公里");
            helper.setText(R.id.charging_mfdhsj_time, "免费等待时间" + item.getMfdhsj() + "分钟");
            helper.setText(R.id.charging_time_range, item.getTimeInter());
        } else {
            helper.getView(R.id.item_line_charging).setVisibility(View.GONE);
        }
    }

}
