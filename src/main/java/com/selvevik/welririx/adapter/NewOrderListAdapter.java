/*
 * Binds order rows by filling the time and the start and end addresses, then maps the numeric type
 * and status codes to Chinese labels through two switches before setting those labels and the
 * money text.
 */
package com.selvevik.welririx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.DjOrderModel;

/**
 * 描述：新订单列表
 */
public class NewOrderListAdapter extends BaseQuickAdapter<DjOrderModel, BaseViewHolder> {

    public NewOrderListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DjOrderModel item) {
        // A null item leaves the row's views as they are.
        if (item == null) return;
        // The divider is made visible on every bind, so it never stays hidden on a reused view.
        helper.getView(R.id.item_line).setVisibility(View.VISIBLE);
        helper.setText(R.id.tvCreateOrderTime, item.getKaishishijian());
        helper.setText(R.id.tvOrigin, item.getStartAddr());
        helper.setText(R.id.tvDestination, item.getEndAddr());
        int orderStatus = item.getOrderStatus();
        String orderStatusDesc = null;
        int typeOder = item.getType();
        String odertypeDesc = null;
        // Types outside 0 to 3 leave the label null, which the TextView shows as empty text.
        switch (typeOder) {
            case 0:
                odertypeDesc = "酒后代驾";
                break;
            case 1:
                odertypeDesc = "城际代驾";
                break;
            case 2:
                odertypeDesc = "代驾审车";
                break;
            case 3:
                odertypeDesc = "长途代驾";
                break;
            default:
                break;
        }
        // Statuses 2 and 3 share one label, and any other unlisted code, such as 6, leaves the
        // status label empty.
        switch (orderStatus) {
            case -1:
                orderStatusDesc = "已取消";
                break;
            case 0:
                orderStatusDesc = "正在派单";
                break;
            case 1:
                orderStatusDesc = "去接客户";
                break;
            case 2:
            case 3:
                orderStatusDesc = "代驾中";
                break;
            case 4:
                orderStatusDesc = "已达到目的地";
                break;
            case 5:
                orderStatusDesc = "已完成";
                break;
            default:
                break;
        }
        helper.setText(R.id.tvOrderType, odertypeDesc);
        helper.setText(R.id.tvOrderStatus, orderStatusDesc);
        // Money is shown only for status 4 or 5; a status 1 order shows "¥ 0.00" whatever
        // getOrderMoney returns.
        if (orderStatus == 4 || orderStatus == 5) {
            helper.setText(R.id.tvOrderMoney, "¥ " + item.getOrderMoney());
        } else {
            helper.setText(R.id.tvOrderMoney, "¥ 0.00");
        }
    }

}
