/*
 * Shows each question's title in its list row.
 */
package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.QuestionModel;

public class AdapterQuestion extends BaseQuickAdapter<QuestionModel, BaseViewHolder> {

    public AdapterQuestion(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionModel item) {
        // A null item skips binding and leaves the row's previous title in place.
        if (item != null) {
            helper.setText(R.id.item_question, item.getTitle());
        }
    }
}
