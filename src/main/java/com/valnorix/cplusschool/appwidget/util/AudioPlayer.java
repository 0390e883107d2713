/*
 * Plays an audio path through one MediaPlayer and keeps an AnimationDrawable and an ImageView icon
 * in step with it. play() saves the path, animation and icon in fields, resets and prepares the
 * player asynchronously, and registers listeners that start playback, reset the icon on
 * completion, or call replay() after an error. replay() rewinds a playing player, or otherwise
 * calls play() again with the saved fields. release() frees the player and sets it to null, and
 * the next play() builds a new one. getInstance() shares one lazily created object, but the
 * constructor is public, so other instances can exist alongside it.
 */
package com.valnorix.cplusschool.appwidget.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.StringUtil;

import edu.cn.sdcetCSchool.R;

public class AudioPlayer {
    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;
    private ImageView imageView;
    private String audioPath = "";
    private AnimationDrawable animation;
    /**
     * Set when an error triggers a replay and cleared by onPrepared or by the next error, so
     * successive errors alternate between one retry and giving up.
     */
    private boolean retried;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            LogUtils.logError("TAG", "被重新实例化---------------");
            instance = new AudioPlayer();
        }
        return instance;
    }

    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * 音频播放
     *
     * @param videoPath  音频地址
     * @param animation  播放动画
     * @param videoImage 播放图标
     */
    public void play(String videoPath, final AnimationDrawable animation, final ImageView videoImage) {
        try {
            this.imageView = videoImage;
            this.audioPath = videoPath;
            this.animation = animation;
            // An empty path and a null animation take the same branch: nothing plays and the
            // empty-address toast is shown.
            if (!StringUtil.isEmpty(videoPath) && animation != null) {
                // release() leaves mediaPlayer null, so a new player is built here after a
                // release.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // reset() returns the player to the idle state, which setDataSource needs when the
                // player was used before.
                mediaPlayer.reset();//重置播放对象
                mediaPlayer.setDataSource(videoPath);//路径
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//调用扬听器

                mediaPlayer.prepareAsync();//异步缓冲
                //准备完毕，onPrepared()调用这个方法
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        retried = false;
                        // Clearing retried on a good prepare lets a later error try one replay
                        // again.
                        mp.start();//播放开始
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    //播放完成
                    @Override
                    public void onCompletion(MediaPlayer mp) {//在播放完毕被回调
                        LogUtils.logError("TAG", "---null!=mediaPlayer------setOnCompletionListener--------------");
                        animation.setLevel(1);
                        animation.stop();
                        if (videoImage != null) {
                            videoImage.setImageResource(R.drawable.police_detail_audio_play);
                        }
                    }
                });
                // 播放音频出现异常的监听
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        MessageUtils.getInstance().showToastInContext(BaseApplication.getInstance(), "出错了重新播放1111");
                        // Retries once through replay(). Returning false lets MediaPlayer also invoke
                        // the completion listener.
                        if (!retried) {
                            retried = true;
                            replay();
                        } else {
                            retried = false;
                        }
                        return false;
                    }
                });
            } else {
                MessageUtils.getInstance().showToastInContext(BaseApplication.getInstance(), "播放地址为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        // The icon is reset even when the player is already null, so calling release() twice still
        // restores the icon.
        if (imageView != null) {
            imageView.setImageResource(R.drawable.police_detail_audio_play);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Clearing the path and animation means a later replay() reaches play() with an empty
            // path and a null animation, so it only shows the toast.
            audioPath = "";
            animation = null;
        }
    }
    /**
     * 再次播放
     */
    public void replay() {
        // A player that is still playing is rewound with seekTo(0) and never re-prepared. Any
        // other state, including a null player, sends the saved path back through play().
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            MessageUtils.getInstance().showToastInContext(BaseApplication.getInstance(), "出错了重新播放");
            /**
             * 重新开始播放
             */
            mediaPlayer.seekTo(0);
        } else {
            play(audioPath, animation, imageView);
        }
    }
}
