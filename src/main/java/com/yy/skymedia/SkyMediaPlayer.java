/*
 * Plays a SkyTimeline onto an Android Surface through a native renderer driven on the timeline's
 * GL thread. attachTimeline makes a Handler on that thread's looper; surface, play and seek calls
 * queue messages or runnables onto it, and mCallback creates, draws with and destroys the renderer
 * there. While playing, loopInternal draws one frame, loops or stops at the end of the play range
 * and reschedules itself about every 33 ms. State, progress, completion and frame events reach
 * OnPlayerListener through EventHandler. Binding needs both an attached timeline and a surface,
 * whichever arrives last.
 */
package com.yy.skymedia;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

public class SkyMediaPlayer implements SkyTimeline.OnTimelineEventListener {

    private static final String TAG = SkyMediaPlayer.class.getSimpleName();

    /**
     * Called on the looper of the thread that constructed the player, through EventHandler.
     */
    public interface OnPlayerListener {
        void onPlayStateChanged(SkyMediaPlayer player, PlayState oldState, PlayState newState);
        void onPlayProgress(SkyMediaPlayer player, double currentTime, double duration);
        void onPlayFinish(SkyMediaPlayer player);
        void onRenderFrameFinish(SkyMediaPlayer player);
    }

    public enum PlayState {
        Pause,
        Playback
    }

    private static final int PLAYER_EVENT_STATE_CHANGED = 256;
    private static final int PLAYER_EVENT_PROGRESS_CHANGED = 257;
    private static final int PLAYER_EVENT_PLAY_COMPLETE = 258;
    private static final int PLAYER_EVENT_RENDER_FINISH = 259;
    private static final int MSG_CREATE_RENDER = 1;
    private static final int MSG_PLAYBACK = 2;
    private static final int MSG_RENDER_LAST_FRAME = 3;
    private static final int MSG_DESTORY_RENDER = 4;

    /**
     * Passed to the native renderer at creation; the 33 ms tick in loopInternal is the matching
     * period, since 1000 / 30 is about 33.
     */
    private static final double kFrameRate = 30;
    private PlayState mPlayState = PlayState.Pause;
    /**
     * Zero or negative loops forever; a positive n plays the range n times, counting finished
     * passes in mLoopIndex.
     */
    private int mLoopCount = 0;
    private int mLoopIndex = 0;
    private double mNotifyProgressTime = 0.;
    private long mLastRenderTime = 0;

    private Surface mSurface;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Native renderer handle, 0 when none; created, used and destroyed only in code running on
     * mHandler's thread.
     */
    private long mNativeRender = 0;
    /**
     * 1 ends playback at the timeline's video duration; any other value uses its full duration.
     */
    private int mDurationMode = 0;
    private boolean mAutoRedrawWhenTimelineChanged = true;

    /**
     * True from bindSurface until unbindSurface. While false, the callback ignores every message
     * but MSG_DESTORY_RENDER.
     */
    private AtomicBoolean mSurfaceBindFlag = new AtomicBoolean(false);

    private SkyTimeline mTimeline = null;
    /**
     * Any negative endTime, such as this default -1, means play to the end of the duration.
     */
    private SkyTimeRange mPlayTimeRange = new SkyTimeRange(0, -1);
    /**
     * Null while no timeline is attached; bound to the GL thread's looper, so everything it runs
     * is ordered in one queue.
     */
    private Handler mHandler = null;
    /**
     * Built with Handler's no-argument constructor, so it uses the constructing thread's Looper,
     * and that thread must have one.
     */
    private EventHandler mEventHandler = new EventHandler();
    public OnPlayerListener onPlayerListener = null;

    /**
     * Runs on the GL thread; returning false lets the plain Handler's own handleMessage run too,
     * which does nothing.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(!mSurfaceBindFlag.get() && msg.what != MSG_DESTORY_RENDER) {
                return false;
            }
            switch(msg.what) {
                case MSG_CREATE_RENDER: {
                    // An existing renderer is kept; a new one is made only after a destroy has
                    // reset the handle to 0, and it starts in the current play state.
                    if(mNativeRender == 0) {
                        int nativeState = toNativeState(mPlayState);
                        mNativeRender = native_createRenderer(mTimeline.getNativeAddress(), kFrameRate, nativeState);
                    }
                    SkyLog.debug(TAG, "render created");
                    break;
                }
                case MSG_PLAYBACK: {
                    loopInternal();
                    break;
                }
                case MSG_RENDER_LAST_FRAME: {
                    handleMsgRenderLastFrame();
                    break;
                }
                case MSG_DESTORY_RENDER: {
                    if(0 != mNativeRender) {
                        native_destoryRenderer(mNativeRender);
                        mNativeRender = 0;
                    }
                    SkyLog.debug(TAG, "render destoryed");
                }
                break;
            }
            return false;
        }
    };

    /**
     * While a handler still exists, for example with a detach's cleanup runnable queued, the call
     * is posted behind it; by then mTimeline and mHandler are null and the retry takes the normal
     * path, but if a timeline is attached again it does nothing.
     */
    public void attachTimeline(final SkyTimeline timeline, final OnPlayerListener listener) {
        if(null != mHandler) {
            SkyLog.info(TAG, "attachTimeline delay, mHandler.message is not empty");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(null == mTimeline) {
                        attachTimeline(timeline, listener);
                    }
                }
            });
            return;
        }
        this.mTimeline = timeline;
        this.onPlayerListener = listener;
        mTimeline.addListener(this);
        // Render messages and posted runnables all run in order on the timeline's GL thread.
        mHandler = new Handler(mTimeline.getGlThread().getLooper(), mCallback);
        bindSurface();
        SkyLog.info(TAG, "attachTimeline complate");
    }

    public void detachTimeline() {
        if(null == mTimeline) {
            return;
        }
        this.unbindSurface();
        mTimeline.removeListener(this);
        // The fields are cleared in a posted runnable, so this runs after the destroy message
        // unbindSurface just queued.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTimeline = null;
                onPlayerListener = null;
                mHandler = null;
                SkyLog.info(TAG, "detachTimeline complate");
            }
        });
    }

    public void surfaceSizeChanged(int width, int height) {
        this.mSurfaceWidth = width;
        this.mSurfaceHeight = height;
    }

    public void surfaceChanged(Surface surface, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        mSurface = surface;
        bindSurface();
    }

    private void bindSurface() {
        if (null == mTimeline) {
            SkyLog.error(TAG, "timeline is not initialization");
            return;
        }
        if (null == mSurface) {
            SkyLog.warn(TAG, "surface is empty");
            return;
        }
        // Set before queuing, since the callback drops every message but destroy while the flag is
        // false.
        mSurfaceBindFlag.set(true);
        mTimeline.tryPauseExportTask();
        // bind surface
        mTimeline.getGlThread().setSurface(mSurface);
        //create render
        mHandler.sendEmptyMessage(MSG_CREATE_RENDER);
        //render last frame
        mHandler.sendEmptyMessage(MSG_RENDER_LAST_FRAME);

        // Creation was queued before the redraw, so the queue runs them in that order. Resetting
        // mLastRenderTime keeps the time spent unbound out of the first gap when playback resumes.
        if (mPlayState == PlayState.Playback) {
            mLastRenderTime = System.currentTimeMillis();
            notifyPlayBack(0);
        }
        mTimeline.resumeCurrentExportTask();
        SkyLog.info(TAG, "bindSurface complate");
    }

    public void unbindSurface() {
        if (null != mHandler) {
            // Drops pending frames so nothing draws after the destroy; mPlayState is kept, so a
            // later bindSurface restarts the loop if still playing.
            mHandler.removeMessages(MSG_PLAYBACK);
            mHandler.removeMessages(MSG_RENDER_LAST_FRAME);
            //destory render
            mTimeline.tryPauseExportTask();
            // Cleared here, so messages still queued are ignored unless a new bindSurface sets it
            // again; its create message then follows this destroy.
            mSurfaceBindFlag.set(false);
            mHandler.sendEmptyMessage(MSG_DESTORY_RENDER);
            mTimeline.resumeCurrentExportTask();
        }
        SkyLog.info(TAG, "unbindSurface complate");
    }

    public void surfaceDestroyed() {
        this.unbindSurface();
        if (null != mHandler) {
            mTimeline.getGlThread().setSurface(null);
        }
        mSurface = null;
    }

    public void destroy() {
        SkyLog.info(TAG, "destroy player");
        if(null != mHandler) {
            // remove all message
            mHandler.removeCallbacksAndMessages(null);
            // The clear also removes posted runnables such as a pending detach cleanup;
            // unbindSurface then queues the destroy afresh, so the renderer is still freed, and
            // with mHandler null play and pause become no-ops.
            this.unbindSurface();
            mHandler = null;
        }
    }

    public void play() {
        if(null == mHandler) {
            return;
        }
        // The state change is posted and notifyPlayBack(0) sent right after onto the same queue,
        // so loopInternal runs after it and sees Playback; both timers restart so the first gap is
        // measured from here.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                //reset timing for eliminate offset
                mNotifyProgressTime = 0;
                mLastRenderTime = System.currentTimeMillis();
                setPlayState(PlayState.Playback);
            }
        });
        if(mSurfaceBindFlag.get()) {
            notifyPlayBack(0);
        }
    }

    public void pause() {
        if(null == mHandler){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if(mPlayState == PlayState.Pause) {
                        return;
                    }
                }
                // The queued loop message still runs but returns at its pause check without
                // rescheduling, which ends playback.
                setPlayState(PlayState.Pause);
            }
        });
    }

    public void reset() {
        // Posts to mHandler directly, so it needs an attached timeline.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoopIndex = 0;
                // Listeners and the native renderer learn of the pause, and the seek after it
                // redraws the frame, which is skipped while playing.
                setPlayState(PlayState.Pause);
                seek(mPlayTimeRange.beginTime, true);
            }
        });
    }
    public void setPlayRange(final SkyTimeRange playableRange) {
        // Applied on the GL thread so a frame never sees the range change midway; the object
        // itself is kept, and loopInternal may set its beginTime to 0.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayTimeRange = playableRange;
            }
        });
    }
    public void seek(double timeInSecond) {
        seek(timeInSecond, true);
    }

    /**
     * Seeks on the calling thread; the redraw is queued only while bound, and
     * notifyRenderLastFrame skips it while playing or when one is already pending.
     */
    public void seek(double timeInSecond, boolean renderImmediately) {
        if (null == mTimeline) {
            return;
        }
        SkyLog.info(TAG, "seek:" + timeInSecond);
        mTimeline.seekTo(timeInSecond);
        if (renderImmediately && mSurfaceBindFlag.get()) {
            notifyRenderLastFrame(true);
        }
    }
    public void setNumberOfLoops(final int numberOfLoops) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: 2 plays the range twice; the first end seeks back and fires
                // onPlayFinish, the second pauses and fires it again.
                mLoopCount = numberOfLoops;
            }
        });
    }

    public void setDurationMode(int durationMode) {
        this.mDurationMode = durationMode;
    }

    public double getCurrentTime() {
        return mTimeline.getCurrentTime();
    }

    synchronized public boolean isPlaying() {
        return mPlayState == PlayState.Playback;
    }

    private int toNativeState(PlayState state) {
        if(state == PlayState.Pause) {
            return 0;
        } else if(state == PlayState.Playback) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Synchronized with isPlaying. The event carries old and new states, so it is sent before
     * mPlayState changes; setting the same state sends nothing.
     */
    synchronized private void setPlayState(PlayState state) {
        SkyLog.info(TAG, "setPlayState:" + state);
        if(mPlayState != state) {
            Message msg = mEventHandler.obtainMessage();
            msg.what = PLAYER_EVENT_STATE_CHANGED;
            msg.obj = new Pair<PlayState, PlayState>(mPlayState, state);
            mEventHandler.sendMessage(msg);
            mPlayState = state;
            if(0 != mNativeRender) {
                native_renderSetState(mNativeRender, toNativeState(state));
            }
        }
    }

    /**
     * A pending frame is replaced, so play() while playing or a new bindSurface never starts a
     * second loop.
     */
    synchronized private void notifyPlayBack(long delayMillis) {
        if(null != mHandler) {
            mHandler.removeMessages(MSG_PLAYBACK);
            mHandler.sendEmptyMessageDelayed(MSG_PLAYBACK, delayMillis);
        }
    }

    private void loopInternal() {
        synchronized (this) {
            if (mPlayState == PlayState.Pause) {
                //所有播放状态刷新都在GLThread执行,故可保证这里同步判断结果时的正确性
                return;
            }
        }
        // Example: endTime 5 with duration 8 gives 5; the default endTime -1 gives -1 and falls
        // back to 8.
        double videoDuration = (mDurationMode == 1 ? mTimeline.getVideoDuration() : mTimeline.getDuration());
        double loopDuration = Math.min(mPlayTimeRange.endTime, videoDuration);
        if (loopDuration < 0) {
            loopDuration = videoDuration;
        }
        // The 1e-6 slack treats a current time just short of the end as reached.
        if (mTimeline.getCurrentTime() + 0.000001 >= loopDuration) {
            // After seeking back to beginTime, both restart branches fall through and draw the new
            // first frame in this same pass.
            if (mLoopCount > 0 && mLoopIndex < mLoopCount - 1) {
                //循环播放
                mLoopIndex++;
                seek(mPlayTimeRange.beginTime, false);
                notifyPlayCompletion();
            } else {
                //暂停播放
                if (mLoopCount > 0) {
                    // The count is used up: pause, report final progress and completion, and
                    // return without drawing or rescheduling.
                    setPlayState(PlayState.Pause);
                    notifyProgressChanged(mTimeline.getCurrentTime(), videoDuration);
                    notifyPlayCompletion();
                    mNotifyProgressTime = 0.;
                    return;
                } else {
                    //无限循环
                    seek(mPlayTimeRange.beginTime, false);
                    notifyPlayCompletion();
                }
            }
        }

        long nowTimeMills = System.currentTimeMillis();
        double timeGap = (nowTimeMills - mLastRenderTime) * 0.001;

        if (0 != mNativeRender) {
            mTimeline.glMakeCurrent();
            // Framebuffer 0 is the default one, so the frame goes to the window surface even if an
            // offscreen buffer was left bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            this.native_renderFrame(mNativeRender, mSurfaceWidth, mSurfaceHeight, timeGap);
            mTimeline.glSwapBuffers();
            notifyRenderFrameFinish();
        }

        this.mNotifyProgressTime += timeGap;
        // Throttles progress events: at 33 ms frames, five gaps sum to 0.165 s, so about every
        // fifth frame reports.
        if (this.mNotifyProgressTime >= 0.16) {
            this.mNotifyProgressTime = 0.;
            notifyProgressChanged(mTimeline.getCurrentTime(), videoDuration);
        }

        //处于非播放时间段则回到起点
        if (mPlayTimeRange.beginTime > videoDuration) {
            // This writes into the range object passed to setPlayRange.
            mPlayTimeRange.beginTime = 0;
        }
        mLastRenderTime = nowTimeMills;
        long costTime = System.currentTimeMillis() - nowTimeMills;
        // costTime covers rendering and progress work, as nowTimeMills was taken before them.
        // Example: 10 ms of work schedules the next frame in 23 ms; 40 ms schedules it at once.
        long elapse = costTime < 33 ? 33 - costTime : 0;
        notifyPlayBack(elapse);
    }

    @Override
    public void timelineNeedsDisplay() {
        // Redraws a paused frame when the timeline reports a change, unless auto redraw was turned
        // off.
        if (mSurfaceBindFlag.get() && mAutoRedrawWhenTimelineChanged) {
            notifyRenderLastFrame(true);
        }
    }

    private void notifyRenderLastFrame(boolean repeat) {
        // With repeat true a pending redraw absorbs this one; nothing is queued while playing,
        // because the loop draws every frame anyway.
        if(repeat && mHandler.hasMessages(MSG_RENDER_LAST_FRAME)) {
            return;
        }
        if(isPlaying()) {
            return;
        }
        mHandler.sendEmptyMessage(MSG_RENDER_LAST_FRAME);
    }

    /*
     * Queues a redraw of the current frame while not playing, even if one is already pending.
     */
    public void redrawLastFrame() {
        notifyRenderLastFrame(false);
    }

    /*
     * default value is true;
     */
    public void setAutoRedrawWhenTimelineChanged(boolean autoRefresh) {
        this.mAutoRedrawWhenTimelineChanged = autoRefresh;
    }

    public boolean getAutoRedrawWhenTimelineChanged() {
        return this.mAutoRedrawWhenTimelineChanged;
    }

    private void notifyPlayCompletion() {
        mEventHandler.sendEmptyMessage(PLAYER_EVENT_PLAY_COMPLETE);
    }

    private void notifyRenderFrameFinish() {
        mEventHandler.sendEmptyMessage(PLAYER_EVENT_RENDER_FINISH);
    }

    private void notifyProgressChanged(double current, double duration) {
        Message msg = mEventHandler.obtainMessage();
        msg.what = PLAYER_EVENT_PROGRESS_CHANGED;
        msg.obj = new Pair<Double, Double>(current, duration);
        mEventHandler.sendMessage(msg);
    }

    public class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Read once so a detach clearing the listener cannot null it between check and call;
            // events arriving after detach are dropped.
            OnPlayerListener listener = onPlayerListener;
            if (listener == null) {
                return;
            }
            switch (msg.what) {
                case PLAYER_EVENT_STATE_CHANGED: {
                    Pair<PlayState, PlayState> states = (Pair<PlayState, PlayState>) msg.obj;
                    listener.onPlayStateChanged(SkyMediaPlayer.this, states.first, states.second);
                    break;
                }
                case PLAYER_EVENT_PROGRESS_CHANGED: {
                    Pair<Double, Double> s = (Pair<Double, Double>) msg.obj;
                    listener.onPlayProgress(SkyMediaPlayer.this, s.first, s.second);
                    break;
                }
                case PLAYER_EVENT_PLAY_COMPLETE: {
                    listener.onPlayFinish(SkyMediaPlayer.this);
                    break;
                }
                case PLAYER_EVENT_RENDER_FINISH: {
                    listener.onRenderFrameFinish(SkyMediaPlayer.this);
                    break;
                }
            }
        }
    }

    private boolean isGLThread() {
        return (Thread.currentThread().getId() == mTimeline.getGlThread().getId());
    }

    private void handleMsgRenderLastFrame() {
        if(0 != mNativeRender) {
            mTimeline.glMakeCurrent();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Passes a gap of 0, unlike loopInternal, since no playback time passes between
            // redraws.
            this.native_renderFrame(mNativeRender, mSurfaceWidth, mSurfaceHeight, 0);
            mTimeline.glSwapBuffers();
            notifyRenderFrameFinish();
        }
    }

    //native interfaces

    private native long native_createRenderer(long timelineAdress, double frameRate, int state);
    private native void native_destoryRenderer(long render);
    private native void native_renderFrame(long render, int width, int height, double timeGap);
    private native void native_renderSetState(long render, int state);
}
