/*
 * Shows each SearchModel found by the address search as one row of a BaseQuickAdapter list,
 * writing its title and area name into the row; the place's LatLng is not shown here.
 */
package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.SearchModel;

/**
 * Places found by the address search: name above, area below.
 */
public class AdapterSearchList extends BaseQuickAdapter<SearchModel, BaseViewHolder> {

    /**
     * The layout passed in must hold views with the ids title_ad and ad_name, because convert
     * writes into both.
     */
    public AdapterSearchList(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Both texts are set on every call because the holder may be a recycled row still showing
     * another place.
     */
    @Override
    protected void convert(BaseViewHolder helper, SearchModel item) {
        helper.setText(R.id.title_ad, item.getTitle());
        helper.setText(R.id.ad_name, item.getAdName());
    }
}
