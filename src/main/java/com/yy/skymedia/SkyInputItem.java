/*
 * Java handle to a native input item held as an address. Each setter and getter passes the address
 * to a native method. Getters that return objects or strings replace a null native result with a
 * default instance or an empty string, so they never return null. The public constructor leaves
 * the address at 0, and no method in this class changes it.
 */
package com.yy.skymedia;

public final class SkyInputItem {
    /**
     * Only the constructor writes this field, setting it to 0.
     */
    private long mNativeAddress;

    public SkyInputItem() {
        mNativeAddress = 0;
    }

    public long getNativeAddress() {
        return this.mNativeAddress;
    }

    public void setAsUser() {
        native_setAsUser(mNativeAddress);
    }

    public void setAsBackground() {
        native_setAsBackground(mNativeAddress);
    }

    public void setAsResource(SkyResource resource, SkyTimeRange timeRange) {
        // The resource and its time range are given together in one native call.
        native_setAsResource(mNativeAddress, resource, timeRange);
    }

    public SkyResource getResource() {
        SkyResource resource = native_getResource(mNativeAddress);
        if (resource != null)
            return resource;
        else
            return new SkyResource();
    }

    public SkyTimeRange getTrimRange() {
        SkyTimeRange timeRange = native_getTrimRange(mNativeAddress);
        if (timeRange != null)
            return timeRange;
        else
            return new SkyTimeRange(0, -1);
    }

    public void setName(String name) {
        native_setName(mNativeAddress, name);
    }

    public String getName() {
        String name = native_getName(mNativeAddress);
        if (name != null)
            return name;
        else
            return "";
    }
    public SkyRect getCropRect() {
        SkyRect rect = native_getCropRect(mNativeAddress);
        if (rect != null)
            return rect;
        else
            return new SkyRect();
    }

    public void setCropRect(SkyRect rect) {
        native_setCropRect(mNativeAddress, rect);
    }

    public void setCropTransform(SkyTransform2D transform) {
        native_setCropTransform(mNativeAddress, transform);
    }

    public SkyTransform2D getCropTransform() {
        SkyTransform2D transform = native_getCropTransform(mNativeAddress);
        if (transform != null)
            return transform;
        else
            return new SkyTransform2D();
    }

    public void resize(int width, int height, int preserveAspectRatio) {
        // preserveAspectRatio is an int passed to the native side unchanged.
        native_resize(mNativeAddress, width, height, preserveAspectRatio);
    }

    private static native void native_setAsUser(long mNativeAddress);
    private static native void native_setAsBackground(long mNativeAddress);
    private static native void native_setAsResource(long mNativeAddress, SkyResource resource, SkyTimeRange timeRange);
    private static native SkyResource native_getResource(long mNativeAddress);
    private native SkyTimeRange native_getTrimRange(long mNativeAddress);

    private static native void native_setName(long mNativeAddress, String name);
    private static native String native_getName(long mNativeAddress);

    private static native SkyRect native_getCropRect(long mNativeAddress);
    private static native void native_setCropRect(long mNativeAddress, SkyRect rect);
    private native void native_setCropTransform(long mNativeAddress, SkyTransform2D transform);
    private native SkyTransform2D native_getCropTransform(long mNativeAddress);
    private static native void native_resize(long mNativeAddress, int width, int height, int preserveAspectRatio);
}
