/*
 * Renders one order-history row from a wrapper that may hold a nested order. The time and type
 * code come from the wrapper, while the addresses and status code come from the nested order. Rows
 * without a nested order hide their line view.
 */
package com.selvevik.welririx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.DjOrderRowsModel;

public class AdapterOrderList extends BaseQuickAdapter<DjOrderRowsModel, BaseViewHolder> {

    public AdapterOrderList(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DjOrderRowsModel item) {
        if (item == null) {
            return;
        }
        if (item.getDjOrder() != null) {
            helper.getView(R.id.item_line).setVisibility(View.VISIBLE);
            helper.setText(R.id.order_djtime, item.getCreateTime());
            helper.setText(R.id.order_djstart, item.getDjOrder().getStartAddr());
            helper.setText(R.id.order_djend, item.getDjOrder().getEndAddr());
            /**订单状态*/
            int status = item.getDjOrder().getOrderStatus();
            /**订单类型*/
            String djType = null;
            // Type is read from the wrapper, not the nested order. Codes 0 to 3 map to labels, and
            // any other code leaves djType null.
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
            String statusStr = null;
            // Status runs from -1, cancelled, to 5, completed. For example, status 1 shows 去接客户,
            // and an unlisted code leaves statusStr null.
            switch (status) {
                case -1:
                    statusStr = "已取消";
                    break;
                case 0:
                    statusStr = "正在派单";
                    break;
                case 1:
                    statusStr = "去接客户";
                    break;
                // Codes 2 and 3 fall through to the same in-progress label.
                case 2:
                case 3:
                    statusStr = "代驾中";
                    break;
                case 4:
                    statusStr = "已达到目的地";
                    break;
                case 5:
                    statusStr = "已完成";
                    break;
            }
            helper.setText(R.id.order_djtype, djType);
            helper.setText(R.id.order_type_status, statusStr);
        } else {
            // Only the line view's visibility changes here; no text view is reset.
            helper.getView(R.id.item_line).setVisibility(View.GONE);
        }

    }

}
