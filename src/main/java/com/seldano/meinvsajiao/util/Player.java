package com.seldano.meinvsajiao.util;

import android.media.MediaPlayer;
import android.util.Log;

import com.seldano.meinvsajiao.imp.OnCompeleteListener;

/**
 * The one MediaPlayer that every list plays through. A new url stops what played before, and the
 * listener set last hears when playback ends.
 */
public class Player {
    private static Player instance;

    private MediaPlayer mediaPlayer;

    private OnCompeleteListener onCompeleteListener;

    private Player() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompeleteListener != null) {
                    onCompeleteListener.onCompelete();
                }
            }
        });
    }

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /**
     * Plays the url from the start; playback begins once the player is prepared.
     */
    public void playUrl(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.d("Player", e.toString());
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setOnCompelete(OnCompeleteListener listener) {
        this.onCompeleteListener = listener;
    }
}
