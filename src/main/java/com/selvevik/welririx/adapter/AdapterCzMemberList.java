package com.selvevik.welririx.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.CzModel;

/**
 * Same binding as AdapterCzList, except only checked items set a background; unchecked items get
 * back the background the view had before it was first bound.
 */
public class AdapterCzMemberList extends BaseQuickAdapter<CzModel, BaseViewHolder> {

    public AdapterCzMemberList(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CzModel item) {
        TextView tvGrade = helper.getView(R.id.check_tv);
        Object saved = tvGrade.getTag(R.id.check_tv);
        if (saved == null) {
            saved = new Drawable[]{tvGrade.getBackground()};
            tvGrade.setTag(R.id.check_tv, saved);
        }
        if (item.isCheck()) {
            tvGrade.setBackgroundResource(R.drawable.btn_check);// 选中
        } else {
            tvGrade.setBackgroundDrawable(((Drawable[]) saved)[0]);
        }
        helper.setText(R.id.check_tv, item.getMoney());
    }
}
