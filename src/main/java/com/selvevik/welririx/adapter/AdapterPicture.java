/*
 * Shows each study item as a picture, passing the value held in its content field to the Glide
 * helper for the row's image view.
 */
package com.selvevik.welririx.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.utils.GlideUtils;

public class AdapterPicture extends BaseQuickAdapter<StudyModel, BaseViewHolder> {

    public AdapterPicture(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyModel item) {
        if (item == null) {
            return;
        }
        // The content string is used as the picture source, and a null item skips loading
        // entirely.
        GlideUtils.glideNetWorkPic(item.getContent(), helper.getView(R.id.img_item));
    }
}
