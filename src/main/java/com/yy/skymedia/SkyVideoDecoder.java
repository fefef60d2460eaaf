/*
 * Wraps a native video decoder whose handle is supplied by the caller. close frees it once and
 * zeroes the handle, so later close calls do nothing. retrieveVideo returns pixel data from native
 * code, and debug_saveRGBAToPng writes such data as a PNG sized by the stream's width and height.
 * finalize only logs, so the decoder is freed only through close.
 */
package com.yy.skymedia;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class SkyVideoDecoder {
    
    static {
        NativeLibraryLoader.load();
    }

    public SkyVideoDecoder(long nativeAddress) {
        this.mNativeAddress = nativeAddress;
    }
    public long getNativeAddress() {return this.mNativeAddress;}
    public void close() {
        Log.d(TAG, "SkyVideoDecoder close is called.");
        if(this.mNativeAddress != 0) {
            native_close(this.mNativeAddress);
            this.mNativeAddress = 0;
        }
    }
    /**
     * If native code returns null, this yields a default stream with width and height 0.
     */
    public SkyVideoStream getVideoStream() {
        SkyVideoStream ret = native_getVideoStream(this.mNativeAddress);
        return ret != null ? ret : new SkyVideoStream();
    }

    /**
     * The buffer comes straight from native code for the given time and wfm, with no null
     * fallback.
     */
    public ByteBuffer retrieveVideo(double videoTime, int wfm) {
        ByteBuffer data = native_retrieveVideo(this.mNativeAddress, videoTime, wfm);
        return data;
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "SkyVideoDecoder finalize is called.");
    }

    /**
     * The buffer is rewound so copying starts at its first byte, and it must hold at least width ×
     * height × 4 bytes for ARGB_8888; for 640×360 that is 921,600 bytes. A stream of width 0 makes
     * createBitmap throw. An IOException gives false.
     */
    public boolean debug_saveRGBAToPng(ByteBuffer data, String filePath) {
        data.rewind();

        SkyVideoStream videoStream = getVideoStream();

        Bitmap image = Bitmap.createBitmap(videoStream.width, videoStream.height, Bitmap.Config.ARGB_8888);
        image.copyPixelsFromBuffer(data);

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            boolean saved = image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return saved;
        }
        catch(IOException e) {
        }

        return false;
    }

    private long mNativeAddress = 0;

    private static final String TAG = "SkyVideoDecoder";

    private native void native_close(long nativeAddress);
    private native SkyVideoStream native_getVideoStream(long nativeAddress);
    private native ByteBuffer native_retrieveVideo(long nativeAddress, double videoTime, int wfm);
}
