/*
 * Wraps a native export task behind an opaque long handle, which the constructor gets from
 * native_create and every other method passes back to native code. A zero handle marks the task as
 * unusable, whether from the start or after destory. In that case getState and exportVideo report
 * TaskState_Error and pause reports false. exportVideo keeps the callback in a field until destory
 * clears it.
 */
package com.yy.skymedia.task;

import com.yy.skymedia.SkyEncodingCallback;
import com.yy.skymedia.SkyEncodingParams;

public class SkyExportTask {

    /**
     * Zero means no native task exists, and each public method checks this before making a native
     * call.
     */
    private long mNativeTask = 0;

    private SkyEncodingCallback mCallback;

    public static int TaskState_Idle = 0;
    public static int TaskState_Exporting = 1;
    public static int TaskState_Pause = 2;
    public static int TaskState_Success = 3;
    public static int TaskState_Error = 4;


    public SkyExportTask(long nativeSkyMedia, String outputPath, SkyEncodingParams params) {
        mNativeTask = native_create(nativeSkyMedia, outputPath, params);
    }

    public int getState() {
        int state = TaskState_Error;
        if (mNativeTask != 0) {
            state = native_getState(mNativeTask);
        }
        return state;
    }

    public int exportVideo(SkyEncodingCallback callback) {
        if (mNativeTask != 0) {
            mCallback = callback;
            return native_exportVideo(mNativeTask, callback);
        }
        return TaskState_Error;
    }

    public boolean pause() {
        if (mNativeTask != 0) {
            return native_pause(mNativeTask);
        }
        return false;
    }

    public void destory() {
        // The native task is released at most once, because resetting the handle to zero turns
        // repeat calls into no-ops.
        if (mNativeTask != 0) {
            native_destory(mNativeTask);
            mCallback = null;
            mNativeTask = 0;
        }
    }

    private native long native_create(long sky, String path, SkyEncodingParams params);
    private native boolean native_start(long task, String path, SkyEncodingParams params, SkyEncodingCallback callback);
    private native int native_getState(long task);
    private native int native_exportVideo(long task, SkyEncodingCallback callback);
    private native boolean native_pause(long task);
    private native void native_destory(long task);
}
