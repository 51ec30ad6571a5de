package org.salient.artplayer;

// Stand-in for ArtPlayer's VideoView (org.salient.artplayer), which is not served here: a frame that
// plays the video at a URL with the platform VideoView, with an optional ControlPanel for its controls.

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.salient.artplayer.ui.ControlPanel;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView player;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUp(String url) {
        player.setVideoURI(Uri.parse(url));
    }

    public void setControlPanel(ControlPanel controlPanel) {
        player.setMediaController(controlPanel);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void release() {
        player.stopPlayback();
    }
}
