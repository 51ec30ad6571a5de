/*
 * Shows the area name of each top-level city entry in the row's city text view.
 */
package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.CityLevelModel;

public class AdapterCitySelect extends BaseQuickAdapter<CityLevelModel, BaseViewHolder> {
    public AdapterCitySelect(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityLevelModel item) {
        // The item is dereferenced without a check, so it must be non-null; the name is set as is.
        helper.setText(R.id.city, item.getAreaName());
    }
}
