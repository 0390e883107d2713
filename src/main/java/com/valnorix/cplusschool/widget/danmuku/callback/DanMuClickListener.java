/*
 * Callback that receives the tapped entry with its whole configuration, listener included.
 */
package com.valnorix.cplusschool.widget.danmuku.callback;

import com.valnorix.cplusschool.widget.danmuku.model.DanMuConfig;

/** A tap on a barrage entry (when the entry is clickable). */
public interface DanMuClickListener {
    void onClick(DanMuConfig danMuConfig);
}
