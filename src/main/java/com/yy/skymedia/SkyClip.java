package com.yy.skymedia;

/** movie clip */
public class SkyClip extends SkyObject
{
    static { NativeLibraryLoader.load(); }

    /** return true if audio clip */
    public boolean isAudioClip() { return native_isAudioClip(mNativeAddress); }
    private native boolean native_isAudioClip(long address);

    /** return true if video clip */
    public boolean isVideoClip() { return native_isVideoClip(mNativeAddress); }
    private native boolean native_isVideoClip(long address);

    /** Update clip resource */
    public boolean updateResource(SkyResource resource) {
        return native_updateResource(mNativeAddress, resource);
    }
    private native boolean native_updateResource(long address, SkyResource resource);

    /** Update clip resource with a range */
    public boolean updateResource(SkyResource resource, SkyTimeRange resourceRange) {
        return native_updateResource2(mNativeAddress, resource, resourceRange);
    }
    private native boolean native_updateResource2(long address, SkyResource resource, SkyTimeRange resourceRange);

    /** Get clip source resource */
    public SkyResource getResource() {
        // Never returns null: a missing resource becomes a default SkyResource, so a null check
        // cannot detect it.
        SkyResource resource = native_getResource(mNativeAddress);
        if (resource != null) {
            return resource;
        }
        else {
            return new SkyResource();
        }
    }
    private native SkyResource native_getResource(long address);

    /** Get clip range in Track */
    public SkyTimeRange getTrackRange() {
        // A missing track range becomes the empty range (0,0) instead of null.
        SkyTimeRange clipRange = native_getTrackRange(mNativeAddress);
        if (clipRange != null) {
            return clipRange;
        }
        else {
            return new SkyTimeRange(0,0);
        }
    }
    private native SkyTimeRange native_getTrackRange(long address);

    /** Get clip trim range in Resource */
    public SkyTimeRange getTrimRange() {
        // A missing trim range becomes the empty range (0,0) instead of null.
        SkyTimeRange trimRange = native_getTrimRange(mNativeAddress);
        if (trimRange != null) {
            return trimRange;
        }
        else {
            return new SkyTimeRange(0,0);
        }
    }
    private native SkyTimeRange native_getTrimRange(long address);

    /** Set clip volume */
    public void setVolume(double volume) {
        native_setVolume(mNativeAddress, volume);
    }
    private native void native_setVolume(long address, double volume);

    /** Get clip volume */
    public double getVolume() {
        return native_getVolume(mNativeAddress);
    }
    private native double native_getVolume(long address);

    /** Set speed of clip */
    public void setSpeed(double scaleToLastTime) {
        native_setSpeed(mNativeAddress, scaleToLastTime);
    }
    private native void native_setSpeed(long address, double scaleToLastTime);

    /** Get speed of clip */
    public double getSpeed() {
        return native_getSpeed(mNativeAddress);
    }
    private native double native_getSpeed(long address);

    /** Get number of Effect objects */
    public int numberOfEffects() {
        return native_numberOfEffects(mNativeAddress);
    }
    private native int native_numberOfEffects(long address);

    /** Get effect objects */
    public SkyEffect[] getEffects() {
        // A null result becomes an empty array, so callers can loop without a null check.
        SkyEffect[] effects = native_getEffects(mNativeAddress);
        if (effects != null) {
            return effects;
        }
        else {
            return new SkyEffect[0];
        }
    }
    private native SkyEffect[] native_getEffects(long address);

    /** Add an Effect object */
    public SkyEffect addEffect(SkyEffectDescriptor skyEffectDscriptor) {
        // Unlike the getters above, the native result is returned as is, with no replacement for
        // null.
        return native_addEffect(mNativeAddress, skyEffectDscriptor);
    }
    private native SkyEffect native_addEffect(long address, SkyEffectDescriptor skyEffectDscriptor);

    /** Add a transition from current clip to it's next clip's head */
    public SkyTransition setTransitionAfter(SkyTransitionDescriptor descriptor) {
        // The transition spans this clip's tail and the next clip's head; the result is returned
        // without a null replacement.
        return native_setTransitionAfter(mNativeAddress, descriptor);
    }
    private native SkyTransition native_setTransitionAfter(long address, SkyTransitionDescriptor descriptor);

    /** Add a transition from previous clip's tail to current clip's head */
    public SkyTransition setTransitionBefore(SkyTransitionDescriptor descriptor) {
        // The transition spans the previous clip's tail and this clip's head; the result is
        // returned without a null replacement.
        return native_setTransitionBefore(mNativeAddress, descriptor);
    }
    private native SkyTransition native_setTransitionBefore(long address, SkyTransitionDescriptor descriptor);

    /** Get transition after current clip */
    public SkyTransition getTransitionAfter() {
        // Returned as is from native code, so callers must handle null themselves.
        return native_getTransitionAfter(mNativeAddress);
    }
    private native SkyTransition native_getTransitionAfter(long address);

    /** Get transition before current clip */
    public SkyTransition getTransitionBefore() {
        // Returned as is from native code, so callers must handle null themselves.
        return native_getTransitionBefore(mNativeAddress);
    }
    private native SkyTransition native_getTransitionBefore(long address);
}
