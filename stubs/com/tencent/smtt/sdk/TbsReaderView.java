package com.tencent.smtt.sdk;

// Stand-in for the Tencent X5/TBS document reader view (com.tencent.smtt.sdk). The served TBS SDK jar
// (com.tencent.tbs:tbssdk) has no working reader (its TbsReaderView refuses to construct) and the X5
// core it would download can't be had here, so no reader plugin is available: preOpen() and
// downloadPlugin() answer false, and the view only says that the file can't be previewed.

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        TextView message = new TextView(context);
        message.setText("文件预览不可用");
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** No reader plugin can be fetched here. */
    public boolean downloadPlugin(String fileType) {
        return false;
    }

    /** No reader plugin is present, so no file type can be opened. */
    public boolean preOpen(String fileType, boolean isTemp) {
        return false;
    }

    public void openFile(Bundle params) {
    }

    public void onStop() {
    }
}
