package com.selvevik.welririx.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.CzModel;

/**
 * Same binding as AdapterCzList, except only checked items set a background; unchecked items leave
 * it unchanged.
 */
public class AdapterCzMemberList extends BaseQuickAdapter<CzModel, BaseViewHolder> {

    public AdapterCzMemberList(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CzModel item) {
        TextView tvGrade = (TextView) helper.getView(R.id.check_tv);
        if (item.isCheck()) {
            tvGrade.setBackgroundResource(R.drawable.btn_check);// 选中
        }
        helper.setText(R.id.check_tv, item.getMoney());
    }
}
