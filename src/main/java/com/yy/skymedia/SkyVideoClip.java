/*
 * Adds a crop rectangle, a crop transform and resizing to a clip, each forwarded to native code
 * with the clip's handle. The getters fall back to a default SkyRect or an identity transform when
 * native code returns null.
 */
package com.yy.skymedia;

public class SkyVideoClip extends SkyClip {
    static {
        NativeLibraryLoader.load();
    }

    public SkyRect getCropRect() {
        SkyRect ret = native_getCropRect(mNativeAddress);
        return ret != null ? ret : new SkyRect();
    }

    public void setCropRect(SkyRect rect) {
        native_setCropRect(mNativeAddress, rect);
    }

    public void setCropTransform(SkyTransform2D tf) {
        native_setCropTransform(mNativeAddress, tf);
    }

    /**
     * The fallback transform has scale (1, 1), rotation 0 and translation (0, 0).
     */
    public SkyTransform2D getCropTransform() {
        SkyTransform2D ret = native_getCropTransform(mNativeAddress);
        return ret != null ? ret : new SkyTransform2D();
    }

    /**
     * width, height and wfm are passed to native code unchanged.
     */
    public void resize(int width, int height, int wfm) {
        native_resize(mNativeAddress, width, height, wfm);
    }

    private native void native_setCropRect(long nativeAddress, SkyRect rect);
    private native SkyRect native_getCropRect(long nativeAddress);
    private native void native_setCropTransform(long nativeAddress, SkyTransform2D transform);
    private native SkyTransform2D native_getCropTransform(long nativeAddress);
    private native void native_resize(long nativeAddress, int width, int height, int wfm);
}
