/*
 * Working replacement in stubs/ for the com.lqr.audio recorder library, which no registry here
 * serves; written from this app's calls. It records AMR_NB through MediaRecorder into a new
 * ".amr" file in the save path, reports the level about every 100 ms as 20 * log10(amplitude),
 * stops by itself after the maximum duration, and reports the file when recording ends.
 */
package com.lqr.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecordManager {

    private static final int LEVEL_INTERVAL_MS = 100;

    private static AudioRecordManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAudioRecordListener listener;
    private int maxVoiceDuration = 60;
    private String audioSavePath;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable levelReader = new Runnable() {
        @Override
        public void run() {
            int amplitude = recorder.getMaxAmplitude();
            int db = amplitude > 1 ? (int) Math.round(20 * Math.log10(amplitude)) : 0;
            if (listener != null) {
                listener.onAudioDBChanged(db);
            }
            if (SystemClock.elapsedRealtime() - startTime >= maxVoiceDuration * 1000L) {
                stopRecord();
            } else {
                handler.postDelayed(this, LEVEL_INTERVAL_MS);
            }
        }
    };

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    /**
     * @param maxVoiceDuration seconds after which the recording stops by itself
     */
    public void setMaxVoiceDuration(int maxVoiceDuration) {
        this.maxVoiceDuration = maxVoiceDuration;
    }

    public void setAudioSavePath(String audioSavePath) {
        this.audioSavePath = audioSavePath;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        file = new File(audioSavePath, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            destroyRecord();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.initTipView();
            listener.onStartRecord();
            listener.setRecordingTipView();
        }
        handler.postDelayed(levelReader, LEVEL_INTERVAL_MS);
    }

    /**
     * Ends the recording and hands its file and length in seconds to the listener.
     */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(levelReader);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written; the file is reported as it is.
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (listener != null) {
            listener.destroyTipView();
            listener.onFinish(Uri.fromFile(file), seconds);
        }
    }

    /**
     * Drops a recording that is still running, with its file; after stopRecord there is nothing
     * left to drop.
     */
    public void destroyRecord() {
        handler.removeCallbacks(levelReader);
        if (recorder != null) {
            recorder.release();
            recorder = null;
            file.delete();
        }
    }
}
