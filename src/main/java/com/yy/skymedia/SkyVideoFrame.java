/*
 * Wraps a native frame handle. The getters read pixel data and size from native code, and release
 * frees the frame once. No finalizer is defined, so the frame is freed only through release.
 */
package com.yy.skymedia;

import android.util.Log;

import java.nio.ByteBuffer;

public final class SkyVideoFrame {

    static {
        NativeLibraryLoader.load();
    }

    public SkyVideoFrame(long nativeAddress) {
        mNativeAddress = nativeAddress;
    }
    public long getNativeAddress() {return mNativeAddress;}

    public ByteBuffer getRGBA8Data() {return native_getRGBA8Data(mNativeAddress); }
    public int getWidth() {return native_getWidth(mNativeAddress);}
    public int getHeight() {return native_getHeight(mNativeAddress);}
    /**
     * Zeroing the handle makes a second release a no-op. Getters called afterwards pass 0 to
     * native code.
     */
    public void release() {
        Log.d(TAG, "SkyVideoFrame release is called.");
        if(mNativeAddress != 0) {
            native_release(mNativeAddress);
            mNativeAddress = 0;
        }
    }

    private long mNativeAddress = 0;

    private static final String TAG = "SkyVideoFrame";

    private native void native_release(long nativeAddress);
    private native ByteBuffer native_getRGBA8Data(long nativeAddress);
    private native int native_getWidth(long nativeAddress);
    private native int native_getHeight(long nativeAddress);
}
