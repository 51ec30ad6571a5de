/*
 * Lists the extra charge lines of a finished order, one title and one amount per row, with the
 * amount suffixed by 元.
 */
package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.OrderQiTaModel;

public class AdapterEndOrderDetails extends BaseQuickAdapter<OrderQiTaModel, BaseViewHolder> {

    public AdapterEndOrderDetails(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderQiTaModel item) {
        // A null item leaves the row's views as they were.
        if (item != null) {
            helper.setText(R.id.title_details, item.getTitle());
            helper.setText(R.id.price_details, item.getMoney() + "元");
        }
    }
}
