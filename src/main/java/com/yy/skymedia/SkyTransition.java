/*
 * An effect whose duration is read and written through native calls, using the handle it inherits.
 */
package com.yy.skymedia;

public final class SkyTransition extends SkyEffect {
    public double getDuration() { return native_getDuration(this.mNativeAddress); }
    public void setDuration(double duration) { native_setDuration(this.mNativeAddress, duration); }

    protected native double native_getDuration(long nativeAddress);
    protected native void native_setDuration(long nativeAddress, double s);
}
