/*
 * Plays one audio file or URL at a time through a single shared MediaPlayer that is created on
 * first use and reset before every later play, so each new play call stops whatever was playing.
 * pause only acts while that player is playing.
 */
package com.valnorix.cplusschool.IM.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer {

    private static MediaPlayer player;

    public static void play(String videoPath, MediaPlayer.OnCompletionListener lis){
        if(player==null){
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the shared player is reset so the next play call can set
                    // a new data source; returning false means the completion listener is also
                    // called.
                    player.reset();
                    return false;
                }
            });
        }else{
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(lis);
            player.setDataSource(videoPath);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }
}
