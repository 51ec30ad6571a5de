package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;

/**
 * The tags of the customer's review of a finished order, one per cell.
 */
public class PublishAdapterPl extends BaseQuickAdapter<String, BaseViewHolder> {

    public PublishAdapterPl(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_tv, item);
    }
}
