/*
 * Wraps a single MediaPlayer that is created on the first play(), reset and reused on later plays,
 * and released by stop(). play() prepares the source asynchronously. The prepared callback starts
 * playback and a main-thread task that reports the position every 500 ms until the status leaves
 * PLAYING. Every status change goes through setStatus, which notifies only on real changes.
 * Callbacks from a player that is no longer the current one are ignored.
 */
package com.valnorix.cplusschool.widget.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one recording (a file path or an address) at a time, for the listening parts of a test:
 * it tells the listener the length, the progress, the state and the end. stop() frees the player;
 * the next play() starts a fresh one.
 */
public class AudioPlayer {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_ERROR = 4;

    private static final int PROGRESS_INTERVAL_MS = 500;

    private MediaPlayer mediaPlayer;
    private String source;
    private AudioPlayerListener listener;
    private int status = STATUS_IDLE;
    /**
     * Bound to the main looper, so progress reports run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing, so any status change ends the loop after
            // at most one more run.
            if (mediaPlayer != null && status == STATUS_PLAYING) {
                if (listener != null) {
                    listener.onProgress(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        setSource(url);
    }

    public boolean isPlaying() {
        // Preparing counts as playing, so a caller does not start a second play while the first is
        // still loading.
        return status == STATUS_PLAYING || status == STATUS_PREPARING;
    }

    /** Starts the recording set last, from its beginning. */
    public void play() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            // Stops the old progress loop before reset() puts the player back to idle.
            handler.removeCallbacks(progressTask);
            mediaPlayer.reset();
        }
        final MediaPlayer player = mediaPlayer;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // stop() clears mediaPlayer before releasing it, so a late prepare, completion or
                // error from a freed player is dropped here.
                if (mp != mediaPlayer) {
                    return;
                }
                mp.start();
                if (listener != null) {
                    listener.onDuration(mp.getDuration());
                }
                setStatus(STATUS_PLAYING);
                // The first progress report goes out right away; later ones follow every 500 ms.
                handler.post(progressTask);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                handler.removeCallbacks(progressTask);
                setStatus(STATUS_COMPLETED);
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) {
                    return true;
                }
                fail(what);
                // Returning true marks the error as handled, which stops MediaPlayer from also
                // calling the completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(source);
            setStatus(STATUS_PREPARING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    /** Stops playing and frees the player. */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            if (status == STATUS_PLAYING) {
                // stop() is called only while playing; release() follows in every state.
                player.stop();
            }
            player.release();
        }
        // Reported even when no player existed, if the status was not already idle.
        setStatus(STATUS_IDLE);
    }

    private void fail(int code) {
        handler.removeCallbacks(progressTask);
        setStatus(STATUS_ERROR);
        if (listener != null) {
            listener.onError(code);
        }
    }

    private void setStatus(int status) {
        // Repeated values are not re-announced, so listeners see each transition once.
        if (this.status != status) {
            this.status = status;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }
}
