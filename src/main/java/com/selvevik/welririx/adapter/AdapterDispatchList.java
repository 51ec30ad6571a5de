/*
 * Renders one accepted-order record with its creation time, start and end addresses, and two
 * labels derived from numeric codes: one for order type and one for order status. The two switches
 * run independently, and both results are written at the end.
 */
package com.selvevik.welririx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.DjOrderModel;

/**
 * 接单记录
 */
public class AdapterDispatchList extends BaseQuickAdapter<DjOrderModel, BaseViewHolder> {

    public AdapterDispatchList(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, DjOrderModel item) {
        if (item == null) {
            return;
        }
        // Made visible on every bind, and no branch in this adapter hides it again.
        helper.getView(R.id.item_line).setVisibility(View.VISIBLE);
        helper.setText(R.id.tvCreateOrderTime, item.getCreateTime());
        helper.setText(R.id.tvOrigin, item.getStartAddr());
        helper.setText(R.id.tvDestination, item.getEndAddr());
        /**订单类型*/
        String djType = null;
        // Codes 0 to 3 give a type label; any other code leaves djType null.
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
        /**订单状态*/
        String orderStatus = null;

        // Status codes 0 to 4 map to dispatching, in service, cancelled, completed and refused.
        // For example, status 3 shows 已完成, and any other code shows null.
        switch (item.getStatus()) {
            case 0:
                orderStatus = "正在派单";
                break;
            case 1:
                orderStatus = "服务中";
                break;
            case 2:
                orderStatus = "已取消";
                break;
            case 3:
                orderStatus = "已完成";
                break;
            case 4:
                orderStatus = "已拒单";
                break;
        }
        helper.setText(R.id.tvOrderType, djType);
        helper.setText(R.id.tvOrderStatus, orderStatus);
    }

}
