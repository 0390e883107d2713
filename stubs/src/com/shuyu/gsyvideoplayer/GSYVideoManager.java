// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): tracks the player that is in its full-window state.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoPlayer fullWindowOwner;

    /** Called by a player entering (owner) or leaving (null) full window. */
    public static void setFullWindowOwner(GSYVideoPlayer owner) {
        fullWindowOwner = owner;
    }

    /** Leaves full window if a player is in it; true means back was used up by that. */
    public static boolean backFromWindowFull(Context context) {
        // Unlike the library, this checks only the registered owner, not the activity's content
        // views.
        GSYVideoPlayer owner = fullWindowOwner;
        if (owner == null) {
            return false;
        }
        owner.quitWindowFullscreen();
        return true;
    }
}
