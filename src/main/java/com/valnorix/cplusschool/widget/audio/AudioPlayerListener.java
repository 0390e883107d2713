/*
 * Adapter with empty defaults for AudioPlayer's callbacks. Subclasses may override onCompletion or
 * onComplete.
 */
package com.valnorix.cplusschool.widget.audio;

/**
 * What an AudioPlayer tells about its playing; override the calls of interest. The end of a
 * recording arrives as onCompletion, which passes it on to onComplete.
 */
public abstract class AudioPlayerListener {

    /** The recording's length in milliseconds, once it is ready. */
    public void onDuration(int duration) {
    }

    /** The position reached, in milliseconds, about twice a second while playing. */
    public void onProgress(int progress) {
    }

    /** One of AudioPlayer's STATUS_ values. */
    public void onStatusChanged(int status) {
    }

    /**
     * An override of onCompletion that does not call super never reaches onComplete.
     */
    public void onCompletion() {
        onComplete();
    }

    public void onComplete() {
    }

    /** The player's error code (MediaPlayer's "what"). */
    public void onError(int code) {
    }
}
