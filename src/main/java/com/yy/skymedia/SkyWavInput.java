/*
 * Reads PCM samples from a WAV file through a native handle. The handle is either supplied to the
 * constructor or obtained by open from the path; 0 means not open. The expected order is open,
 * then getAudioParams, seekPcm or readPcm, then close. finalize also calls close.
 */
package com.yy.skymedia;

public final class SkyWavInput {

    /**
     * Holds 0 until open succeeds or a handle is supplied, and is reset to 0 by close.
     */
    protected long mNativeAddress = 0;
    protected String mPath = "";
    public SkyWavInput(long nativeAddress, String path) {
        mNativeAddress = nativeAddress;
        mPath = path;
    }
    /**
     * Leaves the handle at 0, so open must be called before reading.
     */
    public SkyWavInput(String path) {
        mPath = path;
    }
    public long getNativeAddress() {return mNativeAddress;}
    public String getPath() {return mPath;}

    /**
     * Opens only while no handle is held, so a second call reuses the first handle. With the
     * two-argument constructor, it returns true without touching the path.
     */
    public boolean open() {
        if(mNativeAddress == 0) {
            mNativeAddress = native_open(mPath);
        }

        return mNativeAddress != 0;
    }

    /**
     * Zeroing the handle makes repeated close calls, including the one from finalize, do nothing.
     */
    public void close() {
        if(mNativeAddress != 0) {
            native_close(mNativeAddress);
            mNativeAddress = 0;
        }
    }

    public double getDuration() {
        return native_getDuration(mNativeAddress);
    }

    public int getSampleCount() {
        return native_getSampleCount(mNativeAddress);
    }

    /**
     * Falls back to a default SkyAudioParams when native code returns null.
     */
    public SkyAudioParams getAudioParams() {
        SkyAudioParams ret = native_getAudioParams(mNativeAddress);
        return ret != null ? ret : new SkyAudioParams();
    }

    public void seekPcm(int sampleIndex) {
        native_seekPcm(mNativeAddress, sampleIndex);
    }

    /**
     * The native side fills the caller's buffer, and its int result is returned unchanged.
     */
    public int readPcm(byte[] buffer) {
        return native_readPcm(mNativeAddress, buffer);
    }

    @Override
    protected void finalize() {
        close();
    }

    private native long native_open(String path);
    private native void native_close(long nativeAddress);
    private native double native_getDuration(long nativeAddress);
    private native int native_getSampleCount(long nativeAddress);
    private native SkyAudioParams native_getAudioParams(long nativeAddress);
    private native void native_seekPcm(long nativeAddress, int sampleIndex);
    private native int native_readPcm(long nativeAddress, byte[] buffer);
}
