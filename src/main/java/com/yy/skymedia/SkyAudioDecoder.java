/*
 * Holds the address of a native audio decoder supplied by the caller and passes it to every native
 * call. The stream getter substitutes an empty stream when native code returns null. Audio
 * retrieval decodes a chosen stream from a seek frame into the requested format.
 */
package com.yy.skymedia;

import java.nio.ByteBuffer;

public final class SkyAudioDecoder
{
    static { NativeLibraryLoader.load(); }
    /**
     * 0 marks a decoder that was never bound or has been closed.
     */
    private long mNativeAddress = 0;

    public SkyAudioDecoder(long address) {
        mNativeAddress = address;
    }

    public long getNativeAddress() { return mNativeAddress; }

    public void close() {
        if (mNativeAddress != 0) {
            native_close(mNativeAddress);
            // Zeroing the handle makes a second close a no-op instead of releasing the native
            // object twice.
            mNativeAddress = 0;
        }
    }
    private native void native_close(long address);

    /** Get the audio stream */
    public SkyAudioStream getAudioStream() {
        SkyAudioStream st = native_getAudioStream(mNativeAddress);
        if (st == null) {
            // Callers never receive null; a default-constructed stream stands in.
            st = new SkyAudioStream();
        }
        return st;
    }
    private native SkyAudioStream native_getAudioStream(long address);

    /**
     Retrieve audio data, result in a ByteBuffer
     \param audioFormat : format of the audio
     */
    public ByteBuffer retrieveAudio(int audioStreamIndex, int seekToFrame, SkyAudioParams audioFormat) {
        return native_retrieveAudio(mNativeAddress, audioStreamIndex, seekToFrame, audioFormat);
    }
    private native ByteBuffer native_retrieveAudio(long address, int audioStreamIndex, int seekToFrame, SkyAudioParams audioFormat);

    @Override
    protected void finalize() {
    }
}
