/*
 * Embeds a SkyMediaPlayer in a SurfaceView and defines its own play-state enum and listener
 * interfaces for the events it relays. The view registers itself with its SurfaceHolder.
 * surfaceCreated stores the holder, surfaceChanged takes the Surface from that stored holder for
 * the player, and surfaceDestroyed tells the player and then clears the holder. Each surface event
 * is also passed on to an optional onSurfaceHolderCallback after the player has handled it.
 * Loading the "skycore" library happens when the class is initialized, before any instance exists.
 */
package com.yy.skymedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SkyEditPlayerView extends SurfaceView implements SurfaceHolder.Callback, SkyAppStateListener {
    private static final String TAG = SkyEditPlayerView.class.getSimpleName();

    public enum PlayState {
        Pause,
        Playback
    }

    public interface OnCompletionListener {
        void onCompletion(SkyEditPlayerView player);
    }

    public interface OnProgressListener {
        void onProgress(double currentTime, double duration);
    }

    public interface OnPlayStateListener {
        void onPlayStateChanged(SkyEditPlayerView player, PlayState state);
    }

    public interface OnSurfaceHolderCallback {
        void surfaceCreated(SurfaceHolder holder);
        void surfaceChanged(SurfaceHolder holder, int format, int width, int height);
        void surfaceDestroyed(SurfaceHolder holder);
    }

    /**
     * Each field may stay null; every use checks for null first.
     */
    public OnProgressListener onProgressListener = null;
    public OnPlayStateListener onPlayStateListener = null;
    public OnCompletionListener onCompletionListener = null;
    /**
     * Receives the same three SurfaceHolder events after the player has been updated, so an
     * external consumer sees the surface only in the state the player already knows.
     */
    public OnSurfaceHolderCallback onSurfaceHolderCallback = null;

    private SkyMediaPlayer mPlayer = new SkyMediaPlayer();

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; surfaceChanged relies on it to
     * find the Surface.
     */
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Set only when onPause stopped active playback, so onResume never restarts playback the user
     * paused.
     */
    private boolean mIsPausedForBackground = false;

    @Override
    public void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mIsPausedForBackground = true;
        }
    }

    @Override
    public void onResume() {
        if (mPlayer != null && mIsPausedForBackground) {
            mPlayer.play();
            mIsPausedForBackground = false;
        }
    }

    @Override
    public void onDestroy() {
    }

    public SkyEditPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain here, so they get the callback registration
        // too.
        getHolder().addCallback(this);
    }

    public SkyEditPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getHolder().addCallback(this);
    }

    public SkyEditPlayerView(Context context) {
        this(context, null);
    }

    public SkyEditPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public void attachTimeline(SkyTimeline timeline) {
        // mOnPlayerListener is the bridge that turns player events into calls on this view's
        // listener fields.
        mPlayer.attachTimeline(timeline, mOnPlayerListener);
    }

    public void detachTimeline() {
        mPlayer.detachTimeline();
    }

    public void play() {
        mPlayer.play();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void setPlayRange(SkyTimeRange playRange) {
        mPlayer.setPlayRange(playRange);
    }

    public void reset() {
        mPlayer.reset();
    }

    public void seek(double second, boolean seekToSyncPoint) {
        mPlayer.seek(second, seekToSyncPoint);
    }

    public void seek(double second) {
        // Defaults seekToSyncPoint to true.
        this.seek(second, true);
    }

    public void setNumberOfLoops(int numberOfLoops) {
        mPlayer.setNumberOfLoops(numberOfLoops);
    }

    public void destroy() {
        mPlayer.destroy();
        // After this the surface and app-state callbacks skip the player, while the command
        // methods would throw NullPointerException.
        mPlayer = null;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public double getCurrentTime() {
        return mPlayer.getCurrentTime();
    }

    static {
        // Runs once when the class is initialized, so the native code is loaded before any player
        // is constructed.
        System.loadLibrary("skycore");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SkyLog.info(TAG, "surfaceCreated");
        // Stored so that surfaceChanged can get the Surface; without this, surfaceChanged would
        // skip the player.
        this.mSurfaceHolder = holder;
        if (onSurfaceHolderCallback != null) {
            onSurfaceHolderCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SkyLog.info(TAG, "surfaceChanged");
        if (this.mSurfaceHolder != null) {
            // The Surface comes from the holder stored in surfaceCreated, not from the holder
            // argument.
            Surface surface = this.mSurfaceHolder.getSurface();
            if (mPlayer != null)
                mPlayer.surfaceChanged(surface, width, height);
        }
        if (onSurfaceHolderCallback != null) {
            onSurfaceHolderCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SkyLog.info(TAG, "surfaceDestroyed");
        // The player is told first, so it stops using the Surface before any external callback or
        // the clearing of the holder.
        if (mPlayer != null)
            mPlayer.surfaceDestroyed();
        if (onSurfaceHolderCallback != null) {
            onSurfaceHolderCallback.surfaceDestroyed(holder);
        }
        // Cleared last, so a later surfaceChanged without a new surfaceCreated does not hand the
        // player a stale Surface.
        mSurfaceHolder = null;
    }

    private SkyMediaPlayer.OnPlayerListener mOnPlayerListener = new SkyMediaPlayer.OnPlayerListener() {

        @Override
        public void onPlayProgress(SkyMediaPlayer player, double current, double duration) {
            if (SkyEditPlayerView.this.onProgressListener != null) {
                SkyEditPlayerView.this.onProgressListener.onProgress(current, duration);
            }
        }

        @Override
        public void onPlayFinish(SkyMediaPlayer player) {
            if (SkyEditPlayerView.this.onCompletionListener != null) {
                SkyEditPlayerView.this.onCompletionListener.onCompletion(SkyEditPlayerView.this);
            }
        }

        @Override
        public void onRenderFrameFinish(SkyMediaPlayer player) {

        }

        @Override
        public void onPlayStateChanged(SkyMediaPlayer player, SkyMediaPlayer.PlayState oldState, SkyMediaPlayer.PlayState newState) {
            if (SkyEditPlayerView.this.onPlayStateListener != null) {
                // Pause is the default, so a newState matched by neither case is reported as
                // Pause.
                PlayState playState = PlayState.Pause;
                switch (newState) {
                    case Pause: playState = PlayState.Pause; break;
                    case Playback: playState = PlayState.Playback; break;
                }
                SkyEditPlayerView.this.onPlayStateListener.onPlayStateChanged(
                        SkyEditPlayerView.this,
                        playState);
            }
        }
    };
}
