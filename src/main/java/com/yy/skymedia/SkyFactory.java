/*
 * Static lookups that wrap a native address in the matching Java object. Most of them are native.
 * The video-decoder and WAV-input lookups build their objects in Java from the given address. The
 * static initializer loads the native library when the class is first used, and this happens
 * before any native method of the class runs.
 */
package com.yy.skymedia;

public final class SkyFactory {
    public static native SkyTimeline findTimeline(long mNativeAddress);
    public static native SkyTrack findTrack(long mNativeAddress);
    public static native SkyClip findClip(long mNativeAddress);
    public static native SkyTransition findTransition(long mNativeAddress);
    public static native SkyEffect findEffect(long mNativeAddress);

    public static native SkyInputList findInputList(long mNativeAddress);
    public static native SkyInputItem findInputItem(long mNativeAddress);
    public static SkyVideoDecoder findVideoDecoder(long mNativeAddress) {
        // Creates a new SkyVideoDecoder on each call, so two calls with one address give two
        // distinct objects.
        return new SkyVideoDecoder(mNativeAddress);
    }
    public static SkyWavInput findWavInput(long mNativeAddress, String resId) {
        return new SkyWavInput(mNativeAddress, resId);
    }

    public static native SkyOFWrapper findOFWrapper(long mNativeAddress);

    static {
        NativeLibraryLoader.load();
    }
}
