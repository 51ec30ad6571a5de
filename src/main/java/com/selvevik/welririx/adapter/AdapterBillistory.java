/*
 * Fills one transaction-history row from a LiuShuiModel. It maps the numeric order type to a
 * label, then shows the creation time and three amounts, each followed by 元.
 */
package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.LiuShuiModel;

public class AdapterBillistory extends BaseQuickAdapter<LiuShuiModel, BaseViewHolder> {

    public AdapterBillistory(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiuShuiModel item) {
        if (item == null) {
            return;
        }
        /**
         * 订单类型
         *
         * 酒后代驾 0,城际代驾 1,代驾审车 2,长途代驾 3
         */
        String djType = null;
        // Type codes 0 to 3 map to the four labels in the comment above. Any other code leaves
        // djType null, and that null is passed to setText.
        switch (item.getType()) {
            case 0:
                djType = "酒后代驾";
                break;
            case 1:
                djType = "城际代驾";
                break;
            case 2:
                djType = "代驾审车";
                break;
            case 3:
                djType = "长途代驾";
                break;
        }
        helper.setText(R.id.item_dj_type, djType);
        helper.setText(R.id.item_dj_time, item.getCreateTime());
        // Each amount is concatenated exactly as its getter returns it, so a value of 30 shows as
        // 30元, with no rounding or formatting.
        helper.setText(R.id.item_dj_base_price, item.getChefei() + "元");
        helper.setText(R.id.item_dj_fw_price, item.getFuwufei() + "元");
        helper.setText(R.id.item_dj_bx_price, item.getBaoxianfei() + "元");

    }
}
