package com.selvevik.welririx.utils;

import android.app.Application;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.selvevik.welririx.BaseApplication;

import java.io.File;
import java.io.IOException;

/**
 * Plays the spoken prompts (raw sounds) and records the trip's sound from taking an order until
 * it ends, when the file is handed over for upload.
 */
public class PlaySoundHelper {

    public interface Callback {
        void callback(File file);
    }

    private static PlaySoundHelper instance;
    private MediaPlayer mediaPlayer;
    private MediaRecorder recorder;
    private File recordFile;

    public static synchronized PlaySoundHelper getInstance() {
        if (instance == null) {
            instance = new PlaySoundHelper();
        }
        return instance;
    }

    /** Plays a raw sound, stopping the one still playing. */
    public void play(int resId) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(BaseApplication.getApplicaion(), resId);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    /**
     * Starts recording into the app's files folder ("record…", which FileUtils.deleteRecordFiles
     * clears later). A recording still running is stopped first.
     */
    public void startRecord(Application application) {
        stopRecorder();
        recordFile = new File(application.getExternalFilesDir(null), "record" + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            AppLog.e("录音失败 " + e.getMessage());
            recorder.release();
            recorder = null;
            recordFile = null;
        }
    }

    /** Stops recording; callback gets the file, or null when nothing was recorded. */
    public void stopRecord(Callback callback) {
        callback.callback(stopRecorder());
    }

    private File stopRecorder() {
        File file = recordFile;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any sound was written: the file is useless.
                file = null;
            }
            recorder.release();
            recorder = null;
        }
        recordFile = null;
        return file;
    }
}
