/*
 * Plays the video at the intent's "url" extra in an on-screen player with a control panel, and
 * closes the screen when the title bar is tapped.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityVideoPlayBinding;
import com.selvevik.welririx.utils.StatusBarUtils;

import org.salient.artplayer.ui.ControlPanel;

public class ActivityVideoPlay extends StatusBarActivity {
    ActivityVideoPlayBinding binding;
    private String url;

    @Override
    protected void setLayout() {
        binding = ActivityVideoPlayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.title);
        url = getIntent().getExtras().getString("url");
    }

    @Override
    protected void initView() {
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without a URL the player is never set up, but the title still works as a back button.
        if (url == null) return;
        binding.video.setUp(url);
        // The control panel is attached before `start()`, so controls are present from the first
        // frame.
        binding.video.setControlPanel(new ControlPanel(this));
        binding.video.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is paused and the player released when the screen is destroyed.
        binding.video.pause();
        binding.video.release();
    }
}
