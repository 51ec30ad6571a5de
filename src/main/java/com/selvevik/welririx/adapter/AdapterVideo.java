/*
 * Binds video rows and fills their thumbnails in the background. convert sets the title, the play
 * count and a tag holding the video URL, then setThum extracts a frame on a new thread and posts
 * it back through the activity. The tag lets the callback drop a bitmap whose row has since been
 * bound to another video.
 */
package com.selvevik.welririx.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.FileUtils;
import com.selvevik.welririx.utils.GlideUtils;

public class AdapterVideo extends BaseQuickAdapter<StudyModel, BaseViewHolder> {

    /**
     * Used only to post the finished thumbnail back onto the UI thread.
     */
    private Activity activity;

    public AdapterVideo(int layoutResId, Activity mAc) {
        super(layoutResId);
        activity = mAc;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyModel item) {
        if (item == null) {
            return;
        }
        // Registers the play button for the adapter's child click listener.
        helper.addOnClickListener(R.id.video_play_img);
        helper.setText(R.id.video_title, item.getTitle());
        helper.setText(R.id.video_num, "播放: " + item.getNums() + "次");
        // The tag is set before the empty check, so an empty URL still replaces an older one and
        // blocks a late thumbnail meant for it.
        helper.getView(R.id.video_pic).setTag(R.id.video_pic, item.getContent());
        if (!TextUtils.isEmpty(item.getContent())) {
            AppLog.e("视频链接 " + item.getContent());
            ImageView imageView = helper.getView(R.id.video_pic);
            setThum(item.getContent(), imageView);
        }

    }

    /**
     * 在子线程中获取视频缩略图，再回到主线程显示
     */
    private void setThum(final String videoUrl, final ImageView view) {
        new Thread() {
            @Override
            public void run() {
                // The frame is fetched on this worker thread, so the UI thread never waits for it.
                final Bitmap bitmap = FileUtils.getNetVideoBitmap(videoUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compares against the tag at delivery time. For example, if the row was
                        // rebound from video A to video B in the meantime, A's bitmap is
                        // discarded.
                        if (videoUrl.equals(view.getTag(R.id.video_pic))) {
                            GlideUtils.glideLocalBitMap(bitmap, view);
                        }
                    }
                });
            }
        }.start();
    }

}
