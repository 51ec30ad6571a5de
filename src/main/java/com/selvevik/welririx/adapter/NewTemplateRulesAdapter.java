/*
 * Binds each TemplateRulesModel row to its template name and registers tvSelect and tvEdit as
 * child views whose taps reach the adapter's child-click listener along with the row position.
 */
package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.TemplateRulesModel;

/**
 * 描述：新模板计费规则列表
 */
public class NewTemplateRulesAdapter extends BaseQuickAdapter<TemplateRulesModel, BaseViewHolder> {

    public NewTemplateRulesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateRulesModel item) {
        helper.addOnClickListener(R.id.tvSelect);
        helper.addOnClickListener(R.id.tvEdit);
        helper.setText(R.id.tvTemplateName, item.getTemplateName());
    }

}
