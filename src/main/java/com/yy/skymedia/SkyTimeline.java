/*
 * Owns a native timeline bound to an EGL context that lives on a dedicated high-priority GL
 * thread. The constructor starts that thread, waits for EGL setup and creates the native timeline
 * on it. Editing and query methods call native functions directly on the caller's thread with
 * mNativeAddress. Snapshots, exports, resumes and teardown are posted to the GL thread's handler
 * and run one at a time in order. The current export task and its callback are shared across
 * threads under mTaskLock, so an export can be paused from any thread and resumed later on the GL
 * thread.
 */
package com.yy.skymedia;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.yy.skymedia.glcore.core.EglCore;
import com.yy.skymedia.task.SkyExportTask;
import com.yy.skymedia.utils.HandlerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkyTimeline extends SkyObject {
    static {
        NativeLibraryLoader.load();
    }

    private static final String TAG = SkyTimeline.class.getSimpleName();
    
    /**
     * Listeners are held weakly, so registering one does not keep it alive. Cleared references are
     * skipped when notifying but stay in the list.
     */
    private ArrayList<WeakReference<OnTimelineEventListener>> playerDelegate;

    /**
     * Posts work to the GL thread's looper. It is set to null by the last destory runnable.
     */
    private Handler mHandler = null;
    private SkyPlayerGLThread mGlThread;
    private String mCacheDirectory;

    private AtomicBoolean mIsReady = new AtomicBoolean(false);
    
    /**
     * A non-null task means an export is running or paused. Both this field and the callback are
     * read and written only under mTaskLock.
     */
    private SkyExportTask mCurrentExportTask = null;
    private SkyEncodingCallback mCurrentEncodingCallback = null;
    private final Object mTaskLock = new Object();

    public SkyTimeline(String cacheDirectory, final SkyAudioParams audioParams, final SkyVideoParams videoParams) {
        playerDelegate = new ArrayList<WeakReference<OnTimelineEventListener>>();
        mCacheDirectory = cacheDirectory;
        mGlThread = new SkyPlayerGLThread("PlayerThread");
        Log.e(TAG, "glThread priority up to Thread.MAX_PRIORITY)");
        // The priority is set before start, so the GL thread runs at maximum priority from its
        // first message.
        mGlThread.setPriority(Thread.MAX_PRIORITY);
        mGlThread.start();
        // Blocks up to one second while the EGL context is created on the GL thread.
        mGlThread.init();
        mHandler = new Handler(mGlThread.getLooper());
        // The native timeline is created on the GL thread with that thread's context made current
        // and no surface, so the native side receives a context that is current where its GL work
        // later runs.
        HandlerUtils.postRunnableAndWaitFinish(mHandler, new Runnable() {
            @Override
            public void run() {
                EglCore ctx = mGlThread.getGlContext();
                ctx.makeNoSurface();
                mNativeAddress = native_createTimeLine(cacheDirectory, audioParams, videoParams, ctx);
            }
        });
    }

    void addListener(OnTimelineEventListener listener) {
        playerDelegate.add(new WeakReference<OnTimelineEventListener>(listener));
    }
    void removeListener(OnTimelineEventListener listener) {
        // Listeners are matched by identity, and only the first matching entry is removed.
        for (int i = 0; i < playerDelegate.size(); i++) {
            if (playerDelegate.get(i).get() == listener) {
                playerDelegate.remove(i);
                return;
            }
        }
    }
    void notifyNeedsDisplay() {
        // Runs on whatever thread calls it, with no locking around the list.
        for (WeakReference<OnTimelineEventListener> listener : playerDelegate) {
            OnTimelineEventListener target = listener.get();
            if (target != null) {
                target.timelineNeedsDisplay();
            }
        }
    }

    public SkyTimeline(String cacheDirectory) {
        // Uses default audio and video parameters.
        this(cacheDirectory,
                new SkyAudioParams(),
                new SkyVideoParams());
    }

    public void destory() {
        // Returns at once if the handler or GL thread is already null.
        if (mHandler == null || mGlThread == null) {
            return;
        }

        // Drops queued snapshots, exports and resumes that have not started yet. An export already
        // running on the GL thread finishes its exportVideo call before the teardown below runs.
        mHandler.removeCallbacksAndMessages(null);
        // The native timeline is freed on the GL thread, while its context still exists. A paused
        // export task goes before it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mTaskLock) {
                    if (mCurrentExportTask != null) {
                        mCurrentExportTask.destory();
                    }
                    mCurrentExportTask = null;
                    mCurrentEncodingCallback = null;
                }
                mGlThread.getGlContext().makeNoSurface();
                native_destory(mNativeAddress);
                mNativeAddress = 0;
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // quitSafely exists from API 18 (JELLY_BEAN_MR2) and lets messages that are
                // already due finish. On older devices, quit is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mGlThread.getLooper().quitSafely();
                } else {
                    mGlThread.getLooper().quit();
                }
                // Runs on the GL thread itself, after the native timeline has been freed, so the
                // EGL core goes last.
                mGlThread.release();
                mGlThread = null;
                mHandler = null;
            }
        });
    }

    // {ALL GETTER & SETTER
    /**
     * 创建一条音频轨道
     * @return 一个新的音频轨道对象
     */
    public SkyAudioTrack appendAudioTrack() {
        SkyTrack track = native_appendAudioTrack(mNativeAddress);
        // When native code returns null, a new locally built SkyAudioTrack is returned instead, so
        // callers never receive null.
        return track != null ? (SkyAudioTrack)track : new SkyAudioTrack();
    }
    /**
     * 创建一条视频轨道
     * @return 一个新的视频轨道对象
     */
    public SkyVideoTrack appendVideoTrack() {
        SkyTrack track = native_appendVideoTrack(mNativeAddress);
        // Same null fallback as appendAudioTrack, with a new SkyVideoTrack.
        return track != null ? (SkyVideoTrack)track : new SkyVideoTrack();
    }
    /**
     * 移除指定的轨道
     * @param track -- 需要移除的轨道
     */
    public void removeTrack(SkyTrack track) {
        // track must not be null, because its native address is read here.
        native_removeTrack(mNativeAddress, track.getNativeAddress());
    }

    /**
     * 获取轨道总数
     */
    public int numberOfTracks() {
        return native_numberOfTracks(mNativeAddress);
    }
    /**
     * 获取轨道
     */
    public SkyTrack getTrackAt(int num) {
        return native_getTrackAt(mNativeAddress, num);
    }
    /**
     * 获取所有轨道
     * @return 轨道列表
     */
    public SkyTrack[] getTracks() {
        SkyTrack[] tracks = native_getTracks(mNativeAddress);
        // A null array from native code becomes an empty array.
        return tracks != null ? tracks : new SkyTrack[0];
    }
    /**
     * 将目标轨道移动到指定位置.
     * @param track 需要移动的轨道
     * @param index 轨道移动到时间轴的位置，如移动到第一条轨道，则 index = 0;
     */
    public boolean moveTrack(SkyTrack track, int index) {
        // Only the track's native address is sent. The result reports whether native code made the
        // move.
        return native_moveTrack(mNativeAddress, track.getNativeAddress(), index);
    }

    /**
     * 根据名字寻找 SkyObject
     * @param name 名字
     */
    public SkyTrack    findTrackByName(String name) { return native_findTrackByName(mNativeAddress, name); }
    /**
     * Like findTrackByName, each lookup below asks the native timeline by name and returns its
     * result as is.
     */
    public SkyClip     findClipByName(String name){ return native_findClipByName(mNativeAddress, name); }
    public SkyEffect   findEffectByName(String name){ return native_findEffectByName(mNativeAddress, name); }
    public SkyTransition findTransitionByName(String name){ return native_findTransitionByName(mNativeAddress, name); }
    public SkyObject   findObjectByName(String name){ return native_findObjectByName(mNativeAddress, name); }

    /**
     * 获取当前时间
     * @return current time in second.
     */
    public double getCurrentTime() {
        return native_getCurrentTime(mNativeAddress);
    }

    /**
     * 获取时间轴的总时长
     * @return SkyTimeline duration in second.
     */
    public double getDuration() {
        return native_getDuration(mNativeAddress);
    }

    /**
     * 获取视频总时长
     * @return duration
     */
    public double getVideoDuration() {
        return native_getVideoDuration(mNativeAddress);
    }

    /**
     * 获取音频总时长
     * @return duration
     */
    public double getAudioDuration() {
        return native_getAudioDuration(mNativeAddress);
    }

    /**
     * Get audio output params
     */
    public SkyAudioParams getAudioParams() {
        SkyAudioParams params = native_getAudioParams(mNativeAddress);
        // A null from native code is replaced by a default SkyAudioParams.
        return params != null ? params : new SkyAudioParams();
    }

    /**
     * Get video output params
     */
    public SkyVideoParams getVideoParams() {
        SkyVideoParams params = native_getVideoParams(mNativeAddress);
        // A null from native code is replaced by a default SkyVideoParams.
        return params != null ? params : new SkyVideoParams();
    }

    /**
     * Set video output params
     */
    public void setVideoParams(SkyVideoParams params) {
        native_setVideoParams(mNativeAddress, params);
    }

    /**
     * 返回缓存文件夹路径
     */
    public String getCacheDirectory() {
        return mCacheDirectory;
    }
    // }

    // {== == == DISPLAY API == == ==
    /**
     * seek 到指定时间
     */
    public void seekTo(double seconds) {
        // Runs on the caller's thread. It is not posted to the GL thread.
        native_seekTo(mNativeAddress, seconds);
    }

    /**
     * 返回效果的总个数
     */
    public int numberOfEffects() {
        return native_numberOfEffects(mNativeAddress);
    }
    /**
     * 返回所有效果
     */
    public SkyEffect[] getEffects() {
        SkyEffect[] effects = native_getEffects(mNativeAddress);
        // A null array from native code becomes an empty array.
        return effects != null ? effects : new SkyEffect[0];
    }
    /**
     * 创建一个效果
     * @param effectDesc 效果的描述
     */
    public SkyEffect addEffect(SkyEffectDescriptor effectDesc) {
        return native_addEffect(mNativeAddress, effectDesc);
    }

    /**
     * 将当前操作导出成JSON字符串
     * @return JSON 字符串
     */
    public String saveToJson() { return saveToJson(new String[]{}); }
    /**
     * 将操作导出成JSON字符串
     * @param mediaId 如果 mediaId 存在则只生成关于此 mediaId 的操作，否则生成全部操作
     * @return JSON 字符串
     */
    public String saveToJson(String mediaId) { return saveToJson(new String[]{mediaId}); }
    public String saveToJson(String[] mediaIdArray) {
        // The no-argument overload passes an empty array, which the javadoc describes as all
        // operations. A null result from native code becomes an empty string.
        String jsonString = native_saveToJson(mNativeAddress, mediaIdArray);
        return jsonString != null ? jsonString : new String();
    }

    /**
     * 通过JSON字符串添加操作
     * @param json 操作的 JSON 字符串，从 saveToJson 接口返回的
     * @return 成功返回 true，失败返回 false
     */
    public boolean loadFromJson(String json) { return loadFromJson(json, new String[] { }); }
    /**
     * 通过JSON字符串添加操作
     * @param json 从 saveToJson 接口返回的 JSON 字符串
     * @param mediaId 如果 mediaId 存在则只读取关于此 mediaId 的操作，否则读取全部操作
     * @return 成功返回 true，失败返回 false
     */
    public boolean loadFromJson(String json, String mediaId) { return loadFromJson(json, new String[]{ mediaId }); }
    public boolean loadFromJson(String json, String[] mediaIdArray) {
        // The single-id overload wraps its id in a one-element array, and the no-id overload
        // passes an empty one.
        return native_loadFromJson(mNativeAddress, json, mediaIdArray);
    }
    // }

    public SkyVideoDecoder openVideoDecoder(SkyResource res) {
        // Decoders are opened on the caller's thread, against this timeline's native address.
        return native_openVideoDecoder(mNativeAddress, res);
    }
    public SkyAudioDecoder openAudioDecoder(SkyResource res) {
        return native_openAudioDecoder(mNativeAddress, res);
    }

    /**
     * 异步获取当前视频帧
     * @param callback 用于返回视频帧
     */
    public void snapCurrentVideoAsync(final SkySnapCallback callback) {
        // The frame is taken on the GL thread, and the callback is also invoked on the GL thread,
        // not on the caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SkyVideoFrame frame = native_snapCurrentVideo(mNativeAddress);
                callback.onResult(frame);
            }
        });
    }
    
    /**
     * 异步获取指定时间的视频帧
     * @param timeInterval 相对于起始点的时间
     * @param callback 用于返回视频帧
     */
    public void snapVideoAtTimeAsync(final double timeInterval, final SkySnapCallback callback) {
        // Runs in order after any earlier posted work, so a snapshot queued behind an export waits
        // for that export's exportVideo call to return.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SkyVideoFrame frame = native_snapVideoAtTime(mNativeAddress, timeInterval);
                callback.onResult(frame);
            }
        });
    }

    /**
     * 异步的形式执行导出操作
     * @param outputPath 导出路径，必须是一个全路径名字
     * @param callback SkyEncodingCallback object
     */
    public void exportVideoAsync(final String outputPath, final SkyEncodingParams encodingParams, final SkyEncodingCallback callback) {
        // Only one export can exist at a time. A call made while another export is running or
        // paused returns without starting a task or invoking its callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SkyExportTask task = null;
                synchronized (mTaskLock) {
                    if (mCurrentExportTask != null) {
                        return;
                    }
                    task = new SkyExportTask(mNativeAddress, outputPath, encodingParams);
                    mCurrentExportTask = task;
                    mCurrentEncodingCallback = callback;
                }
                // exportVideo runs synchronously on the GL thread, outside the lock, so
                // tryPauseExportTask can take the lock meanwhile. Any state other than Success or
                // Error, such as a pause, keeps the task and callback stored for
                // resumeCurrentExportTask.
                int taskState = task.exportVideo(callback);
                if ((taskState == SkyExportTask.TaskState_Success)
                        || (taskState == SkyExportTask.TaskState_Error)) {
                    synchronized (mTaskLock) {
                        // The task is destroyed under the lock, so a concurrent tryPauseExportTask
                        // sees either the live task or null.
                        task.destory();
                        mCurrentExportTask = null;
                        mCurrentEncodingCallback = null;
                    }
                }
            }
        });
    }

    SkyPlayerGLThread getGlThread() {
        return mGlThread;
    }
    /**
     * Both helpers act on the GL thread's window surface, which is null until the first setSurface
     * message has been handled.
     */
    void glMakeCurrent() { mGlThread.getWindowSurface().makeCurrent(); }
    void glSwapBuffers() { mGlThread.getWindowSurface().swapBuffers(); }

    public void tryPauseExportTask() {
        // Pause is called directly under the lock, not posted, because the GL thread may be busy
        // inside exportVideo and would only run a posted message after the export returns.
        synchronized (mTaskLock) {
            if (mCurrentExportTask != null) {
                mCurrentExportTask.pause();
            }
        }
    }
    void tryResumeExportTask() {
        // Posts the resume like the public method, so it runs after any work already queued on the
        // GL thread.
        resumeCurrentExportTask();
    }

    public void resumeCurrentExportTask() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SkyExportTask task = null;
                SkyEncodingCallback callback = null;
                // The task and callback are copied under the lock, and the export then runs
                // without holding it, so a pause can still get in.
                synchronized (mTaskLock) {
                    task = mCurrentExportTask;
                    callback = mCurrentEncodingCallback;
                }

                if (task == null) {
                    return;
                }

                // Same completion rule as exportVideoAsync: only Success or Error clears the
                // stored task.
                int taskState = task.exportVideo(callback);
                if ((taskState == SkyExportTask.TaskState_Success)
                        || (taskState == SkyExportTask.TaskState_Error)) {
                    synchronized (mTaskLock) {
                        task.destory();
                        mCurrentExportTask = null;
                        mCurrentEncodingCallback = null;
                    }
                }
            }
        });
    }

    // Add native methods here
    private native long native_createTimeLine(String cacheDirectory, SkyAudioParams audioParams, SkyVideoParams videoParams, Object glContext);
    /**
     * Frees the native timeline. destory calls it on the GL thread after clearing any export task.
     */
    private native void native_destory(long addr);

    // Appends
    private native SkyTrack native_appendAudioTrack(long timelineAddr);
    private native SkyTrack native_appendVideoTrack(long timelineAddr);
    private native void native_removeTrack(long timelineAddr, long trackAddr);
    // Track
    private native int native_numberOfTracks(long timelineAddr);
    private native SkyTrack native_getTrackAt(long timelineAddr, int index);
    private native SkyTrack[] native_getTracks(long timelineAddr);
    private native boolean native_moveTrack(long timelineAddr, long addr, final int moveTo);
    // Name
    private native SkyTrack native_findTrackByName(long timelineAddr, String name);
    private native SkyClip native_findClipByName(long timelineAddr, String name);
    private native SkyEffect native_findEffectByName(long timelineAddr, String name);
    private native SkyTransition native_findTransitionByName(long timelineAddr, String name);
    private native SkyObject native_findObjectByName(long timelineAddr, String name);
    // Seek
    private native void native_seekTo(long timelineAddr, double time);
    private native double native_getCurrentTime(long timelineAddr);
    private native double native_getDuration(long timelineAddr);
    private native double native_getVideoDuration(long timelineAddr);
    private native double native_getAudioDuration(long timelineAddr);
    // Video/Audio params
    private native SkyAudioParams native_getAudioParams(long timelineAddr);
    private native SkyVideoParams native_getVideoParams(long timelineAddr);
    private native void native_setVideoParams(long timelineAddr, SkyVideoParams videoParams);
    // Effects
    private native int native_numberOfEffects(long timelineAddr);
    private native SkyEffect[] native_getEffects(long timelineAddr);
    private native SkyEffect native_addEffect(long timelineAddr, SkyEffectDescriptor effectDesc);
    // Synchronizer
    private native String native_saveToJson(long timelineAddr, final String[] mediaIdArray);
    private native boolean native_loadFromJson(long timelineAddr, String json, final String[] mediaIdArray);
    // Decoder
    private native SkyVideoDecoder native_openVideoDecoder(long timelineAddr, SkyResource resource);
    private native SkyAudioDecoder native_openAudioDecoder(long timelineAddr, SkyResource resource);
    // Snap
    private native SkyVideoFrame native_snapCurrentVideo(long timelineAddr);
    private native SkyVideoFrame native_snapVideoAtTime(long timelineAddr, double timeInterval);

    // Callbacks
    interface OnTimelineEventListener {
        /**
         * Called from notifyNeedsDisplay on the thread that calls it.
         */
        void timelineNeedsDisplay();
    }
}
