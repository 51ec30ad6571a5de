/*
 * Binds each top-up amount option into a text view, switching between checked and unchecked
 * background drawables according to the item's check flag.
 */
package com.selvevik.welririx.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.CzModel;

public class AdapterCzList extends BaseQuickAdapter<CzModel, BaseViewHolder> {

    public AdapterCzList(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CzModel item) {
        TextView tvGrade = helper.getView(R.id.check_tv);
        // Both branches set a background, so a reused view always shows the current item's
        // selection state.
        if (item.isCheck()) {
            tvGrade.setBackgroundResource(R.drawable.btn_check);// 选中
        } else {
            tvGrade.setBackgroundResource(R.drawable.btn_uncheck);// 未选中
        }
        helper.setText(R.id.check_tv, item.getMoney());
    }
}
