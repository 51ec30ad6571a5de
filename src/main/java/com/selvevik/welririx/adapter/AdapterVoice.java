/*
 * Binds audio rows. The checked item gets a playing icon and a visible status view, the others get
 * a plain music icon, and every row shows its play count and title.
 */
package com.selvevik.welririx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.utils.GlideUtils;

public class AdapterVoice extends BaseQuickAdapter<StudyModel, BaseViewHolder> {

    public AdapterVoice(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyModel item) {
        if (item == null) {
            return;
        }
        // Both branches set the icon and the visibility, so a reused row never keeps another
        // item's playing state.
        if (item.isCheck()) {
            GlideUtils.glideLocal(R.mipmap.ico_music_play, helper.getView(R.id.voice_img));
            helper.getView(R.id.voice_play_status).setVisibility(View.VISIBLE);
        } else {
            GlideUtils.glideLocal(R.mipmap.ic_music, helper.getView(R.id.voice_img));
            helper.getView(R.id.voice_play_status).setVisibility(View.GONE);
        }
        // The count is concatenated as returned, so 12 gives 播放: 12次.
        helper.setText(R.id.voice_play_num, "播放: " + item.getNums() + "次");
        helper.setText(R.id.voice_title, item.getTitle());
    }
}
