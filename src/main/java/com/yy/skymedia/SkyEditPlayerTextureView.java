/*
 * Embeds a SkyMediaPlayer in a TextureView. It forwards playback commands to the player and gives
 * it a Surface built from the view's SurfaceTexture. It also relays the player's callbacks to
 * three public listener fields. The constructors register the view as its own
 * SurfaceTextureListener, so surface availability, resize and teardown reach the player with no
 * caller involvement. App pause and resume are tracked so that only playback interrupted by the
 * app going to the background is restarted. After destroy the player reference is null, and the
 * command methods must no longer be called because they use it without a check.
 */
package com.yy.skymedia;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class SkyEditPlayerTextureView extends TextureView implements TextureView.SurfaceTextureListener, SkyAppStateListener {
    private static final String TAG = SkyEditPlayerTextureView.class.getSimpleName();

    /**
     * Listener fields are optional: null means no notification, and each is null-checked inside
     * mOnPlayerListener just before use.
     */
    public SkyPlayerListener.OnProgressListener onProgressListener = null;
    public SkyPlayerListener.OnPlayStateListener onPlayStateListener = null;
    public SkyPlayerListener.OnCompletionListener onCompletionListener = null;

    /**
     * Created together with the view and set to null by destroy; the surface and app-state
     * callbacks check for null because they can still arrive after destroy.
     */
    private SkyMediaPlayer mPlayer = new SkyMediaPlayer();

    /**
     * True only when onPause stopped a player that was playing, so onResume restarts that playback
     * and never resumes one the user paused.
     */
    private boolean mIsPausedForBackground = false;

    public SkyEditPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The one- and two-argument constructors chain here, so every constructor except the
        // four-argument one gets its listener registration from this line.
        setSurfaceTextureListener(this);
    }

    public SkyEditPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setSurfaceTextureListener(this);
    }

    public SkyEditPlayerTextureView(Context context) {
        this(context, null);
    }

    public SkyEditPlayerTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void attachTimeline(SkyTimeline timeline) {
        // Passing mOnPlayerListener is what routes the player's progress, finish and state events
        // to this view's public listener fields.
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

    /**
     * Defaults seekToSyncPoint to true.
     */
    public void seek(double second) {
        this.seek(second, true);
    }

    public void setNumberOfLoops(int numberOfLoops) {
        mPlayer.setNumberOfLoops(numberOfLoops);
    }

    public void destroy() {
        mPlayer.destroy();
        // From here on, the surface and app-state callbacks are no-ops; the command methods above
        // would throw NullPointerException.
        mPlayer = null;
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public double getCurrentTime() {
        return mPlayer.getCurrentTime();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        SkyLog.info(TAG, "onSurfaceTextureAvailable");
        if (surfaceTexture != null) {
            // A new Surface wraps the SurfaceTexture each time it becomes available and is handed
            // to the player with the current size; if the view was already destroyed, the Surface
            // is created but not used.
            Surface surface = new Surface(surfaceTexture);
            if (mPlayer != null)
                mPlayer.surfaceChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player stops drawing and releases its Surface; returning true lets TextureView
        // release the SurfaceTexture.
        if (mPlayer != null)
            mPlayer.surfaceDestroyed();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only the new dimensions are forwarded, because the player keeps the Surface it got in
        // onSurfaceTextureAvailable.
        SkyLog.info(TAG, "onSurfaceTextureSizeChanged, " + width + ", " + height);
        if (mPlayer != null)
            mPlayer.surfaceSizeChanged(width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPause() {
        // Checking isPlaying means a player that is already paused is left alone and the flag
        // stays false.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mIsPausedForBackground = true;
        }
    }

    @Override
    public void onResume() {
        // Playback resumes only if onPause set the flag; clearing it keeps a second onResume from
        // restarting playback.
        if (mPlayer != null && mIsPausedForBackground) {
            mPlayer.play();
            mIsPausedForBackground = false;
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Adapts the player's callbacks to this view's listener fields, replacing the player argument
     * with this view as the source.
     */
    private SkyMediaPlayer.OnPlayerListener mOnPlayerListener = new SkyMediaPlayer.OnPlayerListener() {

        @Override
        public void onPlayProgress(SkyMediaPlayer player, double current, double duration) {
            if (SkyEditPlayerTextureView.this.onProgressListener != null) {
                SkyEditPlayerTextureView.this.onProgressListener.onProgress(current, duration);
            }
        }

        @Override
        public void onPlayFinish(SkyMediaPlayer player) {
            if (SkyEditPlayerTextureView.this.onCompletionListener != null) {
                SkyEditPlayerTextureView.this.onCompletionListener.onCompletion(SkyEditPlayerTextureView.this);
            }
        }

        @Override
        public void onRenderFrameFinish(SkyMediaPlayer player) {
        }

        @Override
        public void onPlayStateChanged(SkyMediaPlayer player, SkyMediaPlayer.PlayState oldState, SkyMediaPlayer.PlayState newState) {
            if (SkyEditPlayerTextureView.this.onPlayStateListener != null) {
                // Pause is the default, so a newState matched by neither case is reported as
                // Pause; oldState is not passed on.
                SkyPlayerListener.PlayState playState = SkyPlayerListener.PlayState.Pause;
                switch (newState) {
                    case Pause: playState = SkyPlayerListener.PlayState.Pause; break;
                    case Playback: playState = SkyPlayerListener.PlayState.Playback; break;
                }
                SkyEditPlayerTextureView.this.onPlayStateListener.onPlayStateChanged(
                        SkyEditPlayerTextureView.this,
                        playState);
            }
        }
    };
}
