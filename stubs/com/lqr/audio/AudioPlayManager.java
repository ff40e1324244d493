/*
 * Working replacement in stubs/ for the com.lqr.audio player library, which no registry here
 * serves; written from this app's calls. It plays one sound at a time through MediaPlayer and
 * tells the listener when the sound starts, is stopped, or completes.
 */
package com.lqr.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayManager {

    private static AudioPlayManager instance;

    private MediaPlayer player;
    private IAudioPlayListener listener;
    private Uri uri;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    /**
     * Stops the sound that is playing, if any, and plays the one at uri.
     */
    public void startPlay(Context context, final Uri uri, final IAudioPlayListener listener) {
        stopPlay();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                listener.onComplete(uri);
            }
        });
        player = mediaPlayer;
        this.listener = listener;
        this.uri = uri;
        mediaPlayer.start();
        listener.onStart(uri);
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        IAudioPlayListener stopped = listener;
        player.stop();
        release();
        stopped.onStop(uri);
    }

    private void release() {
        player.release();
        player = null;
        listener = null;
    }
}
