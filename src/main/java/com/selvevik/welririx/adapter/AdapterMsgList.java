/*
 * Binds one message row: title, content, an unread marker, and a checkbox view whose visibility
 * follows edit mode and whose icon follows the item's check flag. Taps on that checkbox are routed
 * to the adapter's child click listener.
 */
package com.selvevik.welririx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.MsgListModel;

public class AdapterMsgList extends BaseQuickAdapter<MsgListModel, BaseViewHolder> {

    public AdapterMsgList(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgListModel item) {
        helper.setText(R.id.item_title_tv, item.getTitle());
        helper.setText(R.id.item_content, item.getContent());
        /**
         * 添加控件点击事件
         */
        helper.addOnClickListener(R.id.item_check_v);
        // Status 0 shows the unread marker; every other status hides it.
        if (item.getStatus() == 0) {
            helper.getView(R.id.msg_read_v).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.msg_read_v).setVisibility(View.GONE);
        }
        if (item.isShowEdit()) {
            helper.getView(R.id.item_check_v).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_check_v).setVisibility(View.GONE);
        }
        // The icon is updated even while the checkbox is hidden, so it is already correct whenever
        // edit mode makes it visible.
        if (item.isCheck()) {
            helper.getView(R.id.item_check_v).setBackgroundResource(R.mipmap.ico_c_checked);
        } else {
            helper.getView(R.id.item_check_v).setBackgroundResource(R.mipmap.ico_c_encheck);
        }
    }
}
