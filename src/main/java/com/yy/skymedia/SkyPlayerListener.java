package com.yy.skymedia;

import android.view.View;

/** listeners of a player view */
public final class SkyPlayerListener {
    public enum PlayState {
        Pause,
        Playback
    }

    public interface OnProgressListener {
        void onProgress(double currentTime, double duration);
    }

    public interface OnCompletionListener {
        void onCompletion(View player);
    }

    public interface OnPlayStateListener {
        void onPlayStateChanged(View player, PlayState state);
    }
}
